package app.net;

import android.content.pm.PackageManager;
import android.net.VpnService;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.CountDownLatch;

import romz.dev.vpn.utils.DebugLog;
import tun2socks.PacketEngine;

/** Builds the VPN interface and runs the packet engine on it in the tunnel thread. */
public final class TunnelEngine {
    public final TunnelController controller;

    public TunnelEngine(TunnelController controller) {
        this.controller = controller;
    }

    public boolean start(boolean enabled, String[] addresses, String[] dnsServers, boolean useTcp, boolean allowLan,
                         String[] excludedApps, boolean useUdp, boolean verbose) throws IOException {
        if (!enabled || controller.thread != null) return false;
        VpnService.Builder builder = controller.service.new Builder();
        for (String address : addresses) {
            String[] parts = address.split("/");
            builder.addAddress(InetAddress.getByName(parts[0]), parts.length > 1 ? Integer.parseInt(parts[1]) : 32);
        }
        if (dnsServers != null) {
            for (String dns : dnsServers) builder.addDnsServer(InetAddress.getByName(dns));
        }
        builder.addRoute(InetAddress.getByName("0.0.0.0"), 0);
        if (excludedApps != null) {
            for (String app : excludedApps) {
                try {
                    builder.addDisallowedApplication(app);
                } catch (PackageManager.NameNotFoundException e) {
                    DebugLog.warn("not installed: " + app);
                }
            }
        }
        if (allowLan) builder.allowBypass();
        final ParcelFileDescriptor tun = builder.establish();
        if (tun == null) return false;

        final CountDownLatch stopLatch = new CountDownLatch(1);
        final PacketEngine packetEngine = new PacketEngine(tun, controller.settings.server);
        controller.stopLatch = stopLatch;
        controller.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                packetEngine.run(stopLatch);
                try {
                    tun.close();
                } catch (IOException ignored) {
                }
                synchronized (VpnStateHolder.getInstance()) {
                    VpnStateHolder.getInstance().running = false;
                }
                controller.service.sendVpnStateBroadcast(false);
            }
        });
        synchronized (VpnStateHolder.getInstance()) {
            VpnStateHolder.getInstance().running = true;
        }
        controller.thread.start();
        controller.service.sendVpnStateBroadcast(true);
        return true;
    }
}
