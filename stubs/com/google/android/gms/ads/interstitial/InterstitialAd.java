/* Stand-in for the ads SDK (com.google.android.gms.ads.interstitial): no interstitial ever loads. */
package com.google.android.gms.ads.interstitial;

public abstract class InterstitialAd {
}
