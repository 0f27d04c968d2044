/*
 * Builds share requests from a ShareObject and sends them to the system chooser, Facebook, Weibo,
 * WeChat, QQ, Qzone or a send intent aimed at Twitter. Where a local image is needed, the code
 * first tries the file named by Utils.getImageCachePath for the image URL, then the image loader's
 * disk cache, then a bundled default image. The Weibo client is created and registered once in the
 * constructor, while the WeChat and Tencent clients are created on each call. QQ and Qzone results
 * arrive through onActivityResult, which the host activity has to forward because Share is not
 * itself an activity. They then reach the shared tencentListener, which finishes the activity when
 * finishOnComplete is set.
 */
package com.pelriria.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelriria.weshare.Config;
import com.pelriria.weshare.IActivityResult;
import com.pelriria.weshare.MainApplication;
import com.pelriria.weshare.R;
import com.pelriria.weshare.account.FacebookAccount;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class Share implements IActivityResult{

	
	
	/**
	 * Launches the share screens and dialogs, and is the activity that tencentListener finishes.
	 */
	Activity activity;
	
	/**
	 * The activity's application context, used for assets, resources, package queries and the SDK
	 * clients.
	 */
	private Context appContext;

	IWeiboShareAPI weiboShareApi;

	/**
	 * Registers the Weibo app here so that every later shareToWeibo call can send requests at
	 * once; finishOnComplete stays false.
	 */
	public Share(Activity activity) {
		super();
		this.activity = activity;
		appContext=activity.getApplicationContext();
		weiboShareApi = WeiboShareSDK.createWeiboAPI(appContext, "YOUR_WEIBO_APP_KEY");
		weiboShareApi.registerApp();
	}
	
	/**
	 * Same setup as the one-argument constructor, plus the choice of whether a completed QQ or
	 * Qzone share finishes the activity.
	 */
	public Share(Activity activity,boolean finishOnComplete) {
		super();
		this.activity = activity;
		appContext=activity.getApplicationContext();
		weiboShareApi = WeiboShareSDK.createWeiboAPI(appContext, "YOUR_WEIBO_APP_KEY");
		weiboShareApi.registerApp();
		this.finishOnComplete=finishOnComplete;
	}

	private FacebookAccount facebookAccount;

	public long lastShareTime = 0;

	/**
	 * Decodes the bundled default share image from assets and compresses it to bytes for a WeChat
	 * thumbnail; returns null if the asset cannot be opened.
	 */
	private byte[] loadThumbData(){
		Bitmap thumb=null;
		byte[] buf=null;
		try (InputStream in = appContext.getAssets().open(Config.defaultShareImage)) {
			thumb = BitmapFactory.decodeStream(in);
	        
	        AppLogger.e("share", "thumb1 w=" + thumb.getWidth()+" h="+thumb.getHeight());
			buf = Util.bmpToByteArray(thumb, true);

		} catch (IOException e) {
			e.printStackTrace();
		}
		return buf;
	}
	
	
	/**
	 * Returns an ACTION_SEND intent carrying the title, the message followed by a space and the
	 * URL, and at most one image stream. The large image's cache file wins; otherwise the small
	 * image's cache file or its disk-cache file is used; otherwise the app's default share picture
	 * is used if it exists. If none of these exists, no stream is attached.
	 */
	private Intent createShareIntent(ShareObject shareMessage){
		Intent shareIntent = new Intent(
				Intent.ACTION_SEND);
		shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		shareIntent.setType("image/*");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT,
				shareMessage.shareTitle);
		
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				shareMessage.shareMessage+" "+shareMessage.shareUrl);
		
		shareIntent.putExtra("Kdescription",
				shareMessage.shareMessage+" "+shareMessage.shareUrl);
		 boolean isAttachedImg=false;

		if (!TextUtils.isEmpty(shareMessage.largeImageUrl)) {
			String imgPath = Utils.getImageCachePath(shareMessage.largeImageUrl);
			if (imgPath != null && new File(imgPath).exists()) {
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(imgPath)));
				isAttachedImg = true;
			}
		}
		// The small image is tried only when the large one was not attached. For example, if the
		// large cache file is missing and the small image sits only in the image loader's disk
		// cache, the disk-cache file becomes the stream.
		if(!isAttachedImg&&!TextUtils.isEmpty(shareMessage.smallImageUrl)){
			String imgPath = Utils.getImageCachePath(shareMessage.smallImageUrl);
			if (imgPath == null || !(new File(imgPath).exists())) {

				File imgFile = ImageLoader.getInstance().getDiskCache().get(shareMessage.smallImageUrl);
				if (imgFile != null && imgFile.exists()) {
					imgPath=imgFile.getPath();
				}
			} 

			if (imgPath != null && (new File(imgPath).exists())) {
				shareIntent.putExtra(Intent.EXTRA_STREAM,
						Uri.fromFile(new File(imgPath)));
				isAttachedImg = true;
			}
			
		}
		
		// Last resort is the app-wide default picture; if that file is absent too, the intent
		// carries text only.
		if(!isAttachedImg){
			File imgFile=new File(MainApplication.defaultSharePicPath);
			if(imgFile.exists()){
				AppLogger.e("share", "img file="+imgFile.getPath());
				shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(imgFile));
			}
			
		}
			return shareIntent;
	}

	/**
	 * Web feed dialog bound to the currently active Facebook session, carrying the description,
	 * link and large image URL.
	 */
	private void showFeedDialog(ShareObject shareMessage) {
		Bundle params = new Bundle();
		params.putString("description", shareMessage.shareMessage);
		params.putString("link", shareMessage.shareUrl);
		params.putString("picture", shareMessage.largeImageUrl);

		WebDialog.FeedDialogBuilder builder = new WebDialog.FeedDialogBuilder(
				activity, Session.getActiveSession(), params);
		WebDialog feedDialog = builder.build();
		feedDialog.show();

	}
	
	
	/**
	 * Passes every result to facebookAccount when it is set. For the two Tencent request codes,
	 * logged as Qzone and QQ shares, only RESULT_OK results are handed to tencentListener;
	 * cancelled results stop here.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLogger.e("Share", "onActivityResult");
		if (facebookAccount != null) {
			facebookAccount.onActivityResult(requestCode, resultCode, data);
		}
		if(requestCode == 10104){
			AppLogger.e("Share", "onActivityResult REQUEST_QZONE_SHARE");
			if(resultCode ==  Activity.RESULT_OK){
				Tencent.handleResultData(data,tencentListener);
			}
		}else if(requestCode == 10103){
			AppLogger.e("Share", "onActivityResult REQUEST_QQ_SHARE");
			if(resultCode ==  Activity.RESULT_OK){
				Tencent.handleResultData(data,tencentListener);
			}
		}
		
		
	}
	
	
	public void shareBySystemChooser(ShareObject shareMessage){
		Intent shareIntent=createShareIntent(shareMessage);
		// Wraps the intent in a chooser titled with the publish string, so the user picks the
		// target app each time.
		activity.startActivity(Intent.createChooser(shareIntent,
				activity.getString(R.string.publish)));
	}
	
	
	/**
	 * Uses the native share dialog when the installed Facebook app supports it, and registers the
	 * pending call with uiHelper so its result comes back through the caller's lifecycle helper.
	 * Otherwise it falls back to the web feed dialog. The picture is the large URL, or the small
	 * URL only when the large one is null, not when it is empty.
	 */
	public void shareToFacebook(ShareObject shareMessage,UiLifecycleHelper uiHelper){
		if (FacebookDialog.canPresentShareDialog(appContext,
				FacebookDialog.ShareDialogFeature.SHARE_DIALOG)) {
			AppLogger.e("Share", "FacebookDialog largeImageUrl= "+shareMessage.largeImageUrl);
			// Publish the post using the Share Dialog
			FacebookDialog shareDialog = new FacebookDialog.ShareDialogBuilder(
					activity).setLink(shareMessage.shareUrl)
					.setDescription(shareMessage.shareMessage)
					.setPicture(shareMessage.largeImageUrl!=null?shareMessage.largeImageUrl:shareMessage.smallImageUrl)
					.build();
			
			uiHelper.trackPendingDialogCall(shareDialog.present());

		} else {
			// Fallback: publish the post using the Feed Dialog
			showFeedDialog(shareMessage);
		}
		
		
	}

	/**
	 * Picks the message format by the API level that the installed Weibo app reports. Below 10351
	 * it sends a text-only message; otherwise it sends a multi-message with a webpage card and an
	 * image.
	 */
	public void shareToWeibo(ShareObject shareMessage,String transaction) {
		
		TextObject textObject = new TextObject();
		textObject.text = shareMessage.shareMessage;
		
		if (weiboShareApi.getWeiboAppSupportAPI() < 10351) {
			
			WeiboMessage weiboMessage = new WeiboMessage();
			weiboMessage.mediaObject = textObject;
			SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
			// This branch ignores the caller's transaction and uses the current time in
			// milliseconds instead.
			request.transaction = String.valueOf(System.currentTimeMillis());
			request.message = weiboMessage;
			weiboShareApi.sendRequest(activity, request);
		} else {
			
			WeiboMultiMessage weiboMessage = new WeiboMultiMessage();//初始化微博的分享消息
			
			// The thumbnail is the small image scaled to 128x128 from its cache file or disk-cache
			// file; when no such file exists, the bundled default asset is decoded in full.
			Bitmap imageBmp=null;
			if(shareMessage.smallImageUrl!=null){
				String imgPath = Utils.getImageCachePath(shareMessage.smallImageUrl);
				if (imgPath == null || !(new File(imgPath).exists())) {
					File imgFile = ImageLoader.getInstance().getDiskCache().get(shareMessage.smallImageUrl);
					if (imgFile != null && imgFile.exists()) {
						imgPath=imgFile.getPath();
					}
				} 
				if (imgPath != null && (new File(imgPath).exists())) {
					imageBmp = new BitmapDrawable(appContext.getResources(),ImageUtils.loadScaledBitmap(imgPath, 128, 128)).getBitmap();
				}
			}
			if(imageBmp==null){
				
					try (InputStream in = appContext.getAssets().open(Config.defaultShareImage)) {
					imageBmp = new BitmapDrawable(appContext.getResources(),
							BitmapFactory.decodeStream(in)).getBitmap();
					} catch (IOException e) {
						e.printStackTrace();
					}
			}
			
			WebpageObject webpageObject=new WebpageObject();
			webpageObject.identify = Utility.generateGUID();
			webpageObject.title = shareMessage.shareTitle;//分享标题
			webpageObject.description =   shareMessage.shareMessage;//分享描述文字
			webpageObject.setThumbImage(imageBmp);//设置分享图片
			webpageObject.actionUrl = shareMessage.shareUrl;//点击分享图片后中转的网页的网址
			webpageObject.defaultText = shareMessage.shareMessage;
			
			// For the image object, the large image is decoded unscaled from its cache file only,
			// without trying the disk cache. When that fails, the thumbnail bitmap is reused.
			ImageObject imageObject = new ImageObject();
			Bitmap largeImgBmp = null;
			if(shareMessage.largeImageUrl!=null){
				String imgPath = Utils.getImageCachePath(shareMessage.largeImageUrl);
				if (imgPath != null && (new File(imgPath).exists())) {
					largeImgBmp = BitmapFactory.decodeFile(imgPath);
					imageObject.setImageObject(largeImgBmp);
				}
			}

			if (largeImgBmp == null) {
				imageObject.setImageObject(imageBmp);
			}
			
			
			weiboMessage.mediaObject = webpageObject;
			weiboMessage.imageObject = imageObject;
			
			

	        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
	        // Unlike the older branch, this request carries the caller's transaction.
	        request.transaction = transaction;
	        request.message = weiboMessage;
	        
	        //发送请求消息到微博，唤起微博分享界面
	        weiboShareApi.sendRequest(activity, request);
			
			
			
		}
	}
	
	
	/**
	 * Creates and registers a WeChat client on every call, then sends a webpage message with a
	 * thumbnail. It goes to a chat session, or to the timeline scene when shareToTimeline is true.
	 */
	public void shareToWechat(ShareObject shareMessage,String transaction,boolean shareToTimeline) {
		
		IWXAPI api = WXAPIFactory.createWXAPI(appContext,"YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");

		
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareMessage.shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareMessage.shareTitle;
		msg.description= shareMessage.shareMessage;
		Bitmap thumbBmp = null;
		if(shareMessage.smallImageUrl!=null){
			String imgPath = Utils.getImageCachePath(shareMessage.smallImageUrl);
			if (imgPath == null || !(new File(imgPath).exists())) {

				File imgFile = ImageLoader.getInstance().getDiskCache().get(shareMessage.smallImageUrl);
				if (imgFile != null && imgFile.exists()) {
					imgPath=imgFile.getPath();
				}
			} 

			if (imgPath != null && (new File(imgPath).exists())) {

			
				// The small image is scaled to 128x128 before it is compressed to thumbnail bytes.
				thumbBmp = ImageUtils.loadScaledBitmap(imgPath, 128, 128);

				if (thumbBmp != null){
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				}
			} 
		}
		
		// Falls back to the asset thumbnail when no small image file was found or scaling it
		// returned null.
		if (msg.thumbData== null) {
			msg.thumbData=loadThumbData();
		}
		AppLogger.e("share", "msg.thumbData="+msg.thumbData.length);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = transaction;
		req.message = msg;
		if (shareToTimeline == false) {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}
		// The boolean from sendReq is only logged; the method reports nothing to its caller.
		boolean b = api.sendReq(req);
		AppLogger.logInfo("shareByWechat b="+b);

		
	}

	/**
	 * Reuses the chooser intent with its text replaced by the title and URL. It then aims the
	 * intent at the first resolving activity whose class name contains the Twitter package name.
	 * If no activity matches, the intent is started without a component and the system resolves
	 * it.
	 */
	public void shareToTwitter(ShareObject shareMessage) {
		Intent shareIntent=createShareIntent(shareMessage);
		
		shareIntent.putExtra(Intent.EXTRA_TEXT,
				shareMessage.shareTitle+" "+shareMessage.shareUrl);
		
		 List<ResolveInfo> resolveInfos = appContext.getPackageManager().queryIntentActivities(shareIntent, 0);
		 
		  for (int i=0, size=resolveInfos.size(); i<size; i++) {
		      ResolveInfo info = resolveInfos.get(i);
		      
		      if (info.activityInfo.name.contains("com.twitter.android")) {
			        shareIntent.setComponent(new ComponentName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name));
			        break;
			      }
		    }

		activity.startActivity(shareIntent);
	}
	
	/**
	 * Set only by the two-argument constructor and read by tencentListener's onComplete.
	 */
	boolean finishOnComplete=false;
	/**
	 * Shared by shareToQzone, shareToQq and onActivityResult; only onComplete acts, while the
	 * error and cancel callbacks just log.
	 */
	IUiListener tencentListener=new IUiListener() {
		
		@Override
		public void onError(UiError arg0) {
			AppLogger.e("Share","qZoneShareListener onError "+arg0.errorMessage);
		}
		
		@Override
		public void onComplete(Object arg0) {
			AppLogger.e("Share","qZoneShareListener onComplete ");
			if(finishOnComplete){
				activity.finish();
			}
		}
		
		@Override
		public void onCancel() {
			AppLogger.e("Share","qZoneShareListener onCancel");
		}
	};
	
	/**
	 * Sends the title, summary, target URL and a one-element image URL list. The list holds the
	 * small image URL, or the large one when the small one is null or empty. A new Tencent
	 * instance is created per call.
	 */
	public void shareToQzone(ShareObject shareMessage,String transaction){
		Tencent tencent=Tencent.createInstance("YOUR_QQ_APP_ID", appContext);
		final Bundle params = new Bundle();
		params.putInt("req_type", 0);
		params.putString("title", shareMessage.shareTitle);
		params.putString("summary", shareMessage.shareMessage);
		params.putString("targetUrl", shareMessage.shareUrl);
		ArrayList<String> urlList=new ArrayList<String>();
		if(!TextUtils.isEmpty(shareMessage.smallImageUrl))
			urlList.add(shareMessage.smallImageUrl);
		else
			urlList.add(shareMessage.largeImageUrl);
		params.putStringArrayList("imageUrl", urlList);
		
		tencent.shareToQzone(activity, params, tencentListener);
	}

	/**
	 * Same as shareToQzone, but the image is passed as a single URL string and the app name is
	 * added for display.
	 */
	public void shareToQq(ShareObject shareMessage,String transaction){
		Tencent tencent=Tencent.createInstance("YOUR_QQ_APP_ID", appContext);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", shareMessage.shareTitle);
		params.putString("summary", shareMessage.shareMessage);//描述
		params.putString("targetUrl", shareMessage.shareUrl);//地址
		params.putString("appName", appContext.getString(R.string.app_name));//显示来自什么app
		if(!TextUtils.isEmpty(shareMessage.smallImageUrl))
			params.putString("imageUrl", shareMessage.smallImageUrl);
		else
			params.putString("imageUrl", shareMessage.largeImageUrl);
		tencent.shareToQQ(activity, params, tencentListener);
	}

}
