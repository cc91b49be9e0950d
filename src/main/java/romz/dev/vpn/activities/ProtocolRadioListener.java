package romz.dev.vpn.activities;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.google.android.material.radiobutton.MaterialRadioButton;
import com.phnet.free.R;

import org.json.JSONArray;

/**
 * Keeps the four protocol radios mutually exclusive by hand, because the buttons may not share one
 * RadioGroup.
 */
public final class ProtocolRadioListener implements RadioGroup.OnCheckedChangeListener {
    public final OpenVPNClient client;
    public final MaterialRadioButton firstRadio;
    public final MaterialRadioButton secondRadio;
    public final MaterialRadioButton thirdRadio;
    public final MaterialRadioButton fourthRadio;

    public ProtocolRadioListener(
            OpenVPNClient client,
            MaterialRadioButton firstButton,
            MaterialRadioButton secondButton,
            MaterialRadioButton thirdButton,
            MaterialRadioButton fourthButton) {
        this.client = client;
        this.firstRadio = firstButton;
        this.secondRadio = secondButton;
        this.thirdRadio = thirdButton;
        this.fourthRadio = fourthButton;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int i) {
        // The radios are upcast to CompoundButton purely for their setChecked calls.
        CompoundButton secondRadio = this.secondRadio;
        CompoundButton thirdRadio = this.thirdRadio;
        CompoundButton firstRadio = this.firstRadio;
        CompoundButton fourthRadio = this.fourthRadio;
        OpenVPNClient client = this.client;

        switch (i) {
            // The DNSTT branch and the UDP branch below rebuild networks in place from their own network
            // list, then notify networkAdapter so the adapter sees the new data.
            case R.id.radiobtn_dnstt:
                client.settings.setMode(8);
                client.settings.setTunnelEnabled(false);
                fourthRadio.setChecked(false);
                firstRadio.setChecked(false);
                thirdRadio.setChecked(false);
                client.getClass();
                try {
                    // The size check is redundant; clear() on an empty list does nothing.
                    if (client.networks.size() > 0) {
                        client.networks.clear();
                    }
                    JSONArray dnsttNets = client.getDNSTTNetworks();
                    for (int i2 = 0; i2 < dnsttNets.length(); i2++) {
                        client.networks.add(dnsttNets.getJSONObject(i2));
                    }
                    client.networkAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    client.showToast(e.getMessage());
                }
                // Resetting to position 0 can fire ServerSelectListener, which saves that entry.
                client.networkSpinner.setSelection(0);
                client.findViewById(R.id.serverLayout).setVisibility(View.GONE);
                return;
            case R.id.radiobtn_ovpn:
                client.settings.setMode(6);
                client.settings.setTunnelEnabled(false);
                firstRadio.setChecked(false);
                secondRadio.setChecked(false);
                thirdRadio.setChecked(false);
                client.loadNetworks();
                client.loadServers();
                client.protocolSpinner.setSelection(1);
                client.networkSpinner.setSelection(0);
                client.findViewById(R.id.serverLayout).setVisibility(View.VISIBLE);
                return;
            case R.id.radiobtn_ssh:
                // The SSH branch is the only one that calls setTunnelEnabled(true), and it does not
                // call setMode, so the previous mode carries over.
                client.settings.setTunnelEnabled(true);
                fourthRadio.setChecked(false);
                firstRadio.setChecked(false);
                secondRadio.setChecked(false);
                client.loadNetworks();
                client.loadServers();
                client.protocolSpinner.setSelection(1);
                client.networkSpinner.setSelection(0);
                client.findViewById(R.id.serverLayout).setVisibility(View.VISIBLE);
                return;
            case R.id.radiobtn_udp:
                client.settings.setMode(7);
                client.settings.setTunnelEnabled(false);
                fourthRadio.setChecked(false);
                secondRadio.setChecked(false);
                thirdRadio.setChecked(false);
                client.getClass();
                try {
                    if (client.networks.size() > 0) {
                        client.networks.clear();
                    }
                    JSONArray udpNets = client.getUDPCustom();
                    for (int i3 = 0; i3 < udpNets.length(); i3++) {
                        client.networks.add(udpNets.getJSONObject(i3));
                    }
                    client.networkAdapter.notifyDataSetChanged();
                } catch (Exception e2) {
                    client.showToast(e2.getMessage());
                }
                client.networkSpinner.setSelection(0);
                client.findViewById(R.id.serverLayout).setVisibility(View.GONE);
                return;
            default:
        }
    }
}
