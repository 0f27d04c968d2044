package com.pelriria.weshare;

class WeShareActivityClosure5 implements Runnable {
    final WeShareActivity activity;

    WeShareActivityClosure5(WeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.app.playNewXiuqiSound();
    }
}
