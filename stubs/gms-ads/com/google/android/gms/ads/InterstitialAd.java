// Stand-in for Google Mobile Ads (not served on Maven Central): InterstitialAd, a full-screen ad.
// No ad is ever loaded: each loadAd is counted for tests in InterstitialAd.loadRequests and answered with
// a failed load, error code 3 (no ad to fill the request).
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    /** How many times loadAd was called. */
    public static int loadRequests;

    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener listener;
    private String adUnitId;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Sets the listener. */
    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loadRequests++;
        if (listener != null) {
            // Answered within loadAd, unlike the SDK, which answers asynchronously.
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    /** Is an ad loaded: never. */
    public boolean isLoaded() {
        return false;
    }

    /** Shows the loaded ad: there is none. */
    public void show() {
    }
}
