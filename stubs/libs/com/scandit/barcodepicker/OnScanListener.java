// Stand-in for the Scandit SDK's scan callback: told of each scan session that recognised codes.
package com.scandit.barcodepicker;

public interface OnScanListener {
    void didScan(ScanSession session);
}
