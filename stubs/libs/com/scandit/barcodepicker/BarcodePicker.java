// Stand-in for the Scandit SDK's BarcodePicker, a camera scanner view (a device): it holds the settings
// and the listener and scans nothing by itself. There is no camera here.
package com.scandit.barcodepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BarcodePicker extends FrameLayout {
    private ScanSettings settings = ScanSettings.create();
    private OnScanListener listener;
    private boolean scanning;

    public BarcodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static boolean canRunPortraitPicker() {
        return true;
    }

    public void applyScanSettings(ScanSettings settings) {
        this.settings = settings;
    }

    public void setOnScanListener(OnScanListener listener) {
        this.listener = listener;
    }

    public void startScanning() {
        scanning = true;
    }

    public void stopScanning() {
        scanning = false;
    }

    public boolean isScanning() {
        return scanning;
    }
}
