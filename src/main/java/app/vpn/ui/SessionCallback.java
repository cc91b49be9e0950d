package app.vpn.ui;

/** Counts a check that found the host unreachable. */
public final class SessionCallback implements Runnable {
    public final MonitorCallback callback;

    public SessionCallback(final MonitorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.failedChecks++;
        callback.reachable = false;
    }
}
