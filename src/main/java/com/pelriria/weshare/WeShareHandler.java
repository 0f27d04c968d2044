/*
 * Runs two self-rescheduling loops for the activity through its message queue. UPDATE_COUNT
 * messages raise the today-click counter on screen in steps every 20 ms until it reaches
 * activity.todayClickCount. UPDATE_ESSAY_INFO messages start an essay info update when allowed, or
 * else try again in 10 seconds. Both branches read activity state and post follow-up messages
 * through activity.handler.
 */
package com.pelriria.weshare;

import android.os.Handler;
import android.os.Message;

import com.pelriria.weshare.protocol.UpdateEssayInfoAction;

class WeShareHandler extends Handler {
    final WeShareActivity activity;

    WeShareHandler(WeShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == WeShareActivity.UPDATE_COUNT) {
            // step the displayed counter towards the target value
            msg.arg1 = msg.arg1 + msg.arg2;
            // arg1 holds the value on screen and arg2 the step, which must be positive for the
            // loop to end. For example, with arg1 0, arg2 7 and a target of 20, the counter shows
            // 7 and 14, then 21 is at least 20, so 20 is shown and no message is posted.
            if (msg.arg1 >= activity.todayClickCount) {
                this.activity.tvTodayClicked.setText(activity.todayClickCount + "");
            } else {
                this.activity.tvTodayClicked.setText(msg.arg1 + "");
                this.activity.handler.sendMessageDelayed(activity.handler.obtainMessage(WeShareActivity.UPDATE_COUNT, msg.arg1, msg.arg2), 20L);
            }
        } else if (msg.what == WeShareActivity.UPDATE_ESSAY_INFO) {
            // periodic update, postponed while refreshing, hidden or too soon after the last request
            if (!this.activity.pullListView.isRefreshing()
                    && Math.abs(activity.refreshStartTime - System.currentTimeMillis()) >= 10000L
                    && activity.visible) {
                // Math.abs keeps the 10-second gap in force even if refreshStartTime lies ahead of
                // the clock. Only the else branch reschedules this message.
                this.activity.updateInfoClient.execute(new UpdateEssayInfoAction(activity.appContext, 0L));
            } else {
                this.activity.handler.sendEmptyMessageDelayed(WeShareActivity.UPDATE_ESSAY_INFO, 10000L);
            }
        }
    }
}
