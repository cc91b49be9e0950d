package dialogs;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.vpn.ui.ServerAdapter;

import callbacks.ServerListDialogBuilder;

import romz.dev.vpn.activities.OpenVPNClient;

/** The server list dialog; a pick goes to the listener. */
public final class ConnectionDialogBuilder implements DialogInterface.OnClickListener {
    public ServerListDialogBuilder listener;
    public final AlertDialog dialog;

    public ConnectionDialogBuilder(OpenVPNClient client) {
        dialog = new AlertDialog.Builder(client)
                .setTitle("Servers")
                .setAdapter(new ServerAdapter(client, client.servers), this)
                .create();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (listener != null) listener.onClick(dialogInterface, which);
    }
}
