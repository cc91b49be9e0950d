/*
 * Switches the custom tweak dialog between its two modes. Position 1 hides the generate icon and
 * the proxy fields and sets another title and hint, while any other position shows them and uses
 * the payload hint resource. Every selection, including the initial one, is saved to preferences
 * as its integer position under a fixed key.
 */
package romz.dev.vpn.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

public final class ModeSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final OpenVPNClient client;
    public final TextView titleView;
    public final View proxyLayout;
    /**
     * All three views belong to the dialog that ClickActionHandler builds for action 1, and they
     * are kept for the lifetime of this listener.
     */
    public final ImageView generateView;

    public ModeSpinnerListener(
            OpenVPNClient client,
            ImageView generateView,
            TextView titleView,
            View proxyLayout) {
        this.client = client;
        this.generateView = generateView;
        this.titleView = titleView;
        this.proxyLayout = proxyLayout;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // Only index 1 is special-cased; index 0, or any other index, takes the else branch.
        if (position == 1) {
            generateView.setVisibility(View.GONE);
            titleView.setText(new ObfuscatedString(new long[]{7832058081149267583L, 7654423634569154678L}).toString());
            // This relies on ClickActionHandler case 1 having set client.mainInput before the listener
            // fires; otherwise this call throws a NullPointerException.
            client.mainInput.setHint(new ObfuscatedString(new long[]{1312347752623542547L, 6582618917241192360L, 7091369449467617663L}).toString());
            proxyLayout.setVisibility(View.GONE);
        } else {
            generateView.setVisibility(View.VISIBLE);
            titleView.setText(new ObfuscatedString(new long[]{866920880955337528L, 8889590062774258945L}).toString());
            client.mainInput.setHint(client.getString(R.string.payload_hint));
            proxyLayout.setVisibility(View.VISIBLE);
        }

        // apply() writes asynchronously, so the UI thread is not blocked. The stored value is the
        // raw spinner position, 0 or 1.
        client.prefsEditor
                .putInt(new ObfuscatedString(new long[]{7854810976751021444L, -7307267622094079204L, 4971693172887013931L}).toString(), position)
                .apply();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {}
}
