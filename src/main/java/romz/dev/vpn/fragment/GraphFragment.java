/*
 * Shows live traffic in a LineChart, with text views for duration and for sent and received bytes.
 * onCreateView takes the tracker from TrafficMonitor and sets up the chart: the x axis is hidden
 * and the left y axis is labelled in bytes. It then starts a GraphUpdater thread and a one-second
 * TrafficTimerTask, both handed this fragment so they can use its public fields. onDestroy cancels
 * the timer.
 */
package romz.dev.vpn.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.util.Locale;
import java.util.Timer;

import app.graph.GraphUpdater;
import app.graph.TrafficTimerTask;

import app.network.TrafficMonitor;

public class GraphFragment extends Fragment {
    public Timer refresh_timer;
    public LineChart chart;
    public boolean started = false;

    public TrafficMonitor.TrafficTracker stats;

    public TextView durationView;
    public TextView sentBytesView;
    public TextView recvBytesView;

    public int lineColor;
    public int circleColor;

    @Override
    public void onDestroy() {
        if (refresh_timer != null) refresh_timer.cancel();
        super.onDestroy();
    }

    /**
     * The label counts back from the axis maximum in tenths: with a maximum of 100 and a value of
     * 70, (100 - 70) / 10 gives 3.0 for the format pattern.
     */
    public class ElapsedTimeFormatter implements IAxisValueFormatter {
        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            final float RATE = 10;
            return String.format(Locale.getDefault(), new ObfuscatedString(new long[]{7386795151429882200L,
                    -5987372293411361642L, 6103624820719421003L}).toString(), (axis.getAxisMaximum() - value) / RATE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The tracker is fetched before the chart is set up, because the y-axis formatter below
        // calls stats.formatBytes.
        stats = TrafficMonitor.getInstance().getTracker();

        View view = inflater.inflate(R.layout.graph, container, false);

        chart = view.findViewById(R.id.chart);
        durationView = view.findViewById(R.id.stats_duration);
        sentBytesView = view.findViewById(R.id.sent_bytes);
        recvBytesView = view.findViewById(R.id.recv_bytes);

        // Both colours are stored in fields but are not applied to the chart in this method.
        lineColor = getActivity().getResources().getColor(R.color.graph_color);
        circleColor = getActivity().getResources().getColor(android.R.color.black);

        chart.getDescription().setEnabled(false);
        chart.setBackgroundColor(Color.parseColor(new ObfuscatedString(new long[]{2532257826558152840L,
                5837390397395665145L, -4399188052415294810L}).toString()));
        chart.setDrawGridBackground(false);

        // xAxis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setTextColor(Color.BLACK);
        xAxis.setValueFormatter(new ElapsedTimeFormatter());
        // The x axis is configured but then disabled on the next line, so its formatter only
        // matters if the axis is enabled again.
        xAxis.setLabelCount(0);
        chart.getXAxis().setEnabled(false);

        // yAxis
        YAxis leftYAxis = chart.getAxisLeft();
        // This count of 5 is replaced by setLabelCount(6) further down.
        leftYAxis.setLabelCount(5, false);
        leftYAxis.setTextColor(Color.BLACK);
        leftYAxis.setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // Casting to long drops any fraction before the value is formatted as bytes.
                return stats.formatBytes((long) value);
            }
        });
        chart.getAxisRight().setEnabled(false);

        // The minimum is pinned at zero while the maximum goes back to automatic, so the axis
        // grows with the data.
        leftYAxis.setAxisMinimum(0f);
        leftYAxis.resetAxisMaximum();
        leftYAxis.setLabelCount(6);

        // set empty text
        chart.setNoDataText(new ObfuscatedString(new long[]{-5567594814480195033L, 4426470636038650457L,
                6052567790034344441L}).toString());
        chart.invalidate(); // refresh

        // started is set before the thread starts, so GraphUpdater sees it as true from its first
        // run.
        started = true;
        Thread t = new Thread(new GraphUpdater(this));
        t.start();

        //Time Starter
        if (refresh_timer != null) refresh_timer.cancel();
        refresh_timer = new Timer();
        // The task first runs at once with no delay, then every 1000 ms on the timer's own thread.
        refresh_timer.schedule(new TrafficTimerTask(this), 0, 1000);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
