/*
 * Checks and saves the input of a profile dialog when its button is clicked; on invalid input it
 * shows a toast and leaves the dialog open. The type spinner selects the form. Position 0 needs
 * the client's mainInput and the two given fields all non-empty, and stores them with mode 2. Any
 * other position needs only mainInput, stored as an access key with mode 3. The dialog is
 * dismissed only after a successful save.
 */
package romz.dev.vpn.activities;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.panda912.muddy.ObfuscatedString;

public final class ProfileDialogClickListener implements View.OnClickListener {
    public final OpenVPNClient client;
    public final Spinner typeSpinner;
    public final EditText firstInput;
    public final EditText secondInput;
    public final AlertDialog dialog;

    public ProfileDialogClickListener(OpenVPNClient client, Spinner typeSpinner, EditText firstInput, EditText secondInput, AlertDialog dialog) {
        this.client = client;
        this.typeSpinner = typeSpinner;
        this.firstInput = firstInput;
        this.secondInput = secondInput;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        OpenVPNClient openVPNClient = this.client;
        int selectedItemPosition = this.typeSpinner.getSelectedItemPosition();
        ObfuscatedString obfusString;
        if (selectedItemPosition == 0) {
            String host = openVPNClient.mainInput.getText().toString();
            String user = this.firstInput.getText().toString();
            String secret = this.secondInput.getText().toString();
            // The check uses isEmpty without trimming, so text of only spaces passes.
            if (!host.isEmpty() && !user.isEmpty() && !secret.isEmpty()) {
                openVPNClient.settings.setHost(host);
                openVPNClient.settings.setUser(user);
                openVPNClient.settings.setSecret(secret);
                // The mode is written after the values it depends on, as in the access-key branch.
                openVPNClient.settings.setMode(2);
                this.dialog.dismiss();
                return;
            }
            obfusString = new ObfuscatedString(new long[]{-6299018385900827721L, -2194703419131302257L, 8880448677019374387L, -6572791512863169432L, -8457618355678821273L});
            openVPNClient.showToast(obfusString.toString());
        } else {
            String accessKey = openVPNClient.mainInput.getText().toString();
            // Only mainInput is checked here; the two fields passed in are not read for this form.
            if (accessKey.isEmpty()) {
                obfusString = new ObfuscatedString(new long[]{-473340853640048033L, 1098611831406576803L, 1937929021144476513L, -8147413879942279153L, -1559727148960193904L});
                openVPNClient.showToast(obfusString.toString());
                return;
            }
            openVPNClient.settings.setAccessKey(accessKey);
            openVPNClient.settings.setMode(3);
            this.dialog.dismiss();
        }
    }
}
