/*
 * Builds and at once shows a dialog that lists stored JSON entries through a StatusAdapter. The
 * constructor does all the work. It reads the first-run flag and saved mode from AppPrefs and
 * picks one stored list. It copies each entry of that list into items and binds them to the list
 * view inflated from the dialog layout. A single button closes the dialog.
 */
package app.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import app.network.AppPrefs;
import ui.StatusAdapter;

import java.util.ArrayList;

import org.json.JSONObject;

import romz.dev.vpn.activities.OpenVPNClient;

public final class StatusDialog {
    public final Activity activity;
    /**
     * Set by the constructor, and stays null if choosing or loading the list throws before the
     * assignment.
     */
    public ArrayList<JSONObject> items;

    public StatusDialog(final OpenVPNClient oVpnClient) {
        final AppPrefs prefs = new AppPrefs(oVpnClient);
        activity = oVpnClient;

        final AlertDialog.Builder builder = new AlertDialog.Builder(oVpnClient);
        builder.setTitle(new ObfuscatedString(new long[]{-9013736453406819570L, 5893753513078687249L, -8284241900150004724L}).toString());
        final LayoutInflater inflater = (LayoutInflater) oVpnClient.getSystemService(new ObfuscatedString(new long[]{802475273667340937L, -3115160747497086787L, 169055971116125005L}).toString());
        final View view = inflater.inflate(R.layout.dialog_status, null);

        final ListView listView = (ListView) view.findViewById(R.id.stListView);
        // Any exception while loading or reading entries is swallowed. The dialog is still built
        // and shown, only with no adapter on its list.
        try {
            // On first run the server list is used. Otherwise mode 7 uses the host list, mode 8
            // gives zero entries, and any other mode uses the proxy list.
            final int size = prefs.isFirstRun() ? AppPrefs.loadServerList(oVpnClient).length() : prefs.getSavedMode() == 7 ?
                    AppPrefs.loadHostList(oVpnClient).length() : prefs.getSavedMode() == 8 ? 0 : AppPrefs.loadProxyList(oVpnClient).length();
            items = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                // The same choice is made again for every index, calling the loader once per
                // entry. In mode 8 the size is zero, so the loop body does not run.
                final JSONObject json = prefs.isFirstRun() ? AppPrefs.loadServerList(oVpnClient).getJSONObject(i) : prefs.getSavedMode() == 7?
                        AppPrefs.loadHostList(oVpnClient).getJSONObject(i) : prefs.getSavedMode() == 8 ? null : AppPrefs.loadProxyList(oVpnClient).getJSONObject(i);
                items.add(json);
            }
            listView.setAdapter(new StatusAdapter(oVpnClient, activity, items));
        } catch (Exception ignored) { }

        builder.setPositiveButton(new ObfuscatedString(new long[]{130234936459448019L, -5968359891959674377L}).toString(), new DismissListener());
        builder.setView(view);
        builder.show();
    }
}
