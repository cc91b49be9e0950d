/*
 * Reacts to the default-proxy switch in the custom tweak dialog. When the switch is on, it fills
 * the proxy host and port with fixed values and locks the host field. When it is off, it unlocks
 * the host field and fills both fields with other fixed values. Either way the switch state is
 * saved to preferences under a fixed key, and any exception is shown as a toast.
 * ClickActionHandler applies the same two states once when it builds the dialog, before this
 * listener is attached.
 */
package romz.dev.vpn.activities;

import android.widget.CompoundButton;
import android.widget.EditText;

import com.panda912.muddy.ObfuscatedString;

public final class ProxyToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final OpenVPNClient client;
    public final EditText proxyField;
    public final EditText proxyPortField;

    public ProxyToggleListener(OpenVPNClient client, EditText proxyField, EditText proxyPortField) {
        this.client = client;
        this.proxyField = proxyField;
        this.proxyPortField = proxyPortField;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        try {
            if (checked) {
                proxyField.setText(
                        new ObfuscatedString(
                                        new long[] {
                                            1019556097111959211L,
                                            -8904881977954295182L,
                                            8479003399684675085L
                                        })
                                .toString());
                // Only the host field is locked; the port field stays editable in both states.
                proxyField.setEnabled(false);
                proxyPortField.setText(
                        new ObfuscatedString(
                                        new long[] {451626970376550838L, -2669461424050781074L})
                                .toString());
            } else {
                // The host field is re-enabled so the user can type a custom proxy over the fixed
                // value set next.
                proxyField.setEnabled(true);
                proxyField.setText(
                        new ObfuscatedString(new long[] {8492534845021843628L}).toString());
                proxyPortField.setText(
                        new ObfuscatedString(new long[] {5106465700666654184L}).toString());
            }
            // Saves compoundButton.isChecked(), which within this callback equals the checked
            // argument. The write sits inside the try, so a failure earlier in the method skips
            // it.
            client.prefsEditor
                    .putBoolean(
                            new ObfuscatedString(
                                            new long[] {
                                                7667926895570786574L,
                                                -8315246483196348120L,
                                                9220681194550383835L
                                            })
                                    .toString(),
                            compoundButton.isChecked())
                    .apply();
        } catch (Exception e) {
            client.showToast(e.getMessage());
        }
    }
}
