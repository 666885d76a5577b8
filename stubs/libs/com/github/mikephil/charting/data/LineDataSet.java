// Stand-in for MPAndroidChart's LineDataSet: the points of one line and how it is drawn.
package com.github.mikephil.charting.data;

import java.util.List;

/**
 * A null entry list stays null, whereas MPAndroidChart substitutes an empty one.
 */
public class LineDataSet {
    private final List<Entry> entries;
    private final String label;
    private int valueTextColor, color, circleColor;
    private float lineWidth;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }
}
