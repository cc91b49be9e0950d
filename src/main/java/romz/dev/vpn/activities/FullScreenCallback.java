/*
 * Handles an app-open ad leaving the screen. Whether the ad was dismissed or failed to show, it
 * clears the manager's ad and showing flag, tells the DismissListener, then starts loading the
 * next ad for the same activity. The ad and showing fields are state shared with AppOpenAdManager.
 */
package romz.dev.vpn.activities;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class FullScreenCallback extends FullScreenContentCallback {

    public final OpenVPNApplication.AppOpenAdManager manager;
    public final OpenVPNApplication.DismissListener listener;
    public final Activity activity;

    public FullScreenCallback(Activity activity, OpenVPNApplication.AppOpenAdManager manager, OpenVPNApplication.DismissListener listener) {
        this.manager = manager;
        this.listener = listener;
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Clearing ad first makes isAdAvailable false, so the loadAd call below is not blocked by
        // the old ad. Clearing showing lets the next showAdIfAvailable call proceed.
        manager.ad = null;
        manager.showing = false;
        listener.onFinished();
        manager.loadAd(activity);
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adErr) {
        manager.ad = null;
        manager.showing = false;
        listener.onFinished();
        manager.loadAd(activity);
    }

    @Override
    public void onAdShowedFullScreenContent() {
    }
}
