/*
 * Groups callbacks that the client activity hands to a file picker, a Volley request, a connect
 * listener and an activity-result launcher. The object holds nothing but the client reference, so
 * every effect lands on the client. Connecting reads screen fields, preferences and stored
 * passwords and ends in one connect intent. A network reply routes to the client's pass, fail or
 * message handlers. Picked files are decoded into one fixed file in the files directory, and the
 * config is then reloaded.
 */
package romz.dev.vpn.activities;

import android.view.View;

import androidx.activity.result.ActivityResultCallback;

import com.android.volley.Response;
import com.github.angads25.filepicker.controller.DialogSelectionListener;
import com.google.android.material.snackbar.Snackbar;
import com.panda912.muddy.ObfuscatedString;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

import net.openvpn.openvpn.ClientAPI_ConnectionInfo;
import net.openvpn.openvpn.ProxyList;
import net.openvpn.openvpn.SpinUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.FileUtils;

public final class ProfileCallbacks
        implements DialogSelectionListener, Response.Listener, OpenVPNClientBase.ConnectListener, ActivityResultCallback {
    /**
     * The activity that every callback reads from and writes to; this class keeps no other state.
     */
    public final OpenVPNClient client;

    public ProfileCallbacks(OpenVPNClient client) {
        this.client = client;
    }

    /**
     * Gathers credentials and the per-profile overrides from the screen and preferences, resets
     * the stats display, then submits a single connect intent; epkiAlias is forwarded as-is into that
     * intent.
     */
    public final void connectProfile(String epkiAlias) {
        OpenVPNClient openVPNClient = this.client;
        // Used only as the argument to get_gui_version for the last parameter of
        // submitConnectIntent.
        String obfusString = new ObfuscatedString(new long[]{-7348735942144808408L, 2936223728820053014L, -3383007602652528511L, 7706524945906943389L, 3808489406656019366L}).toString();
        ObfuscatedString obfusString2 = new ObfuscatedString(new long[]{7665239334595608370L});
        // Saved credentials are read first with defaults, then replaced as a pair when custom
        // credentials are on, so custom values win even when empty.
        String username = openVPNClient.prefs.getString(OpenVPNClient.PREF_USERNAME, obfusString2.toString());
        ObfuscatedString obfusString3 = new ObfuscatedString(new long[]{-7225346823377730693L});
        String password = openVPNClient.prefs.getString(OpenVPNClient.PREF_PASSWORD, obfusString3.toString());
        if (openVPNClient.settings.useCustomCredentials()) {
            username = openVPNClient.settings.getCustomUsername();
            password = openVPNClient.settings.getCustomPassword();
        }
        // The selected profile name keys the per-profile checkbox setting and the stored key
        // password below.
        final String profileName = openVPNClient.getSelectedProfile();
        // A hidden group sends null for its field, so the connect
        // uses no value from a hidden input.
        ProxyList proxyList = openVPNClient.proxyGroup.getVisibility() == View.VISIBLE ? openVPNClient.get_proxy_list() : null;
        // get_enabled(false) picks the proxy entry to send; with the group hidden, proxy stays
        // null.
        String proxy = proxyList != null ? proxyList.get_enabled(false) : null;
        String spinnerSelectedItem = openVPNClient.serverGroup.getVisibility() == View.VISIBLE ? SpinUtil.get_spinner_selected_item(openVPNClient.serverSpinner) : null;
        String pkPassword = openVPNClient.pkPasswordGroup.getVisibility() == View.VISIBLE ? openVPNClient.pkPasswordEdit.getText().toString() : null;
        // The checkbox state is saved per profile, and the typed key password is then either
        // stored under this profile or removed, so unchecking deletes any earlier saved value.
        if (openVPNClient.pkPasswordGroup.getVisibility() == View.VISIBLE) {
            boolean isChecked = openVPNClient.pkPasswordSaveCheckbox.isChecked();
            ObfuscatedString obfusString4 = new ObfuscatedString(new long[]{-5783276409594797804L, 1746781720998052989L, -108833123704612836L});
            openVPNClient.profilePrefs.set_boolean_by_profile(profileName, obfusString4.toString(), isChecked);
            if (isChecked) {
                ObfuscatedString obfusString5 = new ObfuscatedString(new long[]{-3700656637839103428L, 5976164628020941116L});
                openVPNClient.passwordStore.set(obfusString5.toString(), profileName, pkPassword);
            } else {
                ObfuscatedString obfusString6 = new ObfuscatedString(new long[]{-260281504635585877L, 5245108082337289776L});
                openVPNClient.passwordStore.remove(obfusString6.toString(), profileName);
            }
        }
        String response = openVPNClient.responseGroup.getVisibility() == View.VISIBLE ? openVPNClient.responseEdit.getText().toString() : null;
        openVPNClient.prepareConnect();
        ObfuscatedString obfusString7 = new ObfuscatedString(new long[]{-549636647263630599L, 261928164684300098L, -1508459104397951891L});
        // These four overrides are read by key alone, with no profile name, unlike the per-profile
        // boolean written above.
        String protoOverride = openVPNClient.profilePrefs.get_string(obfusString7.toString());
        ObfuscatedString obfusString8 = new ObfuscatedString(new long[]{-7809658303291616995L, -3020994820077390371L});
        String ipv6Override = openVPNClient.profilePrefs.get_string(obfusString8.toString());
        ObfuscatedString obfusString9 = new ObfuscatedString(new long[]{2687164490590900401L, -1980388820886756687L, 800324270018002571L});
        String connTimeout = openVPNClient.profilePrefs.get_string(obfusString9.toString());
        ObfuscatedString obfusString10 = new ObfuscatedString(new long[]{-3467592515399945262L, 4478634402124400843L, 8921238519348053489L});
        String compressionMode = openVPNClient.profilePrefs.get_string(obfusString10.toString());
        ObfuscatedString obfusString11 = new ObfuscatedString(new long[]{-303248896884075702L});
        // The duration, byte and last-packet displays are reset and a freshly constructed
        // ClientAPI_ConnectionInfo is shown, so figures from an earlier session don't stay on
        // screen while connecting.
        openVPNClient.durationText.setText(obfusString11.toString());
        ObfuscatedString obfusString12 = new ObfuscatedString(new long[]{-7937850663836862869L});
        openVPNClient.bytesInText.setText(obfusString12.toString());
        ObfuscatedString obfusString13 = new ObfuscatedString(new long[]{-397158511108823765L});
        openVPNClient.bytesOutText.setText(obfusString13.toString());
        ObfuscatedString obfusString14 = new ObfuscatedString(new long[]{-7383469740593330097L});
        openVPNClient.lastPacketText.setText(obfusString14.toString());
        openVPNClient.showConnectionInfo(new ClientAPI_ConnectionInfo());
        // The order of arguments must match submitConnectIntent's parameters; the literal false,
        // the two nulls and true fill fixed positions defined by that method.
        openVPNClient.submitConnectIntent(profileName, spinnerSelectedItem, protoOverride, ipv6Override, connTimeout, username, password, false, pkPassword, response, epkiAlias, compressionMode, proxy, null, null, true, openVPNClient.get_gui_version(obfusString));
    }

    @Override // androidx.activity.result.ActivityResultCallback
    public final void onActivityResult(Object obj) {
        // The result must be a Boolean; a null value would throw on unboxing.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        ObfuscatedString obfusString = booleanValue
                ? new ObfuscatedString(new long[]{-2041030383628093186L, -6256398602734839093L, 4952767608786030540L, 4693703448152861721L, 8996181957164254031L})
                : new ObfuscatedString(new long[]{-1165783264169056345L, -6151171713960289863L, -3016519761708172512L, 109493800369508354L, -1580205783909208346L, -4077979298615500796L, -6920287236226403657L, 420773074962802990L});
        String message = obfusString.toString();
        // The snackbar is anchored on the root view of the activity's content view.
        Snackbar snackbar = Snackbar.make(client.findViewById(android.R.id.content).getRootView(), message, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    @Override // com.android.volley.Response.Listener
    public final void onResponse(Object obj) {
        String str = (String) obj;
        OpenVPNClient openVPNClient = this.client;
        try {
            JSONObject jSONObject = new JSONObject(str);
            // optString returns the given default when the status key is absent, and that default
            // is then compared like any other status value.
            String optString = jSONObject.optString(new ObfuscatedString(new long[]{-4621348815497057500L, 2848085368358746102L, -3023152158689773447L}).toString(), new ObfuscatedString(new long[]{-3059991532995331505L}).toString());
            String obfusString = new ObfuscatedString(new long[]{8425226617588539692L, 4297554454696086226L}).toString();
            if (obfusString.equals(optString)) {
                // On a pass, onCheckPassed runs before continueStartup, and the early return skips
                // the fail and message handling.
                openVPNClient.onCheckPassed();
                openVPNClient.continueStartup();
                return;
            }
            String obfusString2 = new ObfuscatedString(new long[]{549796208484771000L, -3071392168264831564L}).toString();
            if (obfusString2.equals(optString)) {
                openVPNClient.onCheckFailed();
            } else {
                // Any other status shows the reply's message field, or its default when that field
                // is absent.
                openVPNClient.showMessage(jSONObject.optString(new ObfuscatedString(new long[]{-6500944945762076238L, 4119962786212697082L}).toString(), new ObfuscatedString(new long[]{4785215701573639165L}).toString()));
            }
        } catch (JSONException e) {
            // Malformed JSON is reported through showError with the parser's message rather than
            // thrown back to Volley.
            openVPNClient.showError(e.getMessage());
        }
    }

    @Override // com.github.angads25.filepicker.controller.DialogSelectionListener
    public final void onSelectedFilePaths(String[] paths) {
        OpenVPNClient openVPNClient = this.client;
        // Each path is handled on its own, so a bad file shows a toast and the loop goes on with
        // the next.
        for (String str : paths) {
            ObfuscatedString obfusString = new ObfuscatedString(new long[]{3840314900442672889L, 8720262929624661659L});
            // Only paths with the expected suffix are imported; any other path gets a toast and is
            // skipped.
            if (str.endsWith(obfusString.toString())) {
                try {
                    File selectedFile = new File(str);
                    try {
                        FileInputStream fileInputStream = new FileInputStream(selectedFile);
                        String obfusString2 = new ObfuscatedString(new long[]{-4838781783306571867L, -5316782999017156658L, 4616508119768232134L}).toString();
                        // The whole file is read to a string, decoded by FileUtils.Base64Decoder,
                        // and turned back into bytes with the platform's default charset.
                        byte[] bytes = FileUtils.Base64Decoder.decode(openVPNClient.readStream(fileInputStream)).getBytes();
                        // FileOutputStream overwrites the same target on each import, so with
                        // several valid paths only the last file's content remains.
                        OutputStream outputStream = new FileOutputStream(new File(openVPNClient.getFilesDir(), obfusString2));
                        outputStream.write(bytes);
                        outputStream.flush();
                        outputStream.close();
                        // The config is reloaded only after the new file is written, flushed and
                        // closed.
                        openVPNClient.loadConfig();
                    } catch (Exception e) {
                        ObfuscatedString obfusString3 = new ObfuscatedString(new long[]{2571442942440621929L, -593245734818828735L, 8101930704243286444L, -4796191193063044332L});
                        // The toast text is formatted from the exception's class name and message.
                        String format = String.format(obfusString3.toString(), e.getClass().getName(), e.getMessage());
                        openVPNClient.showToast(format);
                    }
                } catch (Exception e2) {
                    // Failures the inner handler doesn't catch get a fixed toast here.
                    ObfuscatedString obfusString4 = new ObfuscatedString(new long[]{5718745807722244759L, -135075189453101020L, -859254469913352529L, 6865726966859452574L});
                    openVPNClient.showToast(obfusString4.toString());
                }
            } else {
                ObfuscatedString obfusString5 = new ObfuscatedString(new long[]{2527821117349746067L, 7426952030959508207L, 7651741077219060811L, 1736152782114950988L, -8317324783671334857L, -1066938293253770259L});
                openVPNClient.showToast(obfusString5.toString());
            }
        }
    }
}
