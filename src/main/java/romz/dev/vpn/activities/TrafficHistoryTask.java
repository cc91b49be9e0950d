package romz.dev.vpn.activities;

import android.net.TrafficStats;

import app.net.NetUtil;
import app.network.TrafficState;

/**
 * Posted by RefreshTask every second: appends the bytes received and sent since the last tick to
 * the traffic history, keeping its length.
 */
public final class TrafficHistoryTask implements Runnable {
    public final RefreshTask task;

    public TrafficHistoryTask(RefreshTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        long rx = TrafficStats.getTotalRxBytes();
        long tx = TrafficStats.getTotalTxBytes();
        // The first tick only takes the counters, so the device's earlier traffic is not counted.
        if (NetUtil.rxBytes != 0L || NetUtil.txBytes != 0L) {
            // Clamped at zero, so a counter that drops between ticks adds 0 rather than a negative
            // sample.
            TrafficState.rxHistory.add(Math.max(0L, rx - NetUtil.rxBytes));
            TrafficState.txHistory.add(Math.max(0L, tx - NetUtil.txBytes));
            // Drops the oldest sample, keeping at most 300; at one tick a second that is five
            // minutes.
            if (TrafficState.rxHistory.size() > 300) TrafficState.rxHistory.remove(0);
            if (TrafficState.txHistory.size() > 300) TrafficState.txHistory.remove(0);
        }
        // Stored on every tick, the first included, so the next tick has a base.
        NetUtil.rxBytes = rx;
        NetUtil.txBytes = tx;
    }
}
