package com.pelriria.weshare;

import com.google.android.gms.ads.AdListener;
import com.pelriria.utils.AppLogger;

class InterstitialAdListener extends AdListener {
    final WeShareActivity activity;

    InterstitialAdListener(WeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a() {
        AppLogger.c("GoShow", "onAdLoaded");
    }

    @Override
    public void a(int errorCode) {
        AppLogger.c("GoShow", "onAdFailedToLoad code = " + errorCode);
    }

    @Override
    public void b() {
        AppLogger.c("GoShow", "onAdOpened");
    }

    @Override
    public void c() {
        AppLogger.c("GoShow", "onAdClosed");
    }

    @Override
    public void d() {
        AppLogger.c("GoShow", "onAdLeftApplication");
    }
}
