/* Stand-in for the native VPN core's connection info (net.openvpn.openvpn, not served): what the core reports of a connection. */
package net.openvpn.openvpn;

public class ClientAPI_ConnectionInfo {
    private final boolean defined;
    private final String user;
    private final String serverHost;

    /** An empty info: no connection is defined. */
    public ClientAPI_ConnectionInfo() {
        this(false, "", "");
    }

    public ClientAPI_ConnectionInfo(boolean defined, String user, String serverHost) {
        this.defined = defined;
        this.user = user;
        this.serverHost = serverHost;
    }

    public boolean getDefined() {
        return defined;
    }

    public String getUser() {
        return user;
    }

    public String getServerHost() {
        return serverHost;
    }
}
