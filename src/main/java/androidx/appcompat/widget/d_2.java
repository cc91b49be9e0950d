package androidx.appcompat.widget;

import android.net.TrafficStats;

import app.net.NetUtil;
import app.network.TrafficState;

import romz.dev.vpn.activities.RefreshTask;

/**
 * Posted by RefreshTask every second: appends the bytes received and sent since the last tick to
 * the traffic history, keeping its length.
 */
public final class d_2 implements Runnable {
    public final RefreshTask task;
    public final int which;

    public d_2(RefreshTask task, int which) {
        this.task = task;
        this.which = which;
    }

    @Override
    public void run() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        // The first tick only takes the counters, so the device's earlier traffic is not counted.
        if (NetUtil.rxBytes != 0L || NetUtil.txBytes != 0L) {
            TrafficState.logEntries.add(Math.max(0L, rx - NetUtil.rxBytes));
            TrafficState.queuedEntries.add(Math.max(0L, tx - NetUtil.txBytes));
            if (TrafficState.logEntries.size() > 300) TrafficState.logEntries.remove(0);
            if (TrafficState.queuedEntries.size() > 300) TrafficState.queuedEntries.remove(0);
        }
        NetUtil.rxBytes = rx;
        NetUtil.txBytes = tx;
    }
}
