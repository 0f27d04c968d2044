/*
 * Handles the system download-complete broadcast. If the finished download's id equals the id
 * AppUpdate saved in preferences, the saved id is cleared and the download is queried. When its
 * status is successful and the file exists, the installer is opened on it. Broadcasts for any
 * other download are ignored.
 */
package com.pelriria.weshare.update;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;

import com.pelriria.weshare.PrefManager;

import java.io.File;

public class MonitorDownloadReceiver extends BroadcastReceiver {

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equalsIgnoreCase(action)) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            // -1 is the fallback when the extra is absent. Because the saved id is also checked
            // against -1, such a broadcast never matches.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            File downloadedFile = null;
            long appDownloadId = PrefManager.getInstance(context).getDownloadId();
            if (appDownloadId != -1 && downloadId == appDownloadId) {
            	// The id is cleared before the status is checked, so one download triggers this
            	// branch at most once, whether it succeeded or failed.
            	PrefManager.getInstance(context).setDownloadId(-1);
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downloadManager.query(query);
                // Only a successful status yields a file. A failed or missing row leaves
                // downloadedFile null, and nothing is installed.
                if (cursor != null && cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    	downloadedFile = new File(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME)));
                    }else{
                    	// Before Honeycomb the path is rebuilt from the Downloads directory and
                    	// the description, which AppUpdate set to the file name.
                    	downloadedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)));
                    }
               }
                if (cursor != null) {
                    cursor.close();
                }
            }
            if (downloadedFile != null && downloadedFile.exists()) {

                AppUpdate.installApk(context, downloadedFile);
            }

        }
	}

}
