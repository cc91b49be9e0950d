/*
 * Runs one of three deferred UI actions on the client, chosen by the which code given at
 * construction. Code 0 refreshes the stats and reposts the client's statsUpdater through
 * statsHandler, which forms a one-second loop. Code 1 calls refreshUi only when the client is not
 * active. Any other code finishes the activity unless its state is RUNNING.
 */
package romz.dev.vpn.activities;

import android.os.Handler;

public final class UiUpdateTask implements Runnable {
    public final int which;
    public final OpenVPNClient client;

    public UiUpdateTask(OpenVPNClient client, int which) {
        this.which = which;
        this.client = client;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNClient openVPNClient = this.client;
        switch (this.which) {
            case 0:
                // refresh the stats and reschedule this task every second
                openVPNClient.updateStats();
                Handler handler = openVPNClient.statsHandler;
                UiUpdateTask uiUpdateTask = openVPNClient.statsUpdater;
                // Removing before posting keeps at most one pending copy, so repeated runs don't
                // multiply the loop; the task reposted is the client's statsUpdater, which need
                // not be this instance.
                handler.removeCallbacks(uiUpdateTask);
                handler.postDelayed(uiUpdateTask, 1000L);
                return;
            case 1:
                if (!openVPNClient.is_active()) {
                    openVPNClient.refreshUi(65536, null, false);
                    return;
                }
                return;
            default:
                if (openVPNClient.state != OpenVPNClient.State.RUNNING) {
                    openVPNClient.finish();
                    return;
                }
                return;
        }
    }
}
