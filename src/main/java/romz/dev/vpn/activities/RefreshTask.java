package romz.dev.vpn.activities;

import java.util.TimerTask;

/**
 * Timer threads cannot touch views, so each tick posts its work to the handler uiHandler.
 */
public final class RefreshTask extends TimerTask {
    public final OpenVPNClient client;

    public RefreshTask(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public final void run() {
        client.uiHandler.post(new TrafficHistoryTask(this));
    }
}
