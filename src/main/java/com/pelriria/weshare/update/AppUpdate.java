/*
 * Finds an already downloaded update package or starts one through the system DownloadManager.
 * getUpdateFile takes the file name from the last URL segment and looks for a successful download
 * whose description equals that name. If that file still exists it is returned. Otherwise a
 * download is queued, its id is saved in preferences and null is returned, so the finished file is
 * reached only through MonitorDownloadReceiver, which matches that saved id. The
 * HttpHandlerObserver callbacks only append bytes to outputBuffer when it is set.
 */
package com.pelriria.weshare.update;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.pelriria.net.HttpHandler.HttpHandlerObserver;
import com.pelriria.utils.AppLogger;
import com.pelriria.weshare.PrefManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AppUpdate implements HttpHandlerObserver{
	private static final String TAG = AppUpdate.class.getSimpleName();
	private ByteArrayOutputStream outputBuffer;
    private Context context;
    private DownloadManager downloadManager;
    private long downloadId;
    /**
     * Set as a side effect of isAlreadyDownloaded and read back by getUpdateFile, which resets it
     * to null before each check.
     */
    private File downloadedFile;

	public AppUpdate(Context context){
		this.context = context;
		downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
	}
	public static class UpdateInfo {
        public UpdateInfo() {
        }

        /**
         * Keys are read in order inside one try block. A missing or mistyped key stops the parse
         * there and leaves that field and the later ones at null or 0 instead of throwing.
         */
        public UpdateInfo(JSONObject bodyChild) {
            try {
                message = bodyChild.getString("message");
                url = bodyChild.getString("url");
                type = bodyChild.getInt("type");
                productName = bodyChild.getString("productName");
                version = bodyChild.getInt("version");
                title = bodyChild.getString("title");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        public String message;
        public String url;
        public int type;
        public String productName;
        public int version;
        public String title;
    }
	
	/**
	 * Opens the system package installer on the file through a file URI, and does nothing if the
	 * file is absent. NEW_TASK lets this start from a non-activity context such as the receiver.
	 */
	public static void installApk(Context context, File f) {

        if (f.exists()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
            context.startActivity(i);
        }

    }
	public File getUpdateFile(UpdateInfo info) throws UnsupportedEncodingException {
        File file = null;
        // Only update types 0 and 1 are handled. A null info or any other type returns null
        // without downloading.
        if (info != null && (info.type == 0 || info.type == 1)) {
            downloadedFile = null;
            if (info.url != null) {
                // The text after the last slash is URL-encoded, so a URL ending in "/app v2.apk"
                // gives "app+v2.apk". This one name serves as both the download description and
                // the destination file name.
                String fileName = URLEncoder.encode(info.url.substring(info.url.lastIndexOf("/") + 1, info.url.length()), "utf-8");
                AppLogger.d("AppUpdate","fileName=="+fileName);
                if (isAlreadyDownloaded(fileName)) {
                    AppLogger.d("AppUpdate","fileName=="+fileName+" existFile="+downloadedFile);

                    file = downloadedFile;
                } else {
                	startDownload(info.url, fileName , info.title );
                }
            }
        }
        return file;
    }
	@Override
	public void onContentLength(long length) {
		
	}
	/**
	 * Puts the file in the public Downloads directory with the file name as its description. Later
	 * queries here and in the receiver recover the name from that description.
	 */
	@SuppressLint("NewApi")
	public void startDownload(String url, String fileName, String title ){
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.setTitle(title);
		request.setDescription(fileName);
		int sdkVersion = Build.VERSION.SDK_INT;
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
		if (downloadManager != null) {
			downloadId = downloadManager.enqueue(request);
			// Saving the id lets the completion receiver recognise this download even after this
			// object is gone.
			PrefManager.getInstance(context).setDownloadId(downloadId);
		}

	}
	@Override
	public void onDataReceived(byte[] data, int count) throws IOException {
		if (outputBuffer != null) {
			outputBuffer.write(data, 0, count);
			outputBuffer.flush();
		}
	}
	@Override
	public boolean isCancelled() {
		return false;
	}
	
	/**
	 * Scans successful downloads for the first one whose description equals fileName and stores
	 * its local file in downloadedFile. Returns true only if that file is still on disk.
	 */
	@SuppressLint("NewApi")
	protected boolean isAlreadyDownloaded(String fileName) {
		boolean downloaded = false;
		DownloadManager.Query query = new DownloadManager.Query(); 
		
		query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL); 
		Cursor c = downloadManager.query(query); 
		while (c.moveToNext()) { 
			String fName = c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)); 
			
			if (!fileName.equals(fName)){
				continue;
			}
			AppLogger.d(TAG,"appUpdate query find");
			
			// From Honeycomb on, the local path comes straight from the provider. Older versions
			// rebuild it from the Downloads directory and the name.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				String localFile = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
				// A match without a local path ends the search as not downloaded, with
				// downloadedFile still null.
				if (localFile == null){
					c.close();
					return downloaded;
				}
				downloadedFile = new File(localFile);
			}else{
				downloadedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + fileName);
			}
			break;
		} 

		if (c != null) { 
			c.close(); 
		}
		
		// A match whose file has since been deleted returns false, so getUpdateFile starts a new
		// download.
		if (downloadedFile != null ){
			downloaded = downloadedFile.exists();
		}
		
		return downloaded;
	}
}
