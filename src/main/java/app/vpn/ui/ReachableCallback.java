package app.vpn.ui;

/** Marks the host reachable. */
public final class ReachableCallback implements Runnable {
    public final MonitorCallback callback;

    public ReachableCallback(final MonitorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.reachable = true;
    }
}
