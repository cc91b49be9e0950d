package app.net;

import java.util.concurrent.CountDownLatch;

import romz.dev.vpn.core.tunnelutils.TunnelVpnService;
import romz.dev.vpn.core.tunnelutils.TunnelVpnSettings;

/** The tunnel of one TunnelVpnService: its settings, engine and thread. */
public final class TunnelController {
    public final TunnelVpnService service;
    public final TunnelEngine engine = new TunnelEngine(this);
    public TunnelVpnSettings settings;
    public Thread thread;
    public CountDownLatch stopLatch;

    public TunnelController(TunnelVpnService service) {
        this.service = service;
    }
}
