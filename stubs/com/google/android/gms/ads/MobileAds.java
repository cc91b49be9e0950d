/* Stand-in for the ads SDK (com.google.android.gms.ads): there is never an ad to show. */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        // The listener runs before initialize returns, unlike the SDK, which calls it later.
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
