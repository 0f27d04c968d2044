package com.pelriria.weshare;

import android.view.View;

class WeShareActivityClosure4 implements Runnable {
    final WeShareActivity activity;
    private final int fromValue;
    private final int toValue;

    WeShareActivityClosure4(WeShareActivity activity, int i, int i2) {
        this.activity = activity;
        this.fromValue = i;
        this.toValue = i2;
    }

    @Override
    public void run() {
        this.activity.imgMark.setVisibility(View.GONE);
        this.activity.showBubble(this.fromValue, this.toValue);
    }
}
