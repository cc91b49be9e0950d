/*
 * Loads a banner ad as soon as the mobile ads SDK reports that initialization has finished. The
 * callback keeps the AdView it was built with and requests an ad for it once the SDK calls back.
 */
package romz.dev.vpn.activities;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitCallback implements OnInitializationCompleteListener {
    public final AdView adView;

    public AdInitCallback(AdView adView) {
        this.adView = adView;
    }

    @Override // com.google.android.gms.ads.initialization.OnInitializationCompleteListener
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        // Uses a default AdRequest and does not look at the reported status, so the ad load is
        // attempted even if some adapters failed to start.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
