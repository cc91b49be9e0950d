/*
 * Reacts to the protocol radio buttons. Each branch updates client.settings, explicitly unchecks
 * the other three buttons, rebuilds or reloads the network list, resets the spinner selections and
 * shows or hides the server layout. DNSTT and UDP use modes 8 and 7 and hide the server layout,
 * OVPN uses mode 6 and shows it, and any unknown id changes nothing. The four button fields exist
 * only so each branch can uncheck the others.
 */
package romz.dev.vpn.activities;

import android.view.View;
import android.widget.RadioGroup;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.phnet.free.R;

import org.json.JSONArray;

public final class ProtocolRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final OpenVPNClient client;
    public final MaterialRadioButton udpRadio;
    public final MaterialRadioButton dnsttRadio;
    public final MaterialRadioButton sshRadio;
    public final MaterialRadioButton ovpnRadio;

    public ProtocolRadioListener(
            OpenVPNClient client,
            MaterialRadioButton udpButton,
            MaterialRadioButton dnsttButton,
            MaterialRadioButton sshButton,
            MaterialRadioButton ovpnButton) {
        this.client = client;
        this.udpRadio = udpButton;
        this.dnsttRadio = dnsttButton;
        this.sshRadio = sshButton;
        this.ovpnRadio = ovpnButton;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        switch (checkedId) {
            // The DNSTT branch and the UDP branch below rebuild networks in place from their own network
            // list, then notify networkAdapter so the adapter sees the new data.
            case R.id.radiobtn_dnstt:
                client.settings.setMode(8);
                client.settings.setTunnelEnabled(false);
                ovpnRadio.setChecked(false);
                udpRadio.setChecked(false);
                sshRadio.setChecked(false);
                try {
                    // The list is cleared before fetching. If getDNSTTNetworks or a getJSONObject
                    // call throws, networks is left empty or partly filled, and the adapter is not
                    // notified because the notify call is inside the try.
                    client.networks.clear();
                    JSONArray dnsttNets = client.getDNSTTNetworks();
                    for (int i = 0; i < dnsttNets.length(); i++) {
                        client.networks.add(dnsttNets.getJSONObject(i));
                    }
                    // Called once after the whole loop, so the adapter sees a single change rather
                    // than one per entry.
                    client.networkAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    client.showToast(e.getMessage());
                }
                // Runs whether or not the rebuild succeeded, so the spinner is reset to its first
                // entry even after an error toast.
                client.networkSpinner.setSelection(0);
                client.findViewById(R.id.serverLayout).setVisibility(View.GONE);
                return;
            case R.id.radiobtn_ovpn:
                // Unlike DNSTT and UDP, this branch does not fill networks itself; it relies on
                // loadNetworks and loadServers.
                client.settings.setMode(6);
                client.settings.setTunnelEnabled(false);
                udpRadio.setChecked(false);
                dnsttRadio.setChecked(false);
                sshRadio.setChecked(false);
                client.loadNetworks();
                client.loadServers();
                // Both the OVPN and SSH branches move the protocol spinner to index 1 before
                // resetting the network spinner.
                client.protocolSpinner.setSelection(1);
                client.networkSpinner.setSelection(0);
                client.findViewById(R.id.serverLayout).setVisibility(View.VISIBLE);
                return;
            case R.id.radiobtn_ssh:
                // The SSH branch is the only one that calls setTunnelEnabled(true), and it does not
                // call setMode, so the previous mode carries over.
                client.settings.setTunnelEnabled(true);
                ovpnRadio.setChecked(false);
                udpRadio.setChecked(false);
                dnsttRadio.setChecked(false);
                client.loadNetworks();
                client.loadServers();
                client.protocolSpinner.setSelection(1);
                client.networkSpinner.setSelection(0);
                client.findViewById(R.id.serverLayout).setVisibility(View.VISIBLE);
                return;
            case R.id.radiobtn_udp:
                client.settings.setMode(7);
                client.settings.setTunnelEnabled(false);
                ovpnRadio.setChecked(false);
                dnsttRadio.setChecked(false);
                sshRadio.setChecked(false);
                try {
                    // As in the DNSTT branch, clearing comes first, so a failed fetch leaves the
                    // list empty or partial and the adapter un-notified.
                    client.networks.clear();
                    JSONArray udpNets = client.getUDPCustom();
                    for (int i = 0; i < udpNets.length(); i++) {
                        client.networks.add(udpNets.getJSONObject(i));
                    }
                    client.networkAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    client.showToast(e.getMessage());
                }
                client.networkSpinner.setSelection(0);
                client.findViewById(R.id.serverLayout).setVisibility(View.GONE);
                return;
            // Any other checked id leaves settings, the lists and the layout untouched.
            default:
        }
    }
}
