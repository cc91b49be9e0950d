/* Stand-in for the chart renderer MPAndroidChart: it keeps what it is given and draws nothing. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
