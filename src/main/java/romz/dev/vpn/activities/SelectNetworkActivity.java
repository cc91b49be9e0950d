/*
 * Lets the user pick a network from one list that joins three JSON sources inherited from
 * OpenVPNClientBase: getNetworksArray, getSSLNetworks and getUDPCustom, in that order. Picking an
 * entry stores one of its string fields as OpenVPNClient.PREF_SELECTED_NETWORK and finishes with
 * RESULT_OK. The home button finishes with RESULT_CANCELED.
 */
package romz.dev.vpn.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import app.vpn.ui.NetworkAdapter;

public class SelectNetworkActivity extends OpenVPNClientBase {
    public Toolbar toolbar;
    public ListView networkList;

    public NetworkAdapter adapter;
    public SharedPreferences.Editor prefsEditor;
    /**
     * Backing list for the adapter; its indexes are the positions the click handler receives.
     */
    public ArrayList<JSONObject> networks;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_network);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        this.prefsEditor = pref.edit();

        // Get toolbar
        toolbar = findViewById(R.id.select_network_toolbar);
        toolbar.setTitle(new ObfuscatedString(
                new long[]{1515128052822749217L}).toString());
        setSupportActionBar(toolbar);

        // Get list view
        networkList = findViewById(R.id.network_list);

        // Create a new adapter
        networks = new ArrayList<>();
        adapter = new NetworkAdapter(this, networks);
        networkList.setAdapter(adapter);

        // Add all networks to ArrayList
        try {
            if (networks.size() > 0)
                networks.clear();

            // Add networks
            JSONArray data = getNetworksArray();

            // Sources are appended in turn, so indexes run on across them. For example, with 3
            // plain and 2 SSL networks, the first SSL entry is at position 3.
            for (int i = 0; i < data.length(); i++)
                networks.add(data.getJSONObject(i));

            // Add ssl networks
            data = getSSLNetworks();

            for (int i = 0; i < data.length(); i++)
                networks.add(data.getJSONObject(i));

            // Add udp networks
            data = getUDPCustom();

            for (int i = 0; i < data.length(); i++)
                networks.add(data.getJSONObject(i));

            // If any source throws, the remaining sources and this notify are skipped, and the
            // exception message is shown as a toast.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            showToast(e.getMessage());
        }

        // Set on click to list view
        networkList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Position i indexes networks directly, which relies on the adapter showing
                    // that list in order.
                    JSONObject network = networks.get(i);

                    // Reads a string under a key built at run time. A missing key throws
                    // JSONException, which is shown as a toast, and the activity does not finish.
                    prefsEditor.putString(OpenVPNClient.PREF_SELECTED_NETWORK, network.getString(new ObfuscatedString(
                            new long[]{4483658181665636738L, 4213350770674319796L}).toString())).apply();

                    // RESULT_OK tells a caller that used startActivityForResult that a new
                    // selection was saved.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    showToast(e.getMessage());
                }
            }
        });

        findViewById(R.id.select_network_home_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling leaves the stored selection unchanged.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

}
