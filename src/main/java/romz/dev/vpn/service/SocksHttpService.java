package romz.dev.vpn.service;

/** Local broadcast actions that MainReceiver relays system actions to. */
public final class SocksHttpService {
    /**
     * Receivers must register for exactly these strings, or relayed actions are lost without
     * error.
     */
    public static final String LOCAL_RELAY_ACTION = "com.phnet.free.LOCAL_RELAY";
    public static final String LOCAL_SECONDARY_RELAY_ACTION = "com.phnet.free.LOCAL_SECONDARY_RELAY";
}
