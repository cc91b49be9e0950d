/* Stand-in for the ads SDK (com.google.android.gms.ads.initialization). */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
