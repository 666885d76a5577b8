// Stand-in for the Scandit SDK's ScanSession: the codes that one scan recognised. There is no camera
// here, so a run or test builds the session from the codes it presents to the OnScanListener.
package com.scandit.barcodepicker;

import com.scandit.recognition.Barcode;

import java.util.Arrays;
import java.util.List;

public class ScanSession {
    private final List<Barcode> codes;

    public ScanSession(Barcode... codes) {
        this.codes = Arrays.asList(codes);
    }

    public List<Barcode> getNewlyRecognizedCodes() {
        return codes;
    }

    public List<Barcode> getAllRecognizedCodes() {
        return codes;
    }
}
