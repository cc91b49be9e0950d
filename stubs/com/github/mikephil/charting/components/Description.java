/* Stand-in for the chart renderer MPAndroidChart: it keeps what it is given and draws nothing. */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
