/*
 * Handles full-screen lifecycle events for an interstitial ad, reaching the activity through the
 * owner object rather than holding the client directly.
 */
package romz.dev.vpn.activities;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.panda912.muddy.ObfuscatedString;

/**
 * When a full-screen ad ends, whether dismissed or failed to show, the client's interstitialAd field is
 * cleared so the same ad object is not shown again.
 */
public final class InterstitialAdCallback extends FullScreenContentCallback {
    /**
     * The client is read from the owner each time an event fires rather than being copied at
     * construction.
     */
    public final OpenVPNClientAdOwner owner;

    public InterstitialAdCallback(OpenVPNClientAdOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        OpenVPNClient client = owner.client;
        client.interstitialAd = null;

        // Only the dismissal path shows a toast. A failure to show just clears the field, with no
        // message.
        client.showToast(
                new ObfuscatedString(
                                new long[] {
                                    -9128705337200474785L,
                                    337047205345455191L,
                                    4769531628044189222L,
                                    3883890502496948068L,
                                    -6377182496154036474L,
                                    6273824090672024102L
                                })
                        .toString());
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        owner.client.interstitialAd = null;
    }

    @Override
    public final void onAdShowedFullScreenContent() {}
}
