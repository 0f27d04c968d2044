package com.pelriria.weshare;

import com.pelriria.utils.AppLogger;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.LifecycleCallback;

class WeShareActivityClosure7 implements LifecycleCallback {
    final WeShareActivity activity;

    WeShareActivityClosure7(WeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRemoved() {
        AppLogger.e("WeShareActivity", "Crouton onRemoved");
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onDisplayed() {
        AppLogger.e("WeShareActivity", "Crouton onDisplayed");
    }
}
