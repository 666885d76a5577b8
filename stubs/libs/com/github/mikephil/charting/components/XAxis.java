// Stand-in for MPAndroidChart's XAxis.
package com.github.mikephil.charting.components;

/**
 * Has two of MPAndroidChart's five positions.
 */
public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM }

    private float labelRotationAngle;
    private XAxisPosition position = XAxisPosition.TOP;

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }
}
