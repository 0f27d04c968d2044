package com.pelriria.weshare;

import android.content.DialogInterface;

class WeShareActivityClosure11 implements android.content.DialogInterface.OnClickListener {
    final WeShareActivity activity;

    WeShareActivityClosure11(WeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
