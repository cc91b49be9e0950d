/*
 * Stand-in for the native VPN core (net.openvpn.openvpn.ClientAPI_OpenVPNClient, not served). It takes
 * a profile, reports the connection events a real connection goes through and holds the connection
 * until stop(); it moves no packets.
 */
package net.openvpn.openvpn;

import java.util.concurrent.CountDownLatch;

public abstract class ClientAPI_OpenVPNClient {
    private final CountDownLatch stopped = new CountDownLatch(1);
    private volatile ClientAPI_ConnectionInfo info = new ClientAPI_ConnectionInfo();

    public static String platform() {
        return "stand-in core on " + System.getProperty("os.name") + " " + System.getProperty("os.arch");
    }

    /** Seconds since the epoch when this build expires; 0 for none. */
    public static int app_expire() {
        return 0;
    }

    /** Called from the connect thread for each event: CONNECTING, CONNECTED, DISCONNECTED or an error. */
    public abstract void event(String name, String info, boolean error);

    public abstract void log(String text);

    /** Runs the connection on the calling thread until stop(); returns the error, or null. */
    public String connect(String profileContent, String server, String username) {
        if (profileContent == null || profileContent.isEmpty()) {
            event("PROFILE_ERROR", "empty profile", true);
            return "empty profile";
        }
        log("connecting to " + server);
        event("CONNECTING", server, false);
        info = new ClientAPI_ConnectionInfo(true, username, server);
        event("CONNECTED", username + "@" + server, false);
        try {
            stopped.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        info = new ClientAPI_ConnectionInfo();
        event("DISCONNECTED", "", false);
        return null;
    }

    public void stop() {
        stopped.countDown();
    }

    public ClientAPI_ConnectionInfo connection_info() {
        return info;
    }

    /** Bytes in and out; the stand-in moves none. */
    public long bytes_in() {
        return 0L;
    }

    public long bytes_out() {
        return 0L;
    }
}
