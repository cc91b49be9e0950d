/*
 * Holds the tunnel configuration that is passed to TunnelVpnService inside a start intent. The
 * public constructor fixes enabled to true and useTcp, useUdp and allowLan to false. The parcel
 * constructor reads the fields back in exactly the order writeToParcel writes them, so the two
 * methods must always change together.
 */
package romz.dev.vpn.core.tunnelutils;

import android.os.Parcel;
import android.os.Parcelable;

public class TunnelVpnSettings implements Parcelable {

    /**
     * server is the only field that is not final, so it can be set after construction;
     * TunnelVpnService rejects settings whose server is null.
     */
    public String server;
    public final boolean enabled;
    public final boolean ipv4;
    public final String[] addresses;
    public final String domain;
    public final String[] dnsServers;
    public final boolean useTcp;
    public final boolean useUdp;
    public final boolean allowLan;
    public final String[] excludedApps;

    public final boolean verbose;


    public TunnelVpnSettings(String server, String[] addresses, boolean ipv4, String domain, String[] dnsServers, String[] excludedApps, boolean verbose) {
        this.enabled = true;
        this.ipv4 = ipv4;
        this.server = server;
        this.addresses = addresses;
        this.domain = domain;
        this.dnsServers = dnsServers;
        this.useTcp = false;
        this.allowLan = false;
        this.excludedApps = excludedApps;

        this.verbose = verbose;
        this.useUdp = false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(server);
        // Booleans are written as 1 or 0 and read back by comparing with 1. The write order
        // (allowLan before excludedApps, then useTcp, useUdp, verbose) differs from the
        // declaration order, and the reader must match it.
        dest.writeInt(enabled ? 1 : 0);
        dest.writeInt(ipv4 ? 1 : 0);
        dest.writeStringArray(addresses);
        dest.writeString(domain);
        dest.writeStringArray(dnsServers);
        dest.writeInt(allowLan ? 1 : 0);
        dest.writeStringArray(excludedApps);
        dest.writeInt(useTcp ? 1 : 0);
        dest.writeInt(useUdp ? 1 : 0);
        dest.writeInt(verbose ? 1 : 0);
    }

    /**
     * The raw Creator returns Object, and TunnelVpnService casts the result of getParcelableExtra
     * back to TunnelVpnSettings.
     */
    public static final Parcelable.Creator<TunnelVpnSettings> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new TunnelVpnSettings(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new TunnelVpnSettings[size];
        }
    };

    public TunnelVpnSettings(Parcel in) {
        server = in.readString();
        enabled = in.readInt() == 1;
        ipv4 = in.readInt() == 1;
        addresses = in.createStringArray();
        domain = in.readString();
        dnsServers = in.createStringArray();
        allowLan = in.readInt() == 1;
        excludedApps = in.createStringArray();
        useTcp = in.readInt() == 1;
        useUdp = in.readInt() == 1;
        verbose = in.readInt() == 1;
    }
}
