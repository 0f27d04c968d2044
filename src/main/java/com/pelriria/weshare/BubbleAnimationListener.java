/*
 * Hides a view when its animation ends and then, after a short delay, detaches it from the
 * activity's top frame layout. Each listener is bound to one view, and start and repeat events are
 * ignored.
 */
package com.pelriria.weshare;

import android.view.View;
import android.view.animation.Animation;

import com.pelriria.utils.AppLogger;

class BubbleAnimationListener implements Animation.AnimationListener {
    final WeShareActivity activity;
    private final View view;

    BubbleAnimationListener(WeShareActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        AppLogger.e("WeShareActivity", "onAnimationEnd=" + animation.toString());
        // GONE takes the view out of layout at once. The removal from flMainTop is posted 100 ms
        // later through the activity's handler, so it runs after this callback has returned.
        view.setVisibility(View.GONE);
        this.activity.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BubbleAnimationListener.this.activity.flMainTop.removeView(view);
            }
        }, 100);
    }
}
