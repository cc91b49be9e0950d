/*
 * Background loop that refreshes a fragment's traffic chart about once a second while the
 * fragment's started flag stays set. Each pass reads the received-byte delta from the fragment's
 * tracker and adds it back through addBytes. It then posts work to the UI thread, which swaps in
 * the monitor's current tracker and copies its sample byte counts under that tracker's lock. That
 * work scales the counts by one shared power of 1000 and rebuilds a single filled line data set.
 * The loop ends when started is cleared or the fragment no longer has an activity.
 */
package app.graph;

import android.app.Activity;
import android.graphics.Color;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.panda912.muddy.ObfuscatedString;

import java.util.ArrayList;
import java.util.Collections;

import app.network.TrafficMonitor;

import romz.dev.vpn.fragment.GraphFragment;

public final class GraphUpdater implements Runnable {
    /**
     * Source of the started flag, tracker, colors and chart. Its stats field is replaced on every
     * UI pass.
     */
    public final GraphFragment fragment;

    public GraphUpdater(GraphFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        while (fragment.started) {
            Activity activity = fragment.getActivity();
            // A detached fragment has no activity to post to, so the thread exits rather than
            // spinning.
            if (activity == null) return;

            TrafficMonitor.TrafficTracker tracker = fragment.stats;
            long rxDelta = tracker.readRxDelta();
            tracker.addBytes(rxDelta);

            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    // Skips the redraw when the tracker has stopped, leaving the previous chart
                    // content as it was.
                    if (!fragment.stats.isRunning()) return;
                    ArrayList<Entry> entries = new ArrayList<>();
                    TrafficMonitor.TrafficTracker current = TrafficMonitor.getInstance().getTracker();
                    // Rebinding stats makes the next background pass read deltas from whichever
                    // tracker the monitor now holds.
                    fragment.stats = current;
                    ArrayList<Long> values;
                    // Samples are copied under the tracker's lock so concurrent updates cannot
                    // change the list mid-read. The scaling below runs on the copy, outside the
                    // lock.
                    synchronized (current) {
                        current.updateSamples();
                        ArrayList<TrafficMonitor.TrafficTracker.Sample> samples = current.samples;
                        values = new ArrayList<>();
                        for (int i = 0; i < samples.size(); i++) {
                            values.add(Long.valueOf(samples.get(i).bytes));
                        }
                    }
                    // An empty sample list yields 0, which takes the unscaled branch.
                    long largest = values.isEmpty() ? 0 : Collections.max(values);
                    for (int i = 0; i < values.size(); i++) {
                        Long bytes = values.get(i);
                        long value;
                        // scale down by the largest power of 1000 not above the largest value
                        if (largest < 1000) {
                            value = bytes;
                        } else {
                            double log = Math.log(largest);
                            double base = 1000;
                            // Example: a largest value of 2,500,000 gives a log ratio of about
                            // 2.13 and an exponent of 2. Every value is then divided by 1,000,000,
                            // and the cast drops the fraction, so 2,500,000 plots as 2 and
                            // 1,400,000 as 1.
                            int exponent = (int) (log / Math.log(base));
                            value = (long) (bytes.longValue() / Math.pow(base, exponent));
                        }
                        // The x coordinate is the sample's position in the list.
                        entries.add(new Entry(i, value));
                    }
                    ArrayList<ILineDataSet> dataSets = new ArrayList<>();
                    String label = new ObfuscatedString(new long[]{-3520365923617486599L}).toString();
                    LineDataSet set = new LineDataSet(entries, label);
                    int color = fragment.lineColor;
                    set.setLineWidth(2.0F);
                    set.setCircleRadius(1.0F);
                    set.setDrawCircles(false);
                    set.setCircleColor(fragment.circleColor);
                    set.setDrawFilled(true);
                    // Fill alpha runs from 0 to 255, so 42 gives a faint shade under the line.
                    set.setFillAlpha(42);
                    set.setFillColor(color);
                    set.setColor(color);
                    set.setMode(LineDataSet.Mode.LINEAR);
                    set.setValueTextColor(Color.BLACK);
                    set.setDrawValues(false);
                    dataSets.add(set);
                    LineData data = new LineData(dataSets);
                    // fewer than three points are not drawn
                    if (data.getDataSetByIndex(0).getEntryCount() < 3) {
                        fragment.chart.setData(null);
                    } else {
                        fragment.chart.setData(data);
                    }
                    // Forces a redraw with either the new data or an empty chart.
                    fragment.chart.invalidate();
                }
            });

            try {
                // Sets the roughly one-second period. An interrupt only shortens the wait, and the
                // loop then checks started again.
                Thread.sleep(1000);
            } catch (InterruptedException ie) { }
        }
    }
}
