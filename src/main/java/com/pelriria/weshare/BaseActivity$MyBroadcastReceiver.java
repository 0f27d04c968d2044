package com.pelriria.weshare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 class MyBroadcastReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    MyBroadcastReceiver(BaseActivity act) {
        this.activity = act;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        activity.onActionReceived(action, intent);
    }
}
