/*
 * Opens a camera barcode scanner and hands the first newly found code back to the calling activity
 * as its result. onCreate registers the license, enables a fixed set of symbologies and starts the
 * picker. onResume restarts scanning and onStop stops it as the screen comes and goes. didScan
 * copies the caller's extras into the result, adds the code text and its symbology, and finishes.
 * onDestroy detaches the listener and drops the picker.
 */
package com.cyrarix.awfar.view;

import android.content.Intent;
import android.app.Activity;
import android.os.Bundle;

import com.cyrarix.awfar.R;
import com.cyrarix.awfar.base.BaseActivity;
import com.scandit.barcodepicker.BarcodePicker;
import com.scandit.barcodepicker.OnScanListener;
import com.scandit.barcodepicker.ScanSession;
import com.scandit.barcodepicker.ScanSettings;
import com.scandit.barcodepicker.ScanditLicense;
import com.scandit.recognition.Barcode;

import timber.log.Timber;

public class ScanActivity extends BaseActivity implements OnScanListener {

    private BarcodePicker picker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Enter your Scandit SDK License key here.
        ScanditLicense.setAppKey("YOUR_SCANDIT_LICENSE_KEY");
        setContentView(R.layout.activity_scan);

        // Initialize and start the bar code recognition.
        ScanSettings settings = ScanSettings.create();
        // Twelve formats are enabled, a mix of linear codes such as EAN, UPC-E and Code 128 and
        // two-dimensional ones such as QR, Aztec and Data Matrix.
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_AZTEC, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODABAR, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE25, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE32, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE39, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE11, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_DATA_MATRIX, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_CODE128, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_EAN8, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_EAN13, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_UPCE, true);
        settings.setSymbologyEnabled(Barcode.SYMBOLOGY_QR, true);
        picker = findViewById(R.id.scan_view);
        picker.setOnScanListener(this);
        picker.applyScanSettings(settings);
        picker.startScanning();
    }

    @Override
    protected void onResume() {
        // Starts scanning again each time the screen returns, since onStop stops it whenever the
        // activity is hidden.
        picker.startScanning();
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        picker.stopScanning();
    }


    @Override
    public void didScan(ScanSession session) {
        // Get the recognized code
        Intent returnIntent = new Intent();
        Bundle bundle = new Bundle();
        // The caller's own extras travel back with the result, so anything the caller put in the
        // request comes back beside the code.
        if (getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }

        returnIntent.putExtra("code",
                session.getNewlyRecognizedCodes().get(0).getData());
        returnIntent.putExtra("bar_code_type", session.getNewlyRecognizedCodes().get(0).getSymbology());
        // Merged after the code keys, so a caller extra named code or bar_code_type would replace
        // the scanned value.
        returnIntent.putExtras(bundle);
        Timber.v("scan code data %s", session.getAllRecognizedCodes().get(0).getData());
        Timber.v("scan code data name%s", session.getAllRecognizedCodes().get(0).getSymbologyName());
        Timber.v("scan code data name%s", session.getAllRecognizedCodes().get(0).getSymbology());
        // Set result and finish this Activity
        setResult(Activity.RESULT_OK, returnIntent);
        // Finishing on the first scan means each launch returns at most one code.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        picker.removeAllViews();
        // Clearing the listener and the field stops the picker from calling back into this
        // destroyed activity.
        picker.setOnScanListener(null);
        picker = null;
    }

}
