/*
 * Opens the app's screens other than the main one under Robolectric and checks where each leads,
 * what it shows and when it finishes. Where one screen starts another, the next screen is built
 * from the recorded intent, so it is checked as the app would reach it. The network selection test
 * borrows the config file name, the CONFIG text and the write helper from MainScreenTest.
 */
package romz.dev.vpn.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.io.File;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import romz.dev.vpn.service.OpenVPNService;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensTheMainScreenAfterItsDelay() {
        // The saved username lets the main screen built from the splash's intent stay open instead
        // of redirecting to login.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(OpenVPNClient.PREF_USERNAME, "user").commit();
        SpashActivity splash = Robolectric.buildActivity(SpashActivity.class).setup().get();
        // Five seconds of looper time lets the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(OpenVPNClient.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class, next).setup().get();
        assertTrue(client.connectButton.isShown());
    }

    @Test
    public void loginShowsErrorsForEmptyFields() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each empty field gets an error and stops the login.
        login.usernameInput.setText("");
        login.loginButton.performClick();
        assertNotNull(login.usernameInput.getError());
        login.usernameInput.setText("user");
        login.passwordInput.setText("");
        login.loginButton.performClick();
        assertNotNull(login.passwordInput.getError());
        login.passwordInput.setText("secret");
        // With both fields filled the click goes further. If it throws NullPointerException, the
        // screen must not have finished.
        try {
            login.loginButton.performClick();
        } catch (NullPointerException hiddenServiceName) {
            // the connectivity service is asked for by hidden name, so the login stops there
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void mainScreenMenuOpensAboutPreferencesAndResellerPanel() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(OpenVPNClient.PREF_USERNAME, "user").commit();
        OpenVPNClient client = Robolectric.buildActivity(OpenVPNClient.class).setup().get();
        Class<?>[] screens = {OpenVPNAbout.class, OpenVPNPrefs.class, ResellerPanelActivity.class};
        for (int i = 0; i < screens.length; i++) {
            // Menu item ids 1, 2 and 3 start, in order, the about, preferences and reseller panel
            // screens. Each one is built from its intent and must stay open.
            client.onOptionsItemSelected(new RoboMenuItem(i + 1));
            Intent intent = shadowOf(client).getNextStartedActivity();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity((Class<? extends Activity>) screens[i], intent).setup().get();
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void aboutShowsVersionAndCore() {
        OpenVPNAbout about = Robolectric.buildActivity(OpenVPNAbout.class).setup().get();
        // The about text must contain 1.0, the core label must show get_openvpn_core_platform, and
        // the expiry group must be hidden.
        assertTrue(((TextView) about.findViewById(R.id.about_text)).getText().toString().contains("1.0"));
        assertEquals(about.get_openvpn_core_platform(), ((TextView) about.findViewById(R.id.core_text)).getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.about_expire_group).getVisibility());
    }

    @Test
    public void disconnectScreenSendsTheDisconnectAndCloses() {
        OpenVPNDisconnect screen = Robolectric.buildActivity(OpenVPNDisconnect.class).setup().get();
        // Creating the screen alone sends the disconnect action as a service start and finishes
        // the screen.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(OpenVPNService.ACTION_DISCONNECT, intent.getAction());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void selectNetworkListsTheConfigAndSavesAPick() throws Exception {
        String name = new ObfuscatedString(new long[]{4483658181665636738L, 4213350770674319796L}).toString();
        // Replaces the first Networks entry with one whose key is the name built above and whose
        // value is net7.
        MainScreenTest.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), MainScreenTest.CONFIG_FILE),
                MainScreenTest.CONFIG.replace("{\"n\":1}", "{\"" + name + "\":\"net7\"}"));
        SelectNetworkActivity screen = Robolectric.buildActivity(SelectNetworkActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.network_list);
        // The list shows three rows. Picking row 0 saves net7 as the selected network and returns
        // RESULT_OK.
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        assertEquals("net7", PreferenceManager.getDefaultSharedPreferences(screen).getString(OpenVPNClient.PREF_SELECTED_NETWORK, null));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

        screen = Robolectric.buildActivity(SelectNetworkActivity.class).setup().get();
        // A fresh screen closed with the home button returns RESULT_CANCELED and finishes.
        screen.findViewById(R.id.select_network_home_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void resellerPanelShowsProgressAndGoesBack() {
        ActivityController<ResellerPanelActivity> controller = Robolectric.buildActivity(ResellerPanelActivity.class).setup();
        ResellerPanelActivity panel = controller.get();
        // The web view has loaded a page by the end of setup.
        assertNotNull(shadowOf(panel.webView).getLastLoadedUrl());
        ResellerPanelActivity.ProgressChromeClient chrome = panel.new ProgressChromeClient();
        // Progress below 100 shows on the bar, and progress 100 resets it to 0.
        chrome.onProgressChanged(panel.webView, 40);
        assertEquals(40, panel.progressBar.getProgress());
        chrome.onProgressChanged(panel.webView, 100);
        assertEquals(0, panel.progressBar.getProgress());
        // Back goes back inside the web view while it can. The screen only finishes once the web
        // view cannot go back.
        shadowOf(panel.webView).setCanGoBack(true);
        panel.onBackPressed();
        assertEquals(1, shadowOf(panel.webView).getGoBackInvocations());
        assertFalse(panel.isFinishing());
        shadowOf(panel.webView).setCanGoBack(false);
        panel.onBackPressed();
        assertTrue(panel.isFinishing());
    }
}
