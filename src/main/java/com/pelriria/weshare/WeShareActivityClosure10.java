package com.pelriria.weshare;

import android.content.DialogInterface;

class WeShareActivityClosure10 implements android.content.DialogInterface.OnClickListener {
    final WeShareActivity activity;

    WeShareActivityClosure10(WeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.openMarket();
    }
}
