/*
 * Base activity with helpers that the app's screens share: string and toast shortcuts, the core
 * platform and expiry text from ClientAPI_OpenVPNClient, the config JSON with its three network
 * arrays, and intents that drive OpenVPNService. Each submit method sends an intent whose action
 * and extras OpenVPNService.onStartCommand reads, so both sides must use the same constants. The
 * config is read and parsed again on every getter call, with nothing cached between calls.
 */
package romz.dev.vpn.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.network.AppPrefs;
import app.network.FileUtils;

import net.openvpn.openvpn.ClientAPI_OpenVPNClient;

import romz.dev.vpn.service.OpenVPNService;

/** What the app's screens share: theme, messages, the config's network lists and the service intents. */
public class OpenVPNClientBase extends AppCompatActivity {
    /**
     * Static, so one value is shared by every activity in the process; themeResId holds the chosen
     * style resource id.
     */
    public static boolean themeSet = false;
    public static int themeResId;

    public interface ConnectListener {
        void connectProfile(String str);
    }

    public final String resString(int resId) {
        return getResources().getString(resId);
    }

    public final String get_openvpn_core_platform() {
        return ClientAPI_OpenVPNClient.platform();
    }

    /** When this build expires, or null when it does not. */
    public final String get_app_expire_string() {
        // app_expire gives seconds, and zero or below means no expiry, so null is returned. The
        // seconds are widened to long before multiplying by 1000, because an int product overflows
        // for any value above 2147483; for example, 3000000 seconds times 1000 would wrap
        // negative.
        int expire = ClientAPI_OpenVPNClient.app_expire();
        return expire > 0 ? DateFormat.getDateTimeInstance().format(new Date(expire * 1000L)) : null;
    }

    public final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** The config: the file that an import wrote, else the one the app ships. */
    public final JSONObject readConfig() throws JSONException, IOException {
        File file = new File(getFilesDir(), new ObfuscatedString(new long[]{-4838781783306571867L,
                -5316782999017156658L, 4616508119768232134L}).toString());
        return new JSONObject(file.exists() ? FileUtils.readFile(file)
                : FileUtils.Base64Decoder.decode(AppPrefs.readStream(getResources().openRawResource(R.raw.servers))));
    }

    public final JSONArray getNetworksArray() throws JSONException, IOException {
        // Each of the three array getters re-reads the whole config, so a file written in between
        // is seen on the next call. A missing key throws JSONException.
        return readConfig().getJSONArray("Networks");
    }

    public final JSONArray getSSLNetworks() throws JSONException, IOException {
        return readConfig().getJSONArray("SSLNetworks");
    }

    public final JSONArray getUDPCustom() throws JSONException, IOException {
        return readConfig().getJSONArray("UDPCustom");
    }

    public final String get_gui_version(String name) {
        try {
            // Returns the name, a space and the package's versionName. If the package manager
            // cannot find this package, it returns the name alone.
            return name + " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return name;
        }
    }

    public final void submitConnectIntent(String profile, String server, String proto, String ipv6, String connTimeout,
                                          String username, String password, boolean cachePassword, String pkPassword,
                                          String response, String epkiAlias, String compressionMode, String proxyName,
                                          String proxyUsername, String proxyPassword, boolean proxyAllowCredsDialog,
                                          String guiVersion) {
        // The intent carries the profile, server and username extras, which onStartCommand hands
        // to OpenVPNService.connect. startService creates the service first if it is not running.
        startService(new Intent(this, OpenVPNService.class).setAction(OpenVPNService.ACTION_CONNECT)
                .putExtra(OpenVPNService.EXTRA_PROFILE, profile)
                .putExtra(OpenVPNService.EXTRA_SERVER, server)
                .putExtra(OpenVPNService.EXTRA_USERNAME, username));
    }

    public final void submitDisconnectIntent(boolean stopService) {
        // With stopService true, the service also calls stopSelf after stopping its core.
        startService(new Intent(this, OpenVPNService.class).setAction(OpenVPNService.ACTION_DISCONNECT)
                .putExtra(OpenVPNService.EXTRA_STOP_SERVICE, stopService));
    }

    public final void submitImportProfileIntent(String profile, String content, boolean replace) {
        // The service writes the content into a file named after the profile inside its profiles
        // directory, replacing any file of that name.
        startService(new Intent(this, OpenVPNService.class).setAction(OpenVPNService.ACTION_IMPORT_PROFILE)
                .putExtra(OpenVPNService.EXTRA_PROFILE, profile)
                .putExtra(OpenVPNService.EXTRA_CONTENT, content));
    }

    public final void submitRenameProfileIntent(String profile, String newName) {
        // The service renames the profile file in its profiles directory to newName.
        startService(new Intent(this, OpenVPNService.class).setAction(OpenVPNService.ACTION_RENAME_PROFILE)
                .putExtra(OpenVPNService.EXTRA_PROFILE, profile)
                .putExtra(OpenVPNService.EXTRA_NEW_NAME, newName));
    }
}
