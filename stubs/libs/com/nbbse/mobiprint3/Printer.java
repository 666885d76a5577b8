// Stand-in for the MobiPrint3 receipt printer (com.nbbse.mobiprint3), a device: each line it is asked
// to print is written to the log under the tag "Printer", so a run can read the receipt.
package com.nbbse.mobiprint3;

import android.util.Log;

public class Printer {
    private static final Printer INSTANCE = new Printer();

    public static Printer getInstance() {
        return INSTANCE;
    }

    public void printText(String text) {
        Log.i("Printer", text);
    }

    public void printText(String text, int size) {
        Log.i("Printer", text);
    }

    public void printText(String text, boolean bold) {
        Log.i("Printer", text);
    }

    public void printEndLine() {
        Log.i("Printer", "");
    }
}
