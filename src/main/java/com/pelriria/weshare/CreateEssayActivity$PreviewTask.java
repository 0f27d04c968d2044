package com.pelriria.weshare;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelriria.net.AsyncClient;
import com.pelriria.net.UploadFile;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.ImageUtils;
import com.pelriria.weshare.protocol.PreviewEssayAction;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CreateEssayActivity$PreviewTask
  extends AsyncTask
{
  final CreateEssayActivity activity;
  Context context;
  boolean uploadSucceeded = true;
  
  public CreateEssayActivity$PreviewTask(CreateEssayActivity activity, Context context)
  {
    this.activity = activity;
    this.context = context;
  }
  
  protected Boolean uploadImages(Void... params)
  {
    for (int i = 0; i < this.activity.essayItems.size(); i++)
    {
      String localImageFilePath = this.activity.essayItems.get(i).getLocalPath();
      AppLogger.e("CreateEssayActivity", "localImageFilePath=" + localImageFilePath + "isUploaded=" + this.activity.essayItems.get(i).isUploaded());
      if ((!TextUtils.isEmpty(localImageFilePath)) && (!this.activity.essayItems.get(i).isUploaded()))
      {
        this.uploadSucceeded = false;
        File compressedImageFile = ImageUtils.compressCachedImage(new File(localImageFilePath));
        try
        {
          this.uploadSucceeded = new UploadFile(this.context).upload(compressedImageFile);
        }
        catch (ClientProtocolException e)
        {
          e.printStackTrace();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
        if (!this.uploadSucceeded) {
          break;
        }
        this.activity.essayItems.get(i).setRemoteName(compressedImageFile.getName());
        this.activity.essayItems.get(i).setUploaded(true);
      }
    }
    return Boolean.valueOf(this.uploadSucceeded);
  }
  
  protected void handleResult(Boolean result)
  {
    if (result.booleanValue())
    {
      AsyncClient localAsyncClient = new AsyncClient(this.context, this.activity);
      localAsyncClient.execute(new PreviewEssayAction(this.context, this.activity.essay));
      return;
    }
    this.activity.dismissProgressDialog();
    this.activity.showRetryDialog();
  }
  
	@Override
	protected Object doInBackground(Object... params) {
		return uploadImages((Void[])params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((Boolean) result);
		
	}
  
  protected void onPreExecute()
  {
    this.activity.showProgressDialog(this.activity.getString(R.string.preview_wait));
  }
}
