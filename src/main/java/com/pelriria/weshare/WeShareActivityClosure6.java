package com.pelriria.weshare;

class WeShareActivityClosure6 implements Runnable {
    final WeShareActivity activity;

    WeShareActivityClosure6(WeShareActivity weShareActivity) {
        this.activity = weShareActivity;
    }

    @Override
    public void run() {
        // restart the animation from its first frame
        if (this.activity.personAnimation.isRunning()) {
            this.activity.personAnimation.stop();
        }
        this.activity.personAnimation.start();
    }
}
