package app.vpn.ui;

import proxy.ReachabilityChecker;

/** Receives a ReachabilityPoller's results on the screen's UI thread. */
public final class MonitorCallback implements ReachabilityChecker.StatusCallback {
    public final ItemListScreen owner;
    public int failedChecks;
    public boolean reachable;

    public MonitorCallback(final ItemListScreen owner) {
        this.owner = owner;
    }
}
