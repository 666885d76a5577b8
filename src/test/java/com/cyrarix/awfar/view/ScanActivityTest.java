/*
 * Checks, under Robolectric, that ScanActivity hands a scan back to its caller: the activity is
 * started with order and customer ids as extras, didScan is fed a session holding one CODE128
 * barcode, and the result code and result intent are read through the activity's shadow.
 */
package com.cyrarix.awfar.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.scandit.barcodepicker.ScanSession;
import com.scandit.recognition.Barcode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    @Test
    public void theScannedCodeReturnsWithTheCallersOrder() {
        Intent request = new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class)
                .putExtra("order_id", "1001").putExtra("customer_id", "501");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class, request).setup().get();
        scan.didScan(new ScanSession(new Barcode("CARD-9", Barcode.SYMBOLOGY_CODE128)));

        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals("CARD-9", result.getStringExtra("code"));
        assertEquals(Barcode.SYMBOLOGY_CODE128, result.getIntExtra("bar_code_type", 0));
        // The ids sent in the request must come back unchanged beside the code, so the caller can
        // tie the scan to its own order and customer.
        assertEquals("1001", result.getStringExtra("order_id"));
        assertEquals("501", result.getStringExtra("customer_id"));
    }
}
