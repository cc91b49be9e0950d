/*
 * Polls ReachabilityChecker.isReachable on its own thread. On each failure it posts a
 * SessionCallback through the callback owner's activity, and on the first success it posts a
 * ReachableCallback once and ends.
 */
package proxy;

import app.vpn.ui.MonitorCallback;
import app.vpn.ui.ReachableCallback;
import app.vpn.ui.SessionCallback;

// Re-runs the checker every interval until it succeeds, notifying the callback on the UI thread.
public final class ReachabilityPoller extends Thread {
    public final ReachabilityChecker checker;
    public final String host;
    public final long intervalMillis;

    public ReachabilityPoller(ReachabilityChecker checker, String host) {
        this.checker = checker;
        this.host = host;
        this.intervalMillis = 5000;
    }

    @Override
    public final void run() {
        ReachabilityChecker.StatusCallback callback;
        ReachabilityChecker checker = this.checker;
        try {
            // Each attempt blocks for the whole command run, so the period is the command time
            // plus 5000 ms.
            while (!checker.isReachable(host)) {
                callback = checker.callback;
                if (callback != null) {
                    // The stored callback must be a MonitorCallback, otherwise this cast throws
                    // ClassCastException.
                    MonitorCallback monitorCallback = (MonitorCallback) callback;
                    monitorCallback.owner.activity.runOnUiThread(new SessionCallback(monitorCallback));
                }
                Thread.sleep(this.intervalMillis);
            }
            callback = checker.callback;
            if (callback != null) {
                MonitorCallback monitorCallback = (MonitorCallback) callback;
                monitorCallback.owner.activity.runOnUiThread(new ReachableCallback(monitorCallback));
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
