/*
 * Logs each interstitial ad lifecycle event reported by the ads library under the "GoShow" tag,
 * adding the error code when a load fails, and takes no other action.
 */
package com.pelriria.weshare;

import com.google.android.gms.ads.AdListener;
import com.pelriria.utils.AppLogger;

class InterstitialAdListener extends AdListener {
    final WeShareActivity activity;

    InterstitialAdListener(WeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        AppLogger.logInfo("GoShow", "onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        AppLogger.logInfo("GoShow", "onAdFailedToLoad code = " + errorCode);
    }

    @Override
    public void onAdOpened() {
        AppLogger.logInfo("GoShow", "onAdOpened");
    }

    @Override
    public void onAdClosed() {
        AppLogger.logInfo("GoShow", "onAdClosed");
    }

    @Override
    public void onAdLeftApplication() {
        AppLogger.logInfo("GoShow", "onAdLeftApplication");
    }
}
