// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting), a chart renderer no registry
// serves: a plain view that holds its axes and data, and lists each point's label and value as text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends TextView {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        StringBuilder text = new StringBuilder();
        for (Entry e : data.getDataSet().getEntries()) {
            String label = xAxis.getValueFormatter() == null ? String.valueOf(e.getX())
                    : xAxis.getValueFormatter().getAxisLabel(e.getX(), xAxis);
            text.append(label).append(": ").append((int) e.getY()).append('\n');
        }
        setText(text);
    }

    public LineData getData() {
        return data;
    }
}
