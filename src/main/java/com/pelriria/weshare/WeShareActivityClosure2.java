package com.pelriria.weshare;

import com.pelriria.net.AsyncClient.AsyncClientListener;
import com.pelriria.weshare.model.EssayListModel;

class WeShareActivityClosure2 implements AsyncClientListener {
    final WeShareActivity activity;

    WeShareActivityClosure2(WeShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRequestComplete(int code, int requestCode, Object object) {
        if (activity.alive) {
            if (code == 0) {
                this.activity.showTodayBubbles();
                EssayListModel model = (EssayListModel) object;
                this.activity.essayListModel.getNewListData(model.getListdata(), model.getTotalnum());
                this.activity.refreshList();
            }
            this.activity.handler.sendEmptyMessageDelayed(2, 10000);
        }
    }

    @Override
    public void onLoadStart() {
        this.activity.refreshStartTime = System.currentTimeMillis();
    }
}
