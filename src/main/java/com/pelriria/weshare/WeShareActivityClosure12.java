package com.pelriria.weshare;

import android.content.DialogInterface;
import android.widget.Toast;

import com.pelriria.weshare.update.AppUpdate;
import com.pelriria.weshare.update.AppUpdate.UpdateInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;

class WeShareActivityClosure12 implements android.content.DialogInterface.OnClickListener {
    final WeShareActivity activity;
    private final UpdateInfo updateInfo;

    WeShareActivityClosure12(WeShareActivity activity, UpdateInfo updateInfo) {
        this.activity = activity;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        try {
            AppUpdate appupdate = new AppUpdate(this.activity.appContext2);
            File updFile = appupdate.getUpdateFile(updateInfo);
            // install a finished download, otherwise the download has just started
            if (updFile != null && updFile.exists())
                AppUpdate.installApk(this.activity.appContext2, updFile);
            else
                Toast.makeText(activity.appContext2, R.string.update_begin_download, Toast.LENGTH_LONG).show();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
