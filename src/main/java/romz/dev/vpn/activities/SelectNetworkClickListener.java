/*
 * Opens SelectNetworkActivity for a result; the result comes back to the client's onActivityResult
 * tagged with request code 60.
 */
package romz.dev.vpn.activities;

import android.content.Intent;
import android.view.View;

public final class SelectNetworkClickListener implements View.OnClickListener {
    public final OpenVPNClient client;

    public SelectNetworkClickListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public final void onClick(View view) {
        client.startActivityForResult(new Intent(client.getApplicationContext(), SelectNetworkActivity.class), 60);
    }
}
