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
    public void a() {
        AppLogger.e("WeShareActivity", "Crouton onRemoved");
        Crouton.a();
    }

    @Override
    public void b() {
        AppLogger.e("WeShareActivity", "Crouton onDisplayed");
    }
}
