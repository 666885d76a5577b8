// Stand-in for the Scandit SDK's licence holder (com.scandit.barcodepicker), part of a camera scanner,
// a device: it keeps the key it is given and checks nothing.
package com.scandit.barcodepicker;

public class ScanditLicense {
    private static String appKey;

    public static void setAppKey(String key) {
        appKey = key;
    }
}
