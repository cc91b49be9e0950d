/*
 * Timer task that refreshes a fragment's sent, received and elapsed-time labels on the UI thread
 * each time it fires. Sent bytes are the device-wide TrafficStats transmit total minus the
 * tracker's stored lastTxBytes, and that total is then stored for the next tick. Received bytes
 * come from the tracker's own readRxDelta. Nothing is posted once the fragment has no activity,
 * and nothing is updated while the tracker is not running.
 */
package app.graph;

import android.net.TrafficStats;

import com.panda912.muddy.ObfuscatedString;

import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import app.network.TrafficMonitor;

import romz.dev.vpn.fragment.GraphFragment;

public final class TrafficTimerTask extends TimerTask {
    public final GraphFragment fragment;

    public TrafficTimerTask(GraphFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.getActivity() == null) return;
    fragment.getActivity().runOnUiThread(new Runnable() {
    @Override
    public final void run() {
        if (!fragment.stats.isRunning()) return;

        TrafficMonitor.TrafficTracker tracker = fragment.stats;
        long sent;
        synchronized (tracker) {
            long totalTxBytes = TrafficStats.getTotalTxBytes();
            // Reading the total and storing it happen together under the tracker's lock, so each
            // interval's difference starts from the value the previous interval left.
            sent = totalTxBytes - tracker.lastTxBytes;
            tracker.lastTxBytes = totalTxBytes;
        }
        fragment.sentBytesView.setText(TrafficMonitor.TrafficTracker.formatBytes(sent));

        fragment.recvBytesView.setText(TrafficMonitor.TrafficTracker.formatBytes(fragment.stats.readRxDelta()));

        long elapsed = fragment.stats.getElapsedMillis();
        // Example: 3,725,000 ms gives h = 1. The 125,000 ms left gives m = 2, and the remaining
        // 5,000 ms gives s = 5.
        long h = TimeUnit.MILLISECONDS.toHours(elapsed);
        long m = TimeUnit.MILLISECONDS.toMinutes(elapsed - TimeUnit.HOURS.toMillis(h));
        long s = TimeUnit.MILLISECONDS.toSeconds(elapsed - TimeUnit.HOURS.toMillis(h) - TimeUnit.MINUTES.toMillis(m));

        fragment.durationView.setText(String.format(new ObfuscatedString(new long[]{-3615408471582096871L, 1661763387701537231L, -811382274904394839L, 6654043915640143283L}).toString(), h, m, s));
    }
});
    }
}
