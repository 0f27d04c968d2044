package com.pelriria.weshare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.pelriria.net.UploadFile;
import com.pelriria.utils.DownloadTask;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.Utils;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class EssayPreviewActivity$UploadTask extends AsyncTask<Void, Void, Boolean>
{
  final EssayPreviewActivity activity;
  Context context;
  File file;
  boolean succeeded = false;

  public EssayPreviewActivity$UploadTask(EssayPreviewActivity activity, Context context, File file)
  {
    super();
    this.activity = activity;
    this.context = context;
    this.file = file;
  }

  protected Boolean doInBackground(Void[] params)
  {
    try
    {
      File imgFile = ImageUtils.compressCachedImage(file);
      if (!imgFile.exists()) return succeeded;
      UploadFile uf = new UploadFile(context);

      String result = uf.upload(imgFile, "all");
      if (!TextUtils.isEmpty(result)) {
        JSONObject responseObj = new JSONObject(result);
        if ((responseObj.has("code")) && (responseObj.getInt("code") == 1)) {
          if (responseObj.has("url")) activity.shareObject.smallImageUrl = responseObj.getString("url");
          if (responseObj.has("smallIcon")) {
            activity.shareObject.smallImageUrl = responseObj.getString("smallIcon");
            try {
              String cachePath = Utils.getImageCachePath(activity.shareObject.smallImageUrl);
              File f = new File(cachePath);
              if (!f.exists()) new DownloadTask(activity.shareObject.smallImageUrl, cachePath, null).executeOnExecutor(MainApplication.fixedThreadPool, new Void[0]);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (responseObj.has("largeIcon")) {
            activity.shareObject.largeImageUrl = responseObj.getString("largeIcon");
            try {
              String cachePath = Utils.getImageCachePath(activity.shareObject.largeImageUrl);
              File f = new File(cachePath);
              if (!f.exists()) new DownloadTask(activity.shareObject.largeImageUrl, cachePath, null).executeOnExecutor(MainApplication.fixedThreadPool, new Void[0]);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
          if (responseObj.has("smallName")) activity.smallImageName = responseObj.getString("smallName");
          if (responseObj.has("normalName")) activity.normalImageName = responseObj.getString("normalName");
          if (responseObj.has("largeName")) activity.largeImageName = responseObj.getString("largeName");

          succeeded = true;
        }
      }
    }
    catch (ClientProtocolException e1) {
      e1.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return Boolean.valueOf(succeeded);
  }

  protected void onPostExecute(Boolean result)
  {
    activity.dismissProgressDialog();
    if (!result.booleanValue()) {
      Toast.makeText(context, R.string.network_failed, 1).show();
    } else {
      activity.imageLoader.displayImage(activity.shareObject.smallImageUrl, 
        activity.imgIcon, activity.displayOptions, null);
    }
  }

  @Override
  protected void onPreExecute() {
    activity.showProgressDialog(activity.getString(R.string.waiting));
  }
}
