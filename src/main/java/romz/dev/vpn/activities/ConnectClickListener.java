/*
 * A click listener that works entirely through the fields and methods of the OpenVPNClient it is
 * given and keeps no state of its own.
 */
package romz.dev.vpn.activities;

import android.view.View;

import com.panda912.muddy.ObfuscatedString;

/**
 * Sets the two flags before calling continueAfterConfirm(), which reads them, and shows a toast first.
 */
public final class ConnectClickListener implements View.OnClickListener {
    public final OpenVPNClient client;

    public ConnectClickListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(View view) {
        // Every click sets userConfirmed to true and awaitingConfirm to false. This listener never
        // sets them back.
        client.userConfirmed = true;
        client.awaitingConfirm = false;
        client.showToast(
                new ObfuscatedString(
                                new long[] {
                                    1136139949808845565L, 1600489804684291607L, -7890541415077190324L
                                })
                        .toString());
        client.continueAfterConfirm();
    }
}
