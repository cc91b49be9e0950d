/*
 * Drives the main OpenVPNClient screen under Robolectric. Each test writes a JSON config into the
 * app's files directory, builds the activity, then clicks its views, dialogs and listeners and
 * checks the fields the activity exposes. The check request, the profile import and state changes
 * finish on other threads, so the helpers poll with short real sleeps and run the main looper
 * until a dialog, file or state appears. Robolectric only records service starts, so deliver takes
 * each queued intent and feeds it to a controlled OpenVPNService; that is how the profile and
 * connect tests reach the service.
 */
package romz.dev.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ShortcutManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import checkserver.CheckServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import net.openvpn.openvpn.ProxyList;

import app.network.TrafficState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import romz.dev.vpn.core.tunnelutils.TunnelVpnService;
import romz.dev.vpn.service.OpenVPNService;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Name of the config file in the files directory that open writes before the activity starts;
     * StartTest reuses it with CONFIG.
     */
    static final String CONFIG_FILE = new ObfuscatedString(new long[]{-4838781783306571867L,
            -5316782999017156658L, 4616508119768232134L}).toString();
    /**
     * The list sizes asserted below come from these entry counts. There is one each of Networks,
     * SSLNetworks and UDPCustom, two DNSTTNetworks and two Servers, and a Profiles entry for net1.
     */
    static final String CONFIG = "{\"Networks\":[{\"n\":1}],\"SSLNetworks\":[{\"s\":1}],\"UDPCustom\":[{\"u\":1}],"
            + "\"DNSTTNetworks\":[{\"d\":1},{\"d\":2}],\"Servers\":[\"sg1\",\"us2\"],\"Profiles\":{\"net1\":\"client\"}}";

    SharedPreferences prefs;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // A saved username keeps the activity from sending the user to LoginActivity, as
        // noSavedLoginOpensLogin shows by clearing it. net1 is the profile name that the import
        // and profile tests wait for.
        prefs.edit().putString(OpenVPNClient.PREF_USERNAME, "user").putString(OpenVPNClient.PREF_SELECTED_NETWORK, "net1").commit();
    }

    /**
     * Overwrites the file with the UTF-8 bytes of text; it is static so StartTest can call it too.
     */
    static void write(File file, String text) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    OpenVPNClient open(String config) throws Exception {
        // The config is written before setup() because the assertions right after open already
        // expect the lists built from it.
        write(new File(RuntimeEnvironment.getApplication().getFilesDir(), CONFIG_FILE), config);
        return Robolectric.buildActivity(OpenVPNClient.class).setup().get();
    }

    static void idle() {
        // Runs the tasks already due on the paused main looper without moving its clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, sleeping between passes, until the latest dialog shows. */
    static AlertDialog awaitDialog(long stepMillis) throws Exception {
        // Each pass moves looper time forward by stepMillis so delayed retries fire, and the real
        // 20 ms sleep lets the background request thread progress. 400 passes bound the wait; with
        // 500 ms steps that is 200 s of looper time.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            Dialog dialog = ShadowDialog.getLatestDialog();
            // A dismissed earlier dialog can still be the latest one, so only a showing dialog
            // ends the wait.
            if (dialog != null && dialog.isShowing()) return (AlertDialog) dialog;
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog");
    }

    /** Hands every service intent the client sent to the running service. */
    static void deliver(ServiceController<OpenVPNService> service) {
        Intent intent;
        // Drains the recorded startService intents in the order they were sent.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Each intent reaches onStartCommand with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
        }
    }

    /** Starts OpenVPNService and hands it the import that the client's loadConfig sends from its thread. */
    static ServiceController<OpenVPNService> serviceWithImportedProfile(OpenVPNClient client) throws Exception {
        // The service is only created here; all its work arrives through deliver.
        ServiceController<OpenVPNService> service = Robolectric.buildService(OpenVPNService.class).create();
        File profile = new File(OpenVPNService.profileDir(client), "net1");
        // The import intent is sent from a background thread and may not be queued yet. The loop
        // retries up to 100 times at 20 ms, about 2 s, before the assertion fails.
        for (int i = 0; i < 100 && !profile.exists(); i++) {
            Thread.sleep(20);
            deliver(service);
        }
        assertTrue(profile.exists());
        return service;
    }

    static void awaitState(OpenVPNClient client, OpenVPNClient.State state) throws Exception {
        // Polls up to 100 times at 20 ms. Looper tasks run on each pass so that state changes
        // posted to the main thread are applied.
        for (int i = 0; i < 100 && client.state != state; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(state, client.state);
    }

    @Test
    public void noSavedLoginOpensLogin() {
        // With no saved username, startup starts LoginActivity and finishes the main screen.
        prefs.edit().clear().commit();
        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(client).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.isFinishing());
    }

    @Test
    public void opensWithTheConfigsLists() throws Exception {
        OpenVPNClient client = open(CONFIG);
        // The start-up network list holds two entries, and the server spinner shows both Servers.
        assertEquals(2, client.networks.size());
        assertEquals(2, client.networkSpinner.getAdapter().getCount());
        assertEquals(2, client.serverSpinner.getAdapter().getCount());
    }

    @Test
    public void protocolRadiosSetModeAndLists() throws Exception {
        OpenVPNClient client = open(CONFIG);
        View serverLayout = client.findViewById(R.id.serverLayout);
        // UDP selects mode 7, lists the single UDPCustom entry and hides the server picker. DNSTT
        // selects mode 8 and lists its two entries.
        client.findViewById(R.id.radiobtn_udp).performClick();
        assertEquals(7, client.settings.getMode());
        assertEquals(1, client.networks.size());
        assertEquals(View.GONE, serverLayout.getVisibility());
        client.findViewById(R.id.radiobtn_dnstt).performClick();
        assertEquals(8, client.settings.getMode());
        assertEquals(2, client.networks.size());
        // OpenVPN and SSH both use mode 6 and differ in the tunnel flag. OpenVPN also moves the
        // protocol spinner to position 1 and shows the server picker again.
        client.findViewById(R.id.radiobtn_ovpn).performClick();
        assertEquals(6, client.settings.getMode());
        assertFalse(client.settings.isTunnelEnabled());
        assertEquals(1, client.protocolSpinner.getSelectedItemPosition());
        assertEquals(View.VISIBLE, serverLayout.getVisibility());
        client.findViewById(R.id.radiobtn_ssh).performClick();
        assertTrue(client.settings.isTunnelEnabled());
        assertEquals(6, client.settings.getMode());
    }

    @Test
    public void arrowExpandsAndCollapsesThePanel() throws Exception {
        OpenVPNClient client = open(CONFIG);
        // Expanding shows the panel at once, but it only becomes GONE after the looper runs a
        // second past the second click.
        client.statsArrow.performClick();
        assertEquals(View.VISIBLE, client.statsPanel.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        client.statsArrow.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, client.statsPanel.getVisibility());
    }

    @Test
    public void infoDialogShows() throws Exception {
        OpenVPNClient client = open(CONFIG);
        client.findViewById(R.id.info_button).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tweakDialogNeedsItsFieldsAndSavesEachMode() throws Exception {
        OpenVPNClient client = open(CONFIG);
        client.findViewById(R.id.tweak_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button save = dialog.findViewById(R.id.custok_tweak_save);
        // Saving with an empty main input only shows a toast and leaves the dialog open. With text
        // it closes the dialog and sets mode 2.
        save.performClick();
        assertTrue(dialog.isShowing());
        assertNotNull(ShadowToast.getLatestToast());
        client.mainInput.setText("host");
        save.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, client.settings.getMode());

        client.findViewById(R.id.tweak_button).performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.custom_tweak_mode)).setSelection(1);
        // The spinner's selection callback is posted, so the looper runs before the proxy layout
        // is checked. Position 1 hides that layout, and saving then sets mode 3.
        idle();
        assertEquals(View.GONE, dialog.findViewById(R.id.custom_tweak_proxy_layout).getVisibility());
        client.mainInput.setText("key");
        dialog.findViewById(R.id.custok_tweak_save).performClick();
        assertEquals(3, client.settings.getMode());
    }

    @Test
    public void serverListDialogChoosesTheServer() throws Exception {
        OpenVPNClient client = open(CONFIG);
        client.findViewById(R.id.servers_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicking the second list row selects server spinner position 1 and dismisses the list.
        shadowOf(dialog.getListView()).performItemClick(1);
        assertEquals(1, client.serverSpinner.getSelectedItemPosition());
        assertFalse(dialog.isShowing());
    }

    /**
     * The test passes only if the status click throws NullPointerException. The method name ties
     * this to the service name the status dialog asks for.
     */
    @Test(expected = NullPointerException.class)
    public void statusDialogStopsAtItsHiddenServiceName() throws Exception {
        OpenVPNClient client = open(CONFIG);
        client.findViewById(R.id.status_button).performClick();
    }

    @Test
    public void checkIsRefusedByTheCheckServer() throws Exception {
        // CheckServer refuses every check from a local port, and the check URL preference points
        // the client at it.
        try (CheckServer server = new CheckServer()) {
            prefs.edit().putString(OpenVPNClient.PREF_CHECK_URL, server.url()).commit();
            OpenVPNClient client = open(CONFIG);
            client.connectButton.performClick();
            // The request runs off the main thread, so the refusal dialog is awaited in 10 ms
            // steps. Accepting it finishes the activity and leaves the state IDLE.
            AlertDialog dialog = awaitDialog(10);
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            assertTrue(client.isFinishing());
            assertEquals(OpenVPNClient.State.IDLE, client.state);
        }
    }

    @Test
    public void unreachableCheckServerGivesUpAfterTenTries() throws Exception {
        int port;
        // Binding port 0 and closing the socket at once gives a free local port with nothing
        // listening, so each connection attempt is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        prefs.edit().putString(OpenVPNClient.PREF_CHECK_URL, "http://localhost:" + port + "/check").commit();
        OpenVPNClient client = open(CONFIG);
        client.connectButton.performClick();
        // 500 ms steps let the retry delays pass. The final dialog's message must contain the
        // count 10.
        AlertDialog dialog = awaitDialog(500);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("10"));
    }

    @Test
    public void importedFileReplacesTheConfig() throws Exception {
        OpenVPNClient client = open(CONFIG);
        // Choice 5 with the negative button leads to a storage permission request. Granting it and
        // reporting result 0, PERMISSION_GRANTED, for request 99 opens the file dialog.
        new ConfirmDialogListener(client, 5).onClick(null, AlertDialog.BUTTON_NEGATIVE);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        client.onRequestPermissionsResult(99, new String[]{"storage"}, new int[]{0});
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        File picked = new File(client.getCacheDir(), "net" + new ObfuscatedString(new long[]{3840314900442672889L,
                8720262929624661659L}).toString());
        // The picked file holds the config Base64-encoded with a second Networks entry. Handing
        // its path to onSelectedFilePaths grows networks from 2 to 3.
        write(picked, Base64.encodeToString(CONFIG.replace("{\"n\":1}", "{\"n\":1},{\"n\":2}").getBytes(), Base64.DEFAULT));
        new ProfileCallbacks(client).onSelectedFilePaths(new String[]{picked.getPath()});
        assertEquals(3, client.networks.size());
    }

    @Test
    public void confirmDialogActions() throws Exception {
        OpenVPNClient client = open(CONFIG);
        // Choice 5 with the neutral button opens a clear dialog, whose negative button deletes the
        // imported file written just before.
        new ConfirmDialogListener(client, 5).onClick(null, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
        File imported = new File(client.getFilesDir(), new ObfuscatedString(new long[]{6009893401403898796L,
                8448179584957438646L, 6161095582545430243L}).toString());
        write(imported, "{}");
        clear.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(imported.exists());

        // With a config that is not JSON, choice 0 ends in a toast, and choice 3 finishes the
        // activity.
        write(new File(client.getFilesDir(), CONFIG_FILE), "not json");
        new ConfirmDialogListener(client, 0).onClick(null, 0);
        assertNotNull(ShadowToast.getLatestToast());
        new ConfirmDialogListener(client, 3).onClick(null, 0);
        assertTrue(client.isFinishing());
    }

    @Test
    public void profileDialogActionsReachTheService() throws Exception {
        OpenVPNClient client = open(CONFIG);
        ServiceController<OpenVPNService> service = serviceWithImportedProfile(client);
        EditText name = new EditText(client);
        name.setText("home");
        // Action 1 with the positive button renames net1 to the text in the field. The rename
        // reaches the service as a started intent, so it is delivered before the new file is
        // checked.
        new DialogActionListener(client, "net1", name, 1).onClick(null, AlertDialog.BUTTON_POSITIVE);
        deliver(service);
        assertTrue(new File(OpenVPNService.profileDir(client), "home").exists());

        // Action 0 pins a launcher shortcut whose id is the profile name.
        new DialogActionListener(client, "home", name, 0).onClick(null, AlertDialog.BUTTON_POSITIVE);
        assertEquals("home", client.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getId());

        // Saves a proxy list holding p1 with p1 enabled. The positive button on p1 must leave no
        // enabled proxy.
        prefs.edit().putString(ProxyList.KEY, "{\"p1\":{}}").putString(ProxyList.KEY + ".enabled", "p1").commit();
        new DialogActionListener(client, client.get_proxy_list(), "p1").onClick(null, AlertDialog.BUTTON_POSITIVE);
        assertNull(client.get_proxy_list().get_enabled(false));
    }

    @Test
    public void connectReachesTheConnectedStateAndDisconnects() throws Exception {
        OpenVPNClient client = open(CONFIG);
        ServiceController<OpenVPNService> service = serviceWithImportedProfile(client);
        // continueStartup is called directly, so no check request is made. The connect intent it
        // queues is then delivered to the service.
        client.continueStartup();
        deliver(service);
        // In RUNNING the progress bar reads 100. Two seconds of looper time let the stats refresh
        // show 0 B and the button read Disconnect.
        awaitState(client, OpenVPNClient.State.RUNNING);
        assertEquals(100, client.progressBar.getProgress());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("0 B", client.bytesInText.getText().toString());
        assertEquals("Disconnect", client.connectButton.getText().toString());

        // The second click sends a disconnect, and the service must receive it before the state
        // returns to IDLE.
        client.connectButton.performClick();
        deliver(service);
        awaitState(client, OpenVPNClient.State.IDLE);
        assertEquals("Connect", client.connectButton.getText().toString());
    }

    @Test
    public void tunnelModeStartsTunnelVpnServiceAndShowsItsState() throws Exception {
        OpenVPNClient client = open(CONFIG);
        // In UDP mode continueStartup starts TunnelVpnService, so any OpenVPNService intents
        // queued ahead of it are skipped.
        client.findViewById(R.id.radiobtn_udp).performClick();
        client.continueStartup();
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (intent.getComponent().getClassName().equals(OpenVPNService.class.getName()));
        assertEquals(TunnelVpnService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(TunnelVpnService.class, intent).create().startCommand(0, 1);
        idle();
        // The picked address is hidden text, so the interface is not built and the service reports it down.
        assertEquals(0xFFFF0000, client.statusText.getCurrentTextColor());
        // 0xFFFF0000 is opaque red; once the service reports down, the connect button is enabled
        // again.
        assertTrue(client.connectButton.isEnabled());
    }

    @Test
    public void interstitialCallbackClearsTheAd() throws Exception {
        OpenVPNClient client = open(CONFIG);
        // Any non-null ad will do, because only the dismissal clearing the field through the owner
        // wrapper is checked.
        client.interstitialAd = new com.google.android.gms.ads.interstitial.InterstitialAd() {};
        new InterstitialAdCallback(new OpenVPNClientAdOwner(client)).onAdDismissedFullScreenContent();
        assertNull(client.interstitialAd);
    }

    @Test
    public void statusUpdatesKeepOneHistoryTimer() throws Exception {
        OpenVPNClient client = open(CONFIG);
        client.findViewById(R.id.radiobtn_udp).performClick();
        // A second status update in UDP mode must reuse the refresh timer that the first one
        // created. The traffic history must then hold at least 300 receive samples.
        new StatusUpdateTask(client, "a", "b").run();
        java.util.Timer timer = client.refreshTimer;
        new StatusUpdateTask(client, "a", "b").run();
        assertSame(timer, client.refreshTimer);
        assertTrue(TrafficState.rxHistory.size() >= 300);
        // Cancelling the timer stops its thread from running into later tests.
        timer.cancel();
    }

    @Test
    public void notificationPermissionResultIsShown() throws Exception {
        OpenVPNClient client = open(CONFIG);
        // A TRUE permission result must show a snackbar, which the test finds by the material
        // snackbar_text id.
        new ProfileCallbacks(client).onActivityResult(Boolean.TRUE);
        idle();
        assertNotNull(client.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text));
    }
}
