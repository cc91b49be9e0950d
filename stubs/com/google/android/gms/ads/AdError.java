/* Stand-in for the ads SDK (com.google.android.gms.ads): why an ad did not come. */
package com.google.android.gms.ads;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
