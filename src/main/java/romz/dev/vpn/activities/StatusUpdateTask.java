/*
 * Applies one connection status update to the client's UI, given a display text and a state
 * string. It acts only when the tunnel setting is on or the mode is 7 or 8. The state is compared
 * with three fixed values to set progress, text color, the connect button and connectedNotified;
 * that flag lets the first-connect handling and toast run once per connection. It then fills the
 * shared traffic history once and starts the client's one-second RefreshTask timer if none is
 * running.
 */
package romz.dev.vpn.activities;

import android.graphics.Color;
import android.view.View;

import com.panda912.muddy.ObfuscatedString;

import java.util.Timer;

import app.network.TrafficState;

public final class StatusUpdateTask implements Runnable {
    public final OpenVPNClient client;
    public final String text;
    public final String state;

    public StatusUpdateTask(OpenVPNClient client, String text, String state) {
        this.client = client;
        this.text = text;
        this.state = state;
    }

    @Override // java.lang.Runnable
    public final void run() {
        OpenVPNClient openVPNClient = this.client;
        if (openVPNClient.settings.isTunnelEnabled() || openVPNClient.settings.getMode() == 7 || openVPNClient.settings.getMode() == 8) {
            openVPNClient.statusText.setVisibility(View.VISIBLE);
            openVPNClient.statusText.setText(this.text);
            String currentState = this.state;
            ObfuscatedString obfusString = new ObfuscatedString(new long[]{-7407694760263723471L, 8887102300363243097L, -1227947684829091585L});
            // equals is called on the state, so the state must not be null.
            if (currentState.equals(obfusString.toString())) {
                openVPNClient.onConnectedState();
                openVPNClient.toggleConnectButton(false);
                // The flag makes this block run once; any other state clears it, so the next
                // connected state runs it again.
                if (!openVPNClient.connectedNotified) {
                    openVPNClient.statusText.setTextColor(Color.GREEN);
                    openVPNClient.onFirstConnect();
                    ObfuscatedString obfusString2 = new ObfuscatedString(new long[]{-8559148551980968957L, -1105286963059434762L, -329025707490220645L});
                    openVPNClient.showToast(obfusString2.toString());
                    openVPNClient.updateProgress(100);
                    openVPNClient.connectedNotified = true;
                }
            } else {
                ObfuscatedString obfusString3 = new ObfuscatedString(new long[]{4145364727700451794L, 7323464864300198830L, 4182441124500566428L});
                if (currentState.equals(obfusString3.toString())) {
                    // Progress becomes 50 and toggleConnectButton gets false as in the connected
                    // state, while the text color is left unchanged.
                    openVPNClient.updateProgress(50);
                    openVPNClient.connectedNotified = false;
                    openVPNClient.toggleConnectButton(false);
                } else {
                    ObfuscatedString obfusString4 = new ObfuscatedString(new long[]{-2148089896625837324L, -7001652693180111125L, 8443001613370513359L});
                    if (currentState.equals(obfusString4.toString())) {
                        // This state turns the text red, resets progress to 0 and passes true to
                        // toggleConnectButton, the only branch that does so.
                        openVPNClient.statusText.setTextColor(Color.RED);
                        openVPNClient.updateProgress(0);
                        openVPNClient.connectedNotified = false;
                        openVPNClient.toggleConnectButton(true);
                    } else {
                        // An unrecognised state only clears the flag, leaving color, progress and
                        // the button as they were.
                        openVPNClient.connectedNotified = false;
                    }
                }
            }
            // The static history lists receive 300 zero entries a single time, guarded by
            // historyFilled, so they start at a fixed length before RefreshTask adds to them.
            if (!TrafficState.historyFilled) {
                TrafficState.historyFilled = true;
                for (int i = 0; i < 300; i++) {
                    TrafficState.rxHistory.add(0L);
                    TrafficState.txHistory.add(0L);
                }
            }
            // One repeating Timer feeds the history, however many status updates come.
            if (openVPNClient.refreshTimer == null) {
                openVPNClient.refreshTimer = new Timer();
                openVPNClient.refreshTimer.schedule(new RefreshTask(openVPNClient), 0L, 1000L);
            }
        }
    }
}
