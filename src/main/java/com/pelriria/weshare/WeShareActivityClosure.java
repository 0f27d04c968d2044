package com.pelriria.weshare;

import android.os.Handler;
import android.os.Message;

import com.pelriria.weshare.protocol.UpdateEssayInfoAction;

class WeShareActivityClosure extends Handler {
    final WeShareActivity activity;

    WeShareActivityClosure(WeShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            // step the displayed counter towards the target value
            msg.arg1 = msg.arg1 + msg.arg2;
            if (msg.arg1 >= activity.todayClickCount) {
                this.activity.tvTodayClicked.setText(activity.todayClickCount + "");
            } else {
                this.activity.tvTodayClicked.setText(msg.arg1 + "");
                this.activity.handler.sendMessageDelayed(activity.handler.obtainMessage(1, msg.arg1, msg.arg2), 20L);
            }
        } else if (msg.what == 2) {
            // periodic update, postponed while refreshing, hidden or too soon after the last request
            if (!this.activity.pullListView.isRefreshing()
                    && Math.abs(activity.refreshStartTime - System.currentTimeMillis()) >= 10000L
                    && activity.visible) {
                this.activity.secondaryClient.execute(new UpdateEssayInfoAction(activity.appContext2, 0L));
            } else {
                this.activity.handler.sendEmptyMessageDelayed(2, 10000L);
            }
        }
    }
}
