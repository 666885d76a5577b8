// Stand-in for the Scandit SDK's Barcode: one recognised code, its data and symbology.
package com.scandit.recognition;

/**
 * getSymbologyName gives "symbology" followed by the number, whereas Scandit's gives the
 * symbology's own name.
 */
public class Barcode {
    public static final int SYMBOLOGY_EAN13 = 1, SYMBOLOGY_EAN8 = 2, SYMBOLOGY_UPCA = 3, SYMBOLOGY_UPCE = 4,
            SYMBOLOGY_CODE128 = 5, SYMBOLOGY_CODE39 = 6, SYMBOLOGY_CODE11 = 7, SYMBOLOGY_CODE25 = 8,
            SYMBOLOGY_CODE32 = 9, SYMBOLOGY_CODABAR = 10, SYMBOLOGY_AZTEC = 11, SYMBOLOGY_QR = 12,
            SYMBOLOGY_DATA_MATRIX = 13, SYMBOLOGY_INTERLEAVED_2_OF_5 = 14;

    private final String data;
    private final int symbology;

    public Barcode(String data, int symbology) {
        this.data = data;
        this.symbology = symbology;
    }

    public String getData() {
        return data;
    }

    public int getSymbology() {
        return symbology;
    }

    public String getSymbologyName() {
        return "symbology " + symbology;
    }
}
