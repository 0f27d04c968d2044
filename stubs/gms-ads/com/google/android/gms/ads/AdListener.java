// Stand-in for Google Mobile Ads (not served on Maven Central): AdListener, what hears about an ad's life.
package com.google.android.gms.ads;

public abstract class AdListener {

    /** The ad loaded. */
    public void onAdLoaded() {
    }

    /** The ad failed to load, with this error code. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** The ad opened. */
    public void onAdOpened() {
    }

    /** The ad closed. */
    public void onAdClosed() {
    }

    /** The user left the app through the ad. */
    public void onAdLeftApplication() {
    }
}
