/*
 * Returns the outcome of a small text-input or delete dialog to the client activity. The first
 * constructor pairs an EditText with which 0 (create a connect shortcut) or 1 (rename a profile).
 * The second pairs a ProxyList with which fixed at 2 (remove a proxy entry). Only the positive
 * button triggers an action.
 */
package romz.dev.vpn.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import net.openvpn.openvpn.ProxyList;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int which;
    public final OpenVPNClient client;
    public final String name;
    /**
     * Holds either an EditText or a ProxyList; onClick casts it by which, so the object must match
     * the constructor that set which.
     */
    public final Object data;

    public DialogActionListener(OpenVPNClient client, String name, EditText input, int which) {
        this.which = which;
        this.client = client;
        this.name = name;
        this.data = input;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int button) {
        OpenVPNClient openVPNClient = this.client;
        switch (this.which) {
            case 0:
                // Only the positive button acts; any other button simply closes the dialog.
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    openVPNClient.createConnectShortcut(this.name, ((EditText) this.data).getText().toString());
                    return;
                }
                return;
            case 1:
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    openVPNClient.submitRenameProfileIntent(this.name, ((EditText) this.data).getText().toString());
                    return;
                }
                return;
            default:
                ProxyList proxyList = (ProxyList) this.data;
                if (button == DialogInterface.BUTTON_POSITIVE && proxyList != null) {
                    proxyList.remove(this.name);
                    // The removal is saved before the client's UI reset, so the reset reads the
                    // list without the entry.
                    proxyList.save();
                    openVPNClient.gen_ui_reset_event(false);
                    return;
                }
                return;
        }
    }

    public DialogActionListener(OpenVPNClient client, ProxyList proxyList, String name) {
        this.which = 2;
        this.client = client;
        this.data = proxyList;
        this.name = name;
    }
}
