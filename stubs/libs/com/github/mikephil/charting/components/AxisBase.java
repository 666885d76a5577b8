// Stand-in for MPAndroidChart's AxisBase: the axis settings the app sets, kept as given.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * When no formatter is set, getValueFormatter gives null here, whereas MPAndroidChart's creates a
 * default formatter.
 */
public class AxisBase {
    private boolean drawGridLines = true, drawAxisLine = true;
    private int textColor;
    private float textSize;
    private ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public void disableGridDashedLine() {
    }

    public void setDrawAxisLine(boolean enabled) {
        drawAxisLine = enabled;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setTextSize(float size) {
        textSize = size;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
