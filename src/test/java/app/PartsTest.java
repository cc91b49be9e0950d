/*
 * Robolectric tests of app parts that can be built alone: the app-open ad manager and its
 * full-screen callback, network and server list rows, the local address picker, native library
 * extraction from an APK, tunnel settings parceling, flip-share animation listeners and chart data
 * access. Each test builds the object directly, drives one method and asserts on fields, views or
 * files. Texts and keys that must match exactly are built with hidden. Tests whose code posts work
 * idle the main looper before asserting.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.Parcel;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.panda912.muddy.ObfuscatedString;
import com.phnet.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import me.wangyuwei.flipshare.FlipShareView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.chart.ChartDataAccess;
import app.net.LocalAddressPicker;
import app.net.NativeLibExtractor;
import app.share.FlipFrameListener;
import app.share.FlipProgressListener;
import app.vpn.ui.NetworkAdapter;
import app.vpn.ui.ServerAdapter;

import romz.dev.vpn.activities.FullScreenCallback;
import romz.dev.vpn.activities.OpenVPNApplication;
import romz.dev.vpn.core.tunnelutils.TunnelVpnSettings;

/** The first commit's parts that work on their own: ads, list rows, addresses, libraries, settings, animations, charts. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {
    static String hidden(long... numbers) {
        return new ObfuscatedString(numbers).toString();
    }

    @Test
    public void appOpenAdManagerWithoutAdFinishesAtOnceAndAsksForALoad() {
        // Robolectric returns the application class named in the manifest, so this cast only holds
        // while that class is OpenVPNApplication.
        OpenVPNApplication app = (OpenVPNApplication) RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean finished = new AtomicBoolean();
        // With no ad loaded, showAdIfAvailable runs the completion at once and starts a load, so
        // loading is already true before the looper runs.
        app.adManager.showAdIfAvailable(activity, () -> finished.set(true));
        assertTrue(finished.get());
        assertTrue(app.adManager.loading);
        // Idling lets the load finish without an ad, so afterwards loading is false and no ad is
        // available.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(app.adManager.loading);
        assertFalse(app.adManager.isAdAvailable());
    }

    @Test
    public void fullScreenCallbackReleasesTheAdAndReloads() {
        OpenVPNApplication.AppOpenAdManager manager = new OpenVPNApplication.AppOpenAdManager();
        // showing is set as if an ad were on screen; dismissal must clear it, run the completion
        // and start a new load.
        manager.showing = true;
        AtomicBoolean finished = new AtomicBoolean();
        new FullScreenCallback(Robolectric.buildActivity(Activity.class).get(), manager, () -> finished.set(true))
                .onAdDismissedFullScreenContent();
        assertFalse(manager.showing);
        assertTrue(finished.get());
        assertTrue(manager.loading);
    }

    @Test
    public void networkRowsCleanTheNameChooseTheIconAndLabelTheType() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String gtm = hidden(-3767919717091728077L, 1366049759817678906L);
        // The entry has three keys built by hidden: an empty value, a name that contains the gtm
        // text padded with spaces, and the number 3.
        JSONObject entry = new JSONObject()
                .put(hidden(5318610232720270888L, 8914929151937742019L), "")
                .put(hidden(9153455432282557984L, 8268837741083448541L), "  My " + gtm + " net  ")
                .put(hidden(-8606679501308693528L, -2065930664689128408L, -8777874198435539659L), 3);
        NetworkAdapter adapter = new NetworkAdapter(context, new ArrayList<>(Collections.singletonList(entry)));
        FrameLayout row = (FrameLayout) new FrameLayout(context);
        // The row is put into a parent so that findViewById can search the inflated views.
        row.addView(adapter.getView(0, null, row));
        // The row trims the name, hides the info view for this entry, labels the type with a fixed
        // text and shows the gtm drawable for a name containing that text. iconForName returns
        // geim_icon for a name without it.
        assertEquals("My " + gtm + " net", ((TextView) row.findViewById(R.id.network_item_title)).getText().toString());
        assertEquals(android.view.View.GONE, row.findViewById(R.id.network_item_info).getVisibility());
        assertEquals(hidden(7037563962615161834L, -3966904945049868560L),
                ((TextView) row.findViewById(R.id.tunnel_type)).getText().toString());
        assertEquals(R.drawable.gtm, shadowOf(((ImageView) row.findViewById(R.id.network_item_icon)).getDrawable())
                .getCreatedFromResId());
        assertEquals(R.drawable.geim_icon, NetworkAdapter.iconForName("other"));
    }

    @Test
    public void serverRowsFallBackToTheAppText() {
        Context context = RuntimeEnvironment.getApplication();
        // The padded name is trimmed, the description falls back to R.string.app and the icon is
        // geim_icon.
        ServerAdapter adapter = new ServerAdapter(context, new ArrayList<>(Collections.singletonList(" Server 1 ")));
        FrameLayout row = new FrameLayout(context);
        row.addView(adapter.getView(0, null, row));
        assertEquals("Server 1", ((TextView) row.findViewById(R.id.server_item_title)).getText().toString());
        assertEquals(context.getString(R.string.app), ((TextView) row.findViewById(R.id.server_description)).getText().toString());
        assertEquals(R.drawable.geim_icon, shadowOf(((ImageView) row.findViewById(R.id.server_item_icon)).getDrawable())
                .getCreatedFromResId());
    }

    @Test
    public void localAddressPickerTakesTheFirstAddressLeft() {
        // A new picker fills its address on construction, and that address must equal the fixed
        // expected text.
        assertEquals(hidden(280569492094968903L, 1254954935033654056L), new LocalAddressPicker().address);
    }

    @Test
    public void nativeLibraryIsExtractedFromTheApk() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), "app.apk");
        // Builds an APK in the cache directory holding one three-byte entry. The entry's path
        // joins hidden pieces with the ABI x86 and the library name tun.
        String entry = hidden(-4921628253936469092L, 585841027896388715L) + "x86" + hidden(2925404061313917160L, 1215995861940198881L)
                + "tun" + hidden(-8962774593038477791L, -467176447051460397L);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.write("ELF".getBytes(StandardCharsets.UTF_8));
        }
        // Pointing sourceDir at that file makes extractLibrary read it as the app's APK.
        context.getApplicationInfo().sourceDir = apk.getPath();
        File dest = new File(context.getFilesDir(), "libtun.so");
        // The entry is copied to dest, all three bytes, and marked executable. A library name with
        // no matching entry returns false.
        assertTrue(NativeLibExtractor.extractLibrary(context, "tun", dest, "x86"));
        assertEquals(3, dest.length());
        assertTrue(dest.canExecute());
        assertFalse(NativeLibExtractor.extractLibrary(context, "other", new File(context.getFilesDir(), "x"), "x86"));
    }

    @Test
    public void tunnelSettingsSurviveAParcel() {
        TunnelVpnSettings settings = new TunnelVpnSettings("localhost:8091", new String[]{"a"}, true, "d",
                new String[]{"dns"}, new String[]{"app"}, true);
        Parcel parcel = Parcel.obtain();
        settings.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0, because otherwise createFromParcel would start
        // reading after the written data.
        parcel.setDataPosition(0);
        TunnelVpnSettings copy = TunnelVpnSettings.CREATOR.createFromParcel(parcel);
        assertEquals("localhost:8091", copy.server);
        // After the round trip, the fields are checked by name: enabled, ipv4 and verbose come
        // back true, and useTcp, useUdp and allowLan come back false.
        assertTrue(copy.enabled && copy.ipv4 && copy.verbose);
        assertFalse(copy.useTcp || copy.useUdp || copy.allowLan);
        assertEquals("dns", copy.dnsServers[0]);
        assertEquals("app", copy.excludedApps[0]);
        assertEquals("d", copy.domain);
    }

    @Test
    public void flipListenersCopyTheAnimatedValue() {
        FlipShareView view = new FlipShareView(RuntimeEnvironment.getApplication());
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // At fraction 0.5, a float animator from 0 to 1 has the animated value 0.5, and each
        // listener copies that value into its view field. FlipFrameListener also stores its index,
        // 2.
        animator.setCurrentFraction(0.5f);
        new FlipFrameListener(view, 2).onAnimationUpdate(animator);
        new FlipProgressListener(view).onAnimationUpdate(animator);
        assertEquals(0.5f, view.flipFrame, 0f);
        assertEquals(0.5f, view.progress, 0f);
        assertEquals(2, view.flipIndex);
    }

    @Test
    public void chartDataAccessGivesTheChartsData() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication(), null);
        // Before setData the chart holds no data, so dataOf returns null; afterwards it returns
        // the same LineData instance.
        assertNull(ChartDataAccess.dataOf(chart));
        LineData data = new LineData(new ArrayList<>());
        chart.setData(data);
        assertSame(data, ChartDataAccess.dataOf(chart));
    }
}
