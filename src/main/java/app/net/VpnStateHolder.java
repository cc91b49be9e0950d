package app.net;

/** The running tunnel's controller, shared between the service and its callers. */
public final class VpnStateHolder {
    public static VpnStateHolder instance;
    public TunnelController controller;
    public boolean running;

    public static synchronized VpnStateHolder getInstance() {
        if (instance == null) instance = new VpnStateHolder();
        return instance;
    }
}
