/*
 * Empty Mobile Ads initialization callback: OpenVPNApplication passes it to MobileAds.initialize,
 * and it ignores the returned status.
 */
package romz.dev.vpn.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class AdInitListener implements OnInitializationCompleteListener {
    @Override
    public void onInitializationComplete(@NonNull InitializationStatus status) {
    }
}
