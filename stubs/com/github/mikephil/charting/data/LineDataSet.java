/* Stand-in for the chart renderer MPAndroidChart: it keeps what it is given and draws nothing. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private Mode mode = Mode.LINEAR;
    private int color;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    /**
     * Like the other empty setters here, ignores its argument, while MPAndroidChart stores each
     * styling value and uses it for drawing.
     */
    public void setLineWidth(float width) {}

    public void setCircleRadius(float radius) {}

    public void setDrawCircles(boolean enabled) {}

    public void setCircleColor(int color) {}

    public void setDrawFilled(boolean enabled) {}

    public void setFillAlpha(int alpha) {}

    public void setFillColor(int color) {}

    public void setColor(int color) {
        this.color = color;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setValueTextColor(int color) {}

    public void setDrawValues(boolean enabled) {}
}
