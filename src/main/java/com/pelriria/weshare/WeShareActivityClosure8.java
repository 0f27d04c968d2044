package com.pelriria.weshare;

import com.pelriria.net.AsyncClient.AsyncClientListener;
import com.pelriria.weshare.db.DBAdapter;

class WeShareActivityClosure8 implements AsyncClientListener {
    final WeShareActivity activity;
    private final long essayId;
    private final int position;

    WeShareActivityClosure8(WeShareActivity activity, long j, int i) {
        this.activity = activity;
        this.essayId = j;
        this.position = i;
    }

    @Override
    public void onRequestComplete(int code, int requestCode, Object object) {
        this.activity.dismissProgressDialog();
        if (code == 0) {
            DBAdapter.getInstance(activity.appContext2).deleteEssay(this.essayId);
            this.activity.essayListModel.removeData(this.position);
            this.activity.refreshList();
        }
    }

    @Override
    public void onLoadStart() {
        this.activity.showProgressDialog(activity.getString(R.string.waiting));
    }
}
