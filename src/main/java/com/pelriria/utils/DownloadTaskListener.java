/*
 * Callbacks through which DownloadTask reports start, progress, completion and status.
 */
package com.pelriria.utils;

public interface DownloadTaskListener {

     public void onStatusChanged(int status);
     public void onProgressUpdate(long progress, long total);
     public void onFinished(int status);
     public void onStart();
}
