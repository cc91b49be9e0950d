package romz.dev.vpn.activities;

import android.content.DialogInterface;
import android.widget.EditText;

import net.openvpn.openvpn.ProxyList;

/**
 * which selects the action: 0 creates a shortcut, 1 renames a profile, 2 deletes a proxy entry.
 * data holds an EditText for 0 and 1 and a ProxyList for 2.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int which;
    public final OpenVPNClient client;
    public final String name;
    public final Object data;

    public DialogActionListener(OpenVPNClient openVPNClient, String str, EditText editText, int i) {
        this.which = i;
        this.client = openVPNClient;
        this.name = str;
        this.data = editText;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        OpenVPNClient openVPNClient = this.client;
        switch (this.which) {
            case 0:
                openVPNClient.getClass();
                // Only the positive button (-1) acts; any other button simply closes the dialog.
                if (i == -1) {
                    openVPNClient.createConnectShortcut(this.name, ((EditText) this.data).getText().toString());
                    return;
                }
                return;
            case 1:
                openVPNClient.getClass();
                if (i == -1) {
                    openVPNClient.submitRenameProfileIntent(this.name, ((EditText) this.data).getText().toString());
                    return;
                }
                return;
            default:
                ProxyList proxyList = (ProxyList) this.data;
                openVPNClient.getClass();
                // The entry is saved straight after removal, then the UI is reset so it no longer
                // lists the proxy.
                if (i == -1 && proxyList != null) {
                    proxyList.remove(this.name);
                    proxyList.save();
                    openVPNClient.gen_ui_reset_event(false);
                    return;
                }
                return;
        }
    }

    /**
     * This constructor always builds the proxy-removal action, which = 2.
     */
    public DialogActionListener(OpenVPNClient openVPNClient, ProxyList proxyList, String str) {
        this.which = 2;
        this.client = openVPNClient;
        this.data = proxyList;
        this.name = str;
    }
}
