/*
 * Carries out the action behind several confirmation dialogs of the client activity, with the
 * action fixed by the which code given at construction. For codes 0 to 4 the pressed button is
 * ignored: code 0 reloads the config, 1 deletes one file from the app's files directory, 2 clears
 * the app's user data, and 3 and 4 close the app. Any other code dispatches on the button pressed
 * (neutral, negative or positive). Every action runs through the client, which owns the state
 * these steps change.
 */
package romz.dev.vpn.activities;

import android.app.ActivityManager;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.panda912.muddy.ObfuscatedString;

import java.io.File;

public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    /**
     * Picks the branch in onClick; values 0 to 4 act the same for every button, and any other
     * value falls to the per-button default branch.
     */
    public final int which;
    public final OpenVPNClient client;

    public ConfirmDialogListener(OpenVPNClient client, int which) {
        this.which = which;
        this.client = client;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int button) {
        OpenVPNClient openVPNClient = this.client;
        switch (this.which) {
            case 0:
                try {
                    // A failing load is caught and shown as a toast, so no exception leaves the
                    // click handler.
                    openVPNClient.loadConfig();
                    return;
                } catch (Exception unused) {
                    ObfuscatedString obfusString = new ObfuscatedString(new long[]{-8111574883048810373L, 9174851286462111286L, -1795955842943264020L, 597610316761905738L});
                    openVPNClient.showToast(obfusString.toString());
                    return;
                }
            case 1:
                File filesDir = openVPNClient.getFilesDir();
                ObfuscatedString obfusString2 = new ObfuscatedString(new long[]{6009893401403898796L, 8448179584957438646L, 6161095582545430243L});
                // The boolean result of delete is ignored, so a missing file goes unreported.
                new File(filesDir, obfusString2.toString()).delete();
                return;
            case 2:
                try {
                    // The system service is looked up by name and cast; any exception from the
                    // lookup, the cast or the clearing call is only printed, so the click then has
                    // no visible effect.
                    ActivityManager activityManager = (ActivityManager) openVPNClient.getSystemService(new ObfuscatedString(new long[]{1022739259738050087L, -4190494776558073688L}).toString());
                    activityManager.clearApplicationUserData();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                openVPNClient.closeApp();
                return;
            case 4:
                openVPNClient.closeApp();
                return;
            default:
                // The three button checks are exclusive; a button matching none of them does
                // nothing.
                if (button == DialogInterface.BUTTON_NEUTRAL) {
                    openVPNClient.onDialogNeutral();
                    return;
                }
                if (button == DialogInterface.BUTTON_NEGATIVE) {
                    ObfuscatedString obfusString3 = new ObfuscatedString(new long[]{6366118566076099877L, -4776908223696063901L, 9002917516816933826L, -1738425266652615282L, -2239721003582077909L, -67580045004204924L});
                    // Without the permission a request is made with code 99, which the result handler must match.
                    if (ContextCompat.checkSelfPermission(openVPNClient.getApplicationContext(), obfusString3.toString()) != PackageManager.PERMISSION_GRANTED) {
                        ObfuscatedString obfusString4 = new ObfuscatedString(new long[]{2120988147445486658L, 2740596693778398836L, -4704685410232951099L, -5074966568350104771L, -1838794613769227348L, 4449184130546831009L});
                        ActivityCompat.requestPermissions(openVPNClient, new String[]{obfusString4.toString()}, 99);
                        return;
                    } else {
                        openVPNClient.onPermissionGranted();
                        return;
                    }
                }
                if (button == DialogInterface.BUTTON_POSITIVE) {
                    // Both flags are set before continueAfterConfirm runs, so that method already
                    // sees the confirmed, no-longer-waiting state.
                    openVPNClient.userConfirmed = true;
                    openVPNClient.awaitingConfirm = false;
                    openVPNClient.showToast(new ObfuscatedString(new long[]{3064859724250774779L, 1351572870141329402L, -7742711769965004826L}).toString());
                    openVPNClient.continueAfterConfirm();
                    return;
                }
                return;
        }
    }
}
