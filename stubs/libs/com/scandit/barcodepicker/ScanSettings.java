// Stand-in for the Scandit SDK's ScanSettings: which symbologies are enabled and with what lengths.
package com.scandit.barcodepicker;

import java.util.HashMap;
import java.util.Map;

public class ScanSettings {
    public static final int CAMERA_FACING_BACK = 0;

    private final Map<Integer, SymbologySettings> symbologies = new HashMap<>();
    private int cameraFacing = CAMERA_FACING_BACK;

    public static ScanSettings create() {
        return new ScanSettings();
    }

    public void setSymbologyEnabled(int symbology, boolean enabled) {
        getSymbologySettings(symbology).enabled = enabled;
    }

    public SymbologySettings getSymbologySettings(int symbology) {
        return symbologies.computeIfAbsent(symbology, s -> new SymbologySettings());
    }

    public boolean isSymbologyEnabled(int symbology) {
        return symbologies.containsKey(symbology) && symbologies.get(symbology).enabled;
    }

    /**
     * This stub only stores the facing preference and nothing reads it, while the Scandit SDK uses
     * it to choose a camera.
     */
    public void setCameraFacingPreference(int facing) {
        cameraFacing = facing;
    }

    public static class SymbologySettings {
        boolean enabled;
        short[] activeSymbolCounts;

        public void setActiveSymbolCounts(short[] counts) {
            activeSymbolCounts = counts;
        }
    }
}
