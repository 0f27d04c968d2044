/*
 * Downloads one URL on a background thread with Apache HttpClient, writing the body to the file at
 * dest, or to an in-memory buffer when dest is null. AsyncTask runs the listener's onStart before
 * the work, onProgressUpdate for each published chunk, and onFinished with the final status
 * afterwards. onStatusChanged is called from the background thread only after a 200 response has
 * been read to the end. status starts at 1 and becomes 0 only then, so another response code or a
 * caught exception makes onFinished report 1.
 */
package com.pelriria.utils;

import android.os.AsyncTask;

import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class DownloadTask extends AsyncTask<Void, Long, Void> {

	private DownloadTaskListener listener;
    private String url;
    private String dest;
    private ByteArrayOutputStream outputBuffer = new ByteArrayOutputStream();
    /**
     * Written on the background thread and read by onPostExecute once the work has returned.
     */
    private int status = 1; // 1: in progress; 0: completed
    
    public DownloadTask(String url, String dest, DownloadTaskListener listener){
    	this.url = url;
    	this.dest = dest;
    	this.listener = listener;
    }

	@Override
	protected Void doInBackground(Void... params) {
	    // The first client only lends its default params and scheme registry to a second client
	    // that has a thread-safe pool; its own manager is shut down, and only the second client is
	    // used.
	    HttpClient client = new DefaultHttpClient();
	    ClientConnectionManager mgr = client.getConnectionManager();
	    HttpParams par = client.getParams();
	    HttpClient httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(par, mgr.getSchemeRegistry()),par);
	    mgr.shutdown();
	    HttpGet httpGet = new HttpGet(url);
	    AppLogger.logError("DownloadTask httpGet="+url);
	    httpGet.setHeader("Accept", "*/*");
	    httpGet.setHeader("Connection", "close");
	    
	    HttpParams connParam = httpGet.getParams();
	    // Values are milliseconds: 15 s to connect and 25 s of socket read inactivity.
	    HttpConnectionParams.setConnectionTimeout(connParam, 15*1000);
	    HttpConnectionParams.setSoTimeout(connParam, 25*1000);
	    
	    OutputStream output = null;
	    try {
	        HttpResponse resp = httpClient.execute(httpGet);
	        int responseCode = resp.getStatusLine().getStatusCode();
	        AppLogger.logError("DownloadTask responseCode="+responseCode);
	        // Any other status code skips the body and leaves status at 1.
	        if (responseCode == 200) {
	            InputStream inputStream = resp.getEntity().getContent();
	            long progress = 0;
	            
	            // HttpEntity reports a negative length when the server sends none, and that value
	            // still reaches listeners as total.
	            long total = resp.getEntity().getContentLength();
	            AppLogger.logError("DownloadTask total="+total);

	            byte[] buffer = new byte[2048];
	            output = outputBuffer;
	            // A FileOutputStream on dest replaces any existing content of that file.
	            if (dest != null) {
	                output = new FileOutputStream(dest);
	            }
	            int readBytes = 0;
	            // Reads up to 2048 bytes per pass and reports the running count; a 5000-byte body
	            // read in full buffers reports 2048, 4096, then 5000.
	            while ((readBytes = inputStream.read(buffer, 0, buffer.length)) != -1) {
	                if (output != null) {
		                output.write(buffer, 0, readBytes);
		                output.flush();
	                }
	                progress += readBytes;
	                publishProgress(progress, total);
	            }
	            if (dest != null) {
	                output.close();
	            }
	            inputStream.close();
	            status = 0;
	            if(listener != null){
	            	listener.onStatusChanged(status);
	            }
	        }
	    } catch(org.apache.http.client.ClientProtocolException e1){
	    	e1.printStackTrace();
	    } catch(java.io.IOException e2) {
	    	e2.printStackTrace();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        // shutting the pool down closes the response's stream too
	        httpClient.getConnectionManager().shutdown();
	        // Closes the stream whatever path was taken, ignoring any error from closing.
	        IoUtils.closeSilently(output);
	    }
	    
	    return null;
	}
	    
	@Override
	protected void onProgressUpdate(Long... params){
		// Values arrive in the order publishProgress sent them: bytes so far, then total.
		long progress = params[0];
		long total = params[1];
	    if(listener != null){
	    	listener.onProgressUpdate(progress, total);
	    }
	}
	    
	@Override
	protected void onPostExecute(Void param){
	    if(listener != null){
	    	// Runs on the UI thread after doInBackground returns, including after a caught
	    	// exception.
	    	listener.onFinished(status);
	    }
	}

	protected void onPreExecute() {
	    if(listener != null){
	    	listener.onStart();
	    }
	}
}
