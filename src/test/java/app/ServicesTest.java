/*
 * Robolectric tests that drive the services, receivers, proxies and checks through their public
 * entry points and watch the results: local broadcasts, started activities, files, sockets and
 * fields. Keys, actions and expected texts are built with hidden, so they must match the code
 * under test byte for byte. Several tests idle the main looper, because local broadcasts and
 * posted callbacks are only delivered there. Tests that start threads bound their waits with join
 * timeouts or sleep loops, so a stuck thread fails the test instead of hanging the run.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.VpnService;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import app.net.NetUtil;
import app.net.VpnStateHolder;
import app.netcheck.LineConsumer;
import app.network.AppPrefs;
import app.network.CrashReporter;
import app.network.TlsSocketFactory;
import app.vpn.ui.ItemListScreen;
import app.vpn.ui.LogAdapter;
import app.vpn.ui.MonitorCallback;

import proxy.CertificateLoader;
import proxy.HttpConnectProxy;
import proxy.HttpsConnectProxy;
import proxy.ReachabilityChecker;
import proxy.ReachabilityPoller;
import proxy.SslProxy;
import proxy.StreamReaderThread;

import romz.dev.vpn.activities.ExceptionActivity;
import romz.dev.vpn.core.MainReceiver;
import romz.dev.vpn.core.tunnelutils.TunnelVpnService;
import romz.dev.vpn.core.tunnelutils.TunnelVpnSettings;
import romz.dev.vpn.fragment.GraphFragment;
import romz.dev.vpn.service.InjectorService;
import romz.dev.vpn.service.OpenVPNService;
import romz.dev.vpn.service.SocksHttpService;

import ui.StatusAdapter;

/** The services, receivers, proxies and checks of the first commit, through the classes they call. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    static String hidden(long... numbers) {
        return new ObfuscatedString(numbers).toString();
    }

    /** Collects the tunnel's state broadcasts. */
    static List<Boolean> tunnelStates() {
        // The receiver stays registered with the application's manager, so the list keeps filling
        // for the rest of the test. It records the boolean extra, counts a missing extra as true,
        // and only fills once the main looper is idled.
        final List<Boolean> states = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent.getBooleanExtra(hidden(-8169879330280181231L, 8386852303020385986L,
                        363015771836712181L, -8521184553443071500L, 5925074828037587119L), true));
            }
        }, new IntentFilter(hidden(8413859160541448902L, -5049566071372772744L, 2253139141106167878L, -8353993590184376368L)));
        return states;
    }

    @Test
    public void graphFragmentStopsAtItsHiddenBackgroundColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.chart);
        activity.setContentView(container);
        GraphFragment fragment = new GraphFragment();
        // commitNow runs the fragment's creation at once. The test expects an
        // IllegalArgumentException after chart is set but before started becomes true. fail()
        // throws AssertionError, which this catch does not take, so a commit that succeeds fails
        // the test.
        try {
            activity.getFragmentManager().beginTransaction().add(R.id.chart, fragment).commitNow();
            fail();
        } catch (IllegalArgumentException unknownColor) {
            assertNotNull(fragment.chart);
            assertFalse(fragment.started);
        }
    }

    /** The device's side of VpnService.Builder.establish(): an interface backed by a file. */
    @Implements(VpnService.Builder.class)
    public static class ShadowVpnBuilder {
        @Implementation
        protected ParcelFileDescriptor establish() throws IOException {
            // Returns a read-write descriptor on a cache file named tun, creating the file on
            // first use, so the service gets a usable descriptor under Robolectric instead of a
            // device interface.
            File tun = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tun");
            tun.createNewFile();
            return ParcelFileDescriptor.open(tun, ParcelFileDescriptor.MODE_READ_WRITE);
        }
    }

    @Config(shadows = ShadowVpnBuilder.class)
    @Test
    public void tunnelServiceRefusesMissingIntentAndSettingsAndStartsTheEngine() throws Exception {
        // The receiver is registered before the service starts, so no state broadcast is missed.
        List<Boolean> states = tunnelStates();
        ServiceController<TunnelVpnService> controller = Robolectric.buildService(TunnelVpnService.class).create();
        TunnelVpnService service = controller.get();
        // A null intent and an intent without the settings extra both return
        // START_STICKY_COMPATIBILITY. Only the intent that carries settings under the hidden key
        // returns START_NOT_STICKY.
        assertEquals(Service.START_STICKY_COMPATIBILITY, service.onStartCommand(null, 0, 1));
        assertEquals(Service.START_STICKY_COMPATIBILITY, service.onStartCommand(new Intent(), 0, 2));
        TunnelVpnSettings settings = new TunnelVpnSettings("localhost:8091", new String[]{"10.8.0.2/32"}, true, null,
                new String[0], new String[0], false);
        Intent start = new Intent().putExtra(hidden(-1369974291713659851L, 4534516277110078385L, 4262144743509377291L), settings);
        assertEquals(Service.START_NOT_STICKY, service.onStartCommand(start, 0, 3));
        // Idling delivers the queued local broadcasts, which arrive in the order false, false,
        // true; after that the holder reports running.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, states.get(0));
        assertEquals(false, states.get(1));
        assertEquals(true, states.get(2));
        assertTrue(VpnStateHolder.getInstance().running);
        // Destroying the service must clear the holder's controller and the thread of the
        // service's own controller.
        controller.destroy();
        assertNull(VpnStateHolder.getInstance().controller);
        assertNull(service.controller.thread);
    }

    @Test
    public void mainReceiverRelaysEachActionLocally() {
        final List<String> relayed = new ArrayList<>();
        IntentFilter filter = new IntentFilter(SocksHttpService.LOCAL_RELAY_ACTION);
        filter.addAction(SocksHttpService.LOCAL_SECONDARY_RELAY_ACTION);
        Context context = RuntimeEnvironment.getApplication();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                relayed.add(intent.getAction());
            }
        }, filter);
        // Two system actions map to the two relay actions in that order, and an unknown action
        // relays nothing, so the list must equal exactly those two.
        MainReceiver receiver = new MainReceiver();
        receiver.onReceive(context, new Intent(hidden(5225823153024985432L, -9048471977860231557L, 7852572738407052334L, -5794998288644789303L)));
        receiver.onReceive(context, new Intent(hidden(-2008123755181978869L, 8154355453449594015L, -1268583890930531246L, -8762261768947632322L)));
        receiver.onReceive(context, new Intent("other"));
        // Local broadcasts are delivered only once the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(java.util.Arrays.asList(SocksHttpService.LOCAL_RELAY_ACTION, SocksHttpService.LOCAL_SECONDARY_RELAY_ACTION), relayed);
    }

    @SuppressWarnings("removal")
    @Test
    public void crashReporterOpensExceptionActivityWithTheReport() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SecurityManager previous = System.getSecurityManager();
        // This manager allows every permission but turns System.exit into a SecurityException.
        // That exception is a RuntimeException, so the catch below takes it and the report path
        // runs to its end. The finally block restores the previous manager even when an assertion
        // fails.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            new CrashReporter(activity).uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
            fail();
        } catch (RuntimeException exitRefused) {
            // the test keeps its JVM: System.exit is refused after the report was sent
        } finally {
            System.setSecurityManager(previous);
        }
        // The activity's shadow records the intent the reporter started. That intent builds
        // ExceptionActivity, whose report text must include the exception's toString.
        Intent report = shadowOf(activity).getNextStartedActivity();
        ExceptionActivity screen = Robolectric.buildActivity(ExceptionActivity.class, report).setup().get();
        assertTrue(screen.reportText.getText().toString().contains("IllegalStateException: boom"));
    }

    @Test
    public void logAndStatusRowsShowTheirEntries() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        // The log row must show only the text up, without the bold tags of the entry's message.
        LogAdapter logs = new LogAdapter(context, new ArrayList<>(Collections.singletonList(new OpenVPNService.LogEntry("<b>up</b>"))));
        assertEquals("up", ((TextView) logs.getView(0, null, parent).findViewById(R.id.log_item)).getText().toString());
        JSONObject entry = new JSONObject().put("host", "h1");
        // StatusAdapter accepts a null activity here, and its row text is the entry's toString.
        StatusAdapter status = new StatusAdapter(context, null, new ArrayList<>(Collections.singletonList(entry)));
        assertEquals(entry.toString(), ((TextView) status.getView(0, null, parent).findViewById(R.id.log_item)).getText().toString());
    }

    @Test
    public void appPrefsListsComeFromTheImportedFileElseTheRawConfig() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the raw config has none of the hidden keys
        assertNull(AppPrefs.loadServerList(context));
        // Writing a file under the hidden name, with a two-element array under the hidden key,
        // makes loadServerList return that array. This shows the imported file is read in place of
        // the raw config.
        File file = new File(context.getFilesDir(), hidden(1429512455849239172L, -3351863400175193925L, 5252189789367028680L));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(("{\"" + hidden(7805848924976385886L, -8286652519109330375L) + "\":[{},{}]}").getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(2, AppPrefs.loadServerList(context).length());
    }

    @Test
    public void findFreePortStopsAtItsHiddenHost() throws Exception {
        // try-with-resources keeps port 8091 bound for the assertion and frees it afterwards.
        try (ServerSocket held = new ServerSocket(8091)) {
            // the host is hidden text, so no port answers and the first is taken as free
            assertEquals(8091, NetUtil.findFreePort());
        }
    }

    @Test
    public void proxiesConnectToTheirServerAndCloseItAtTheHiddenTlsName() throws Exception {
        // Port 0 lets the system pick a free port for the server that every proxy connects to.
        try (ServerSocket server = new ServerSocket(0)) {
            int port = server.getLocalPort();
            // The three proxy types are driven through the ProxyData interface toward the same
            // target, and each openConnection must end in an IOException.
            for (com.trilead.ssh2.ProxyData proxy : new com.trilead.ssh2.ProxyData[]{
                    new HttpConnectProxy("localhost", "sni", "CONNECT [host_port] HTTP/1.1[crlf][crlf]", port),
                    new HttpsConnectProxy("localhost", "sni", null, port),
                    new SslProxy("localhost", port, "sni")}) {
                try {
                    // Both timeouts are 1000 ms. A successful call reaches fail(), whose
                    // AssertionError is not caught below.
                    proxy.openConnection("localhost", port, 1000, 1000);
                    fail();
                } catch (IOException hiddenProtocol) {
                    // Accepts the connection the proxy opened. A read returning -1 means the proxy
                    // closed its end, and the 5000 ms timeout turns a socket left open into a
                    // SocketTimeoutException instead of a hang.
                    try (Socket accepted = server.accept()) {
                        // the failed connection releases its socket to the proxy
                        accepted.setSoTimeout(5000);
                        assertEquals(-1, accepted.getInputStream().read());
                    }
                }
                // close is called after the failed connection too, so it has to handle a proxy
                // whose connection already failed.
                proxy.close();
            }
        }
    }

    @Test(expected = CertificateException.class)
    public void certificateLoaderStopsAtTheHiddenCertificateType() throws Exception {
        // A PEM block with no body must make loadCertificates throw CertificateException; any
        // other outcome fails the test.
        CertificateLoader.loadCertificates("-----BEGIN CERTIFICATE-----\n-----END CERTIFICATE-----");
    }

    @Test(expected = NoSuchAlgorithmException.class)
    public void injectorTlsFactoryStopsAtTheHiddenProtocol() throws Exception {
        // The Socket is unconnected, and constructing the factory must already throw
        // NoSuchAlgorithmException.
        new TlsSocketFactory(new InjectorService(new Socket()));
    }

    @Test
    public void pollerReportsEachFailedCheckToTheMonitor() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReachabilityChecker checker = new ReachabilityChecker();
        // The checker reports to a MonitorCallback built over an ItemListScreen, so its failures
        // are counted on the monitor.
        MonitorCallback monitor = new MonitorCallback(new ItemListScreen(activity));
        checker.callback = monitor;
        ReachabilityPoller poller = new ReachabilityPoller(checker, "localhost");
        poller.start();
        // Runs up to 200 rounds of 10 ms, about two seconds in total, each idling the main looper
        // so results posted there are delivered. The loop ends as soon as one failure is counted.
        for (int i = 0; i < 200 && monitor.failedChecks == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Interrupting, then joining for up to 2000 ms, ends the polling thread before the counts
        // are checked. Exactly one failure and an unreachable state are expected.
        poller.interrupt();
        poller.join(2000);
        assertEquals(1, monitor.failedChecks);
        assertFalse(monitor.reachable);
    }

    @Test
    public void streamReaderFeedsEachLine() throws Exception {
        LineConsumer consumer = new LineConsumer();
        // Input with two newline-ended lines must give exactly a and b, with no empty line after
        // the last newline. join waits at most 2000 ms for the thread to reach the end of the
        // stream.
        StreamReaderThread reader = new StreamReaderThread(new ByteArrayInputStream("a\nb\n".getBytes()), consumer);
        reader.start();
        reader.join(2000);
        assertEquals(java.util.Arrays.asList("a", "b"), consumer.lines);
    }
}
