/*
 * Application class that holds one AppOpenAdManager and shows an app-open ad when the process
 * comes to the foreground. Activity lifecycle callbacks record the last started activity. A
 * ProcessLifecycleOwner observer's ON_START handler then calls showAdIfAvailable on that activity.
 * AppOpenAdManager keeps the loaded ad, its load time and the loading and showing flags, and
 * FullScreenCallback resets these when an ad closes. A foreground event with no fresh ad only
 * starts a load, for a later event to use.
 */
package romz.dev.vpn.activities;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.panda912.muddy.ObfuscatedString;

import java.util.Date;

public class OpenVPNApplication extends Application implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    /**
     * Static, so it can be reached without a reference to this Application; it is set once in
     * onCreate.
     */
    public static Context appContext;
    /**
     * Last activity passed to onActivityStarted while no ad was showing; it is the target for
     * foreground ads.
     */
    public Activity currentActivity;
    public AppOpenAdManager adManager;

    @Override
    public final void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(this);
        // AdInitListener ignores the result, and loadAd does not wait for initialization to
        // finish.
        MobileAds.initialize(this, new AdInitListener());
        // The @OnLifecycleEvent(ON_START) method then runs when the whole app moves to the
        // foreground, not each time a single activity starts.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        // Must be set before any activity starts, since onActivityStarted and onMoveToForeground
        // dereference it without a null check.
        adManager = new AppOpenAdManager();
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // Do not switch the target activity while an ad is on screen
        if (!adManager.showing) {
            currentActivity = activity;
        }
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Passes a no-op listener because nothing waits for the ad at this point.
        adManager.showAdIfAvailable(currentActivity, new EmptyDismissListener());
    }

    /**
     * Called when the ad step is over: after dismissal, after a failure to show, or at once when
     * no ad is available. It is not called when an ad is already showing.
     */
    public interface DismissListener {
        void onFinished();
    }

    /**
     * Holds the single cached app-open ad and the flags that keep loads and shows from
     * overlapping. FullScreenCallback writes ad and showing directly.
     */
    public static final class AppOpenAdManager {

        public AppOpenAd ad = null;
        public boolean loading = false;
        public boolean showing = false;
        /**
         * Wall-clock time of the last successful load, in milliseconds. The window below is 4 × 60
         * × 60 × 1000 = 14,400,000 ms.
         */
        public long loadTimeMillis = 0L;

        // A loaded ad is only used for four hours
        public final boolean isAdAvailable() {
            // Example: an ad loaded at 1,000 ms is still usable at 14,400,999 ms (a gap of
            // 14,399,999), but not at 14,401,000.
            return ad != null && ((new Date()).getTime() - loadTimeMillis < 4L * (60L * 60L * 1000L));
        }

        public final void loadAd(Context context) {
            // Returns early while a load is in flight or a fresh ad exists, so at most one request
            // runs at a time.
            if (loading || isAdAvailable()) {
                return;
            }
            // Set before the request so calls made during the load are ignored; both callbacks
            // clear it.
            loading = true;
            AdRequest adReq = new AdRequest.Builder().build();

            // The ad unit id string is built at run time from a long array.
            AppOpenAd.load(context, new ObfuscatedString(new long[]{-3655338869155676443L, 1000221425849416959L,
                    5647781309219178584L, -1654220057954539309L, 5109904542646744654L, -1265833701786135367L})
                    .toString(), adReq, 1, new AppOpenAd.AppOpenAdLoadCallback() {
                @Override
                public void onAdLoaded(@NonNull AppOpenAd ad) {
                    // Qualified with AppOpenAdManager.this because the callback parameter shadows
                    // the field.
                    AppOpenAdManager.this.ad = ad;
                    loading = false;
                    // The timestamp is taken on load and starts the availability window.
                    loadTimeMillis = (new Date()).getTime();
                }

                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError adErr) {
                    // ad is left unchanged and no retry is scheduled, so the next loadAd call
                    // tries again.
                    loading = false;
                }
            });
        }

        public final void showAdIfAvailable(@NonNull final Activity activity, @NonNull DismissListener dismissListener) {
            // A second call while an ad is on screen returns without calling dismissListener, so
            // that caller never gets onFinished.
            if (showing) {
                return;
            }

            // Without a fresh ad the listener finishes at once, and a load is started for a later
            // call.
            if (!isAdAvailable()) {
                dismissListener.onFinished();
                loadAd(activity);
                return;
            }

            Log.d(new ObfuscatedString(new long[]{6310885912275306317L, 2675358248089021632L, 5636308260639718880L})
                    .toString(),
                    new ObfuscatedString(new long[]{-7519081234293299835L, 3234673469071297860L, 5895574265111165727L})
                    .toString());
            // The callback is set before show so that dismissal or a show failure resets the flags
            // and notifies dismissListener.
            ad.setFullScreenContentCallback(new FullScreenCallback(activity, this, dismissListener));
            // Set before show so that onActivityStarted for the ad's own activity leaves
            // currentActivity unchanged.
            showing = true;
            ad.show(activity);
        }

    }
}
