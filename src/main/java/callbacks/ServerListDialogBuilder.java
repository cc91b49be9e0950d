package callbacks;

import android.content.DialogInterface;

import romz.dev.vpn.activities.OpenVPNClient;

/** Takes the server picked in the server list dialog as the client's server. */
public final class ServerListDialogBuilder implements DialogInterface.OnClickListener {
    public OpenVPNClient client;

    public ServerListDialogBuilder(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        client.serverSpinner.setSelection(which);
        dialog.dismiss();
    }
}
