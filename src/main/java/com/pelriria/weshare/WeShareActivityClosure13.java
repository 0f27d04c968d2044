package com.pelriria.weshare;

class WeShareActivityClosure13 implements Runnable {
    final WeShareActivity activity;

    WeShareActivityClosure13(WeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.backPressed = false;
    }
}
