/*
 * Applies a network picked in the spinner. It takes the JSONObject at the same index in
 * client.networks, saves one of its string fields and the position to preferences, and reads an
 * integer type field. Types 7 and 8 copy a boolean field into settings and hide the server layout,
 * and every other type shows it. It then sets RESULT_OK and calls onNetworkSelected. Any JSON or
 * index exception stops the remaining steps and shows the exception's message as a toast.
 */
package romz.dev.vpn.activities;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import org.json.JSONObject;

public final class ServerSelectListener implements AdapterView.OnItemSelectedListener {
    public final OpenVPNClient client;

    public ServerSelectListener(OpenVPNClient client) {
        this.client = client;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        try {
            // The index is taken directly as a position in networks, so networks must match the adapter's
            // order exactly.
            JSONObject jSONObject = client.networks.get(position);

            // Both preference writes happen before the type lookup. If the type field is missing,
            // the preferences are already updated, but the layout change, setResult and
            // onNetworkSelected are skipped.
            client.prefsEditor
                    .putString(
                            OpenVPNClient.PREF_SELECTED_NETWORK,
                            jSONObject
                                    .getString(
                                            new ObfuscatedString(
                                                            new long[] {
                                                                -8046969206444286431L, -8351910804366788823L
                                                            })
                                                    .toString()))
                    .apply();

            client.prefsEditor
                    .putInt(
                            new ObfuscatedString(
                                            new long[] {
                                                -5977280316251408311L, -8761891998352387752L, -4895083769925702616L
                                            })
                                    .toString(),
                            position)
                    .apply();

            int type = jSONObject.getInt(new ObfuscatedString(new long[]{-6212311423602896082L, -8531306228066347560L, 5572515778575106824L}).toString());

            // 7 and 8 are the same numbers that ProtocolRadioListener passes to setMode in its UDP
            // and DNSTT branches, and like those branches they hide the server layout.
            if (type == 7) {
                // getBoolean throws if the key is absent or not a boolean, which sends control to
                // the catch before the layout is changed.
                client.settings.setNetworkFlag(jSONObject.getBoolean(
                        new ObfuscatedString(new long[]{6366468620454357934L, 154567346802636126L, 5183872998646652132L}).toString()));
                client.findViewById(R.id.serverLayout).setVisibility(View.GONE);
            } else if (type == 8) {
                client.settings.setNetworkFlag(jSONObject.getBoolean(
                        new ObfuscatedString(new long[]{-2873188225457726884L, 3377901988214074396L, 1437830569459930336L}).toString()));
                client.findViewById(R.id.serverLayout).setVisibility(View.GONE);
            } else {
                client.findViewById(R.id.serverLayout).setVisibility(View.VISIBLE);
            }

            // Only records the result that will be delivered when this activity finishes; it does
            // not finish the activity.
            client.setResult(Activity.RESULT_OK);
            client.onNetworkSelected();
        } catch (Exception e) {
            client.showToast(e.getMessage());
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}
}
