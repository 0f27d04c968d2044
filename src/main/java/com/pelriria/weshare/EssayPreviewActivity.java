/*
 * Shows an essay web page in a WebView and lets the user publish it, change its icon, edit it or
 * share it. onCreate picks preview mode, fed by a PreviewEssay extra, or published mode, fed by
 * ShareObject and url extras; both paths fill the shareObject that every share action reads.
 * Static nested helpers hold the activity and read or write its fields: the web clients and
 * JsInterface update the share URL, title and message from the page, UploadTask stores uploaded
 * icon URLs and names, and EssayActionListener handles publish (actionType 6) and edit (actionType
 * 17) replies. Image names set by an upload are what a later publish request sends.
 */
package com.pelriria.weshare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelriria.net.AsyncClient;
import com.pelriria.net.AsyncClient.AsyncClientListener;
import com.pelriria.net.UploadFile;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.DownloadTask;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.Share;
import com.pelriria.utils.ShareObject;
import com.pelriria.utils.Utils;
import com.pelriria.utils.ViewUtils;
import com.pelriria.utils.ViewUtils.MenuItem;
import com.pelriria.weshare.model.PreviewEssay;
import com.pelriria.weshare.protocol.EditEssayAction;
import com.pelriria.weshare.protocol.ShareEssayAction;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class EssayPreviewActivity extends FacebookBaseActivity {

	@InjectView(R.id.progressBar) protected ProgressBar progressbar;
	@InjectView(R.id.imgIcon) public ImageView imgIcon;
	@InjectView(R.id.imgEdit) public ImageView imgEdit;
	@InjectView(R.id.tvMessage) public TextView tvMessage;
	@InjectView(R.id.llShare) public LinearLayout llShare;
	@InjectView(R.id.webview) protected WebView mWebView;
	
	Share shareHelper;
	ShareObject shareObject;
	private String essayUrl;
	private String smallImageUrl;
	/**
	 * Path the camera is asked to write to. It is saved in onSaveInstanceState and restored in
	 * onCreate so the request code 1 result can still find the file after the activity is
	 * recreated.
	 */
	private String photoPath;
	PopupWindow popupWindow;
	private File tempFile;
	DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Set true when a share that opens another app starts; onResume only moves on to
	 * WeShareActivity after a publish while this is still false.
	 */
	boolean isSharing = false;
	boolean isPreview;
	boolean isPublished = false;
	PreviewEssay previewEssay;
	Handler handler = new Handler();
	Integer[] menuTitles;
	Drawable[] menuIcons;
	ArrayList<ViewUtils.MenuItem> menuItems;
	/**
	 * Image names returned by UploadTask and passed to ShareEssayAction on publish; null when no
	 * upload has set them or when the default icon was chosen.
	 */
	String smallImageName;
	String normalImageName;
	String largeImageName;
	/**
	 * 6 for a pending publish request and 17 for a pending edit request; EssayActionListener reads
	 * it to decide what a successful reply means.
	 */
	int actionType;
	
	/**
	 * Below HONEYCOMB the text is set directly; otherwise it is wrapped in a plain-text ClipData
	 * labelled "data".
	 */
	void copyToClipboard(String url){
		ClipboardManager clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			clipboardManager.setText(url);
		else
			clipboardManager.setPrimaryClip(ClipData.newPlainText("data", url));
	}

	/**
	 * Prefers raw icon bytes carried in shareObject and decodes them with BitmapFactory. Otherwise
	 * it loads smallImageUrl, the URL captured in onCreate, through the image loader with the
	 * placeholder options.
	 */
	private void showEssayIcon() {

		if(shareObject.smallImgData!=null) {
			Bitmap bitmap  = BitmapFactory.decodeByteArray(shareObject.smallImgData, 0, shareObject.smallImgData.length);
			imgIcon.setImageBitmap(bitmap);
		} else {
			imageLoader.displayImage(smallImageUrl, 
					imgIcon, displayOptions, null);
		}
	}
	
	final void broadcastPublish(){
		sendBroadcast(new Intent(ACTION_PUBLISH_ESSAY));
	}
	
	/**
	 * One listener serves both publish and edit requests, so actionType must be set just before
	 * each request is executed.
	 */
	AsyncClient.AsyncClientListener clientListener = new EssayActionListener(this);
	
	
	/**
	 * Matches the chosen label against string resources. Taking a photo names the file by the
	 * current time in milliseconds with a .jpg suffix and uses request code 1; picking uses
	 * request code 3. The default-icon choice clears all three image names, so a later publish
	 * sends nulls, and then redisplays the icon.
	 */
	@Override
	public void onDialogButtonClicked(String text) {
		if(text.equals(getString(R.string.take_photo))){
			File pictureFile = new File(ImageUtils.picturesDir,System.currentTimeMillis()+ ".jpg");
			photoPath = pictureFile.getPath();
			ImageUtils.captureImage(this, pictureFile, 1);
		} else if(text.equals(getString(R.string.pick_photo))){
			ImageUtils.pickImage(EssayPreviewActivity.this, 3);
		} else if(text.equals(getString(R.string.use_default_icon))) {
			smallImageName=null;
			normalImageName=null;
			largeImageName=null;
			showEssayIcon();
		}
	}

	
	/**
	 * In an unpublished preview the right button publishes: it sends ShareEssayAction with the
	 * essay's edit type, id and current image names. After publishing, or in published mode, it
	 * opens the share menu instead, first asking a shareType 1 page for its current title and
	 * message.
	 */
	@Override
	public void onTitleRightClicked() {
		
		if (isPreview && !isPublished) {

			actionType = 6;
			
			AsyncClient client = new AsyncClient(appContext, clientListener);
			client.execute(new ShareEssayAction(appContext, previewEssay.editType, previewEssay.essayId, normalImageName, smallImageName, largeImageName));
		} else {
			if(shareObject.shareType == 1) {
				// let the page report its current title and message to the share object
				mWebView.loadUrl("javascript:window.JsInterface.setTitle(getTitle())");
				mWebView.loadUrl("javascript:window.JsInterface.setMessage(getMessage())");
			}
			popupWindow = ViewUtils.showPopupMenu(this, menuItems, menuClickListener, titleRightButton);
		}
	}
	
	/**
	 * Requests the essay for editing; on success EssayActionListener opens CreateEssayActivity and
	 * finishes this one.
	 */
	@Override
	public void onTitleRightImage1Clicked() {
		actionType = 17;
		
		AsyncClient client = new AsyncClient(appContext, clientListener);
		client.execute(new EditEssayAction(appContext, shareObject.essayId));
		
	}

	
	
	/**
	 * Same share menu as the published branch of onTitleRightClicked, but anchored to the right
	 * image button.
	 */
	@Override
	public void onTitleRightImageClicked() {
		if(shareObject.shareType == 1) {
			mWebView.loadUrl("javascript:window.JsInterface.setTitle(getTitle())");
			mWebView.loadUrl("javascript:window.JsInterface.setMessage(getMessage())");
		}
		popupWindow = ViewUtils.showPopupMenu(this, menuItems, menuClickListener, titleRightImageButton);
	}
	
	AdapterView.OnItemClickListener menuClickListener = new ShareMenuClickListener(this);
	
	/**
	 * Only RESULT_OK is handled. Request code 1 reads the camera file at photoPath, code 3
	 * resolves the picked Uri to a file path, and code 4 shows tempFile before uploading it; in
	 * each case the upload starts only if the file exists.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if (requestCode == 1) {
				File file = new File(photoPath);
				if (file.exists()) {
					new UploadTask(this, appContext, file).executeOnExecutor(MainApplication.fixedThreadPool);
				}
			} else if (requestCode == 3) {
				Uri uri = data.getData();
				String filemanagerstring = ImageUtils.getPathFromUri(appContext, uri);
				File file = new File(filemanagerstring);
				if(file.exists()){
					new UploadTask(this, appContext, file).executeOnExecutor(MainApplication.fixedThreadPool);
				}
				AppLogger.e("WeShare ", "PICK_PHOTO uri=" + uri.toString());
				
			} else if (requestCode == 4) {
				if (data != null) {
					try {
						Bitmap tempBitmap = BitmapFactory.decodeFile(tempFile
								.getAbsolutePath());
						imgIcon.setImageBitmap(tempBitmap);
						
						if(tempFile.exists()){
							new UploadTask(this, appContext, tempFile).executeOnExecutor(MainApplication.fixedThreadPool);	
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} 
		}
	}
	
	/**
	 * Tapping the edit image offers the icon choices from menu_change_essay_icon; the chosen label
	 * comes back through onDialogButtonClicked.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if(v.getId()==R.id.imgEdit) {
			this.setDialogButtonTexts(getResources().getStringArray(R.array.menu_change_essay_icon));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		ButterKnife.inject(this);
		// Restores the camera target path stored by onSaveInstanceState.
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		
		// menuTitles and menuIcons are parallel arrays: entry i of each forms menu item i, so both
		// must keep the same length and order.
		menuTitles = new Integer[] {
				  R.string.share_wx_circle, R.string.share_weixin, R.string.share_qq_space,
				  R.string.share_qq, R.string.share_weibo,
				  R.string.copy_url};
				  menuIcons = new Drawable[] {
				  getResources().getDrawable(R.drawable.sns_share_circle), getResources().getDrawable(
				  R.drawable.sns_share_wechat), getResources().getDrawable(R.drawable.sns_share_qzone),
				  getResources().getDrawable(R.drawable.sns_share_qq ), getResources().getDrawable(
				  R.drawable.sns_share_sina ),
				  getResources().getDrawable(R.drawable.sns_share_copy)}; 

				  menuItems = new ArrayList<ViewUtils.MenuItem>(); 
				  for (int i=0; i < menuTitles.length;i++)
				  { ViewUtils.MenuItem menuItem = new ViewUtils.MenuItem(); 
				  	menuItem.textResId = menuTitles[i]; 
					  menuItem.icon = menuIcons[i]; 
					  menuItems.add(menuItem);
				  }
		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.share_default)
				.showImageForEmptyUri(R.drawable.share_default)
				.showImageOnFail(R.drawable.share_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		
		imgEdit.setOnClickListener(this);
		
		setTitleLeftText(R.string.back);
		// Preview mode shows a publish button. Published mode shows a share button, adds an edit
		// button only when editType is above 0, and hides llShare.
		isPreview = getIntent().getBooleanExtra("preview",false);
			if(isPreview){
				setTitle(R.string.preview);
				setTitleRightText(R.string.publish);
			} else {
				setTitle(R.string.published);
				setTitleRightImage(R.drawable.ic_menu_share);
				int editType = getIntent().getIntExtra("editType",0);
				if(editType>0) setTitleRightImage1(R.drawable.ic_create);
				llShare.setVisibility(View.GONE);
			}
			
			// Both branches set shareObject and essayUrl before the WebView is set up below,
			// because the web clients and JsInterface read shareObject.
			if(isPreview) {
				previewEssay = (PreviewEssay) getIntent().getSerializableExtra("PreviewEssay");
				essayUrl = previewEssay.url;
				shareObject = previewEssay.shareObject;
				tvMessage.setText(shareObject.shareMessage);
				smallImageUrl = shareObject.smallImageUrl;
				showEssayIcon();
			} else {
				shareObject = (ShareObject) getIntent().getSerializableExtra("ShareObject");
				essayUrl = getIntent().getStringExtra("url");
			}
		
		// Share receives this activity's results through setActivityResultListener.
		shareHelper = new Share(this, isPreview);
		this.setActivityResultListener(shareHelper);
		
		
		
		mWebView.getSettings().setJavaScriptEnabled(true);//设置为支持JavaScript
		// Exposes JsInterface to page scripts as window.JsInterface, the name that the javascript:
		// calls in the title-button handlers use.
		mWebView.addJavascriptInterface(new JsInterface(this), "JsInterface");
		mWebView.setWebChromeClient(new ProgressWebChromeClient(this));	
		mWebView.loadUrl(essayUrl);
		//webview的监听，监听网页加载情况
		mWebView.setWebViewClient(new ShareUrlWebViewClient(this));
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	/**
	 * After a publish in preview mode, a resume with isSharing still false moves on to
	 * WeShareActivity. If a share through another app was started, isSharing is true and this page
	 * stays.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if(isPreview && !isSharing && isPublished){
			startActivity(new Intent(this, WeShareActivity.class));
		}
	}


	/**
	 * Picks the action by the text resource id of the tapped item rather than by its position, so
	 * the menu order can change without breaking the mapping. In preview mode shares are tagged
	 * "essayId:" plus the essay id, otherwise "share"; share_wx_circle passes true and
	 * share_weixin passes false to shareToWechat.
	 */
	static class ShareMenuClickListener implements AdapterView.OnItemClickListener
	{
		final EssayPreviewActivity activity;

		ShareMenuClickListener(EssayPreviewActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			switch (activity.menuItems.get(position).textResId) {
			case R.string.share_facebook:
				activity.isSharing = true;
				activity.shareHelper.shareToFacebook(activity.shareObject, activity.uiLifecycleHelper);
				break;
			case R.string.share_twitter:
				activity.isSharing = false;
				activity.shareHelper.shareToTwitter(activity.shareObject);
				break;
			case R.string.share_more:
				activity.isSharing = false;
				activity.shareHelper.shareBySystemChooser(activity.shareObject);
				break;
			// Records the URL as the last copied one in prefManager, copies it, then confirms with
			// a toast; isSharing is left unchanged.
			case R.string.copy_url:
				activity.prefManager.setLastCopiedUrl(activity.shareObject.shareUrl);
				activity.copyToClipboard(activity.shareObject.shareUrl);
				Toast.makeText(activity.appContext, R.string.copied, Toast.LENGTH_SHORT).show();
				break;
			case R.string.share_wx_circle:
				activity.isSharing = true;
				if (activity.isPreview)
					activity.shareHelper.shareToWechat(activity.shareObject, "essayId:" + activity.previewEssay.essayId, true);
				else {
					activity.shareHelper.shareToWechat(activity.shareObject, "share", true);
				}
				break;
			case R.string.share_weixin:
				activity.isSharing = true;
				if (activity.isPreview)
					activity.shareHelper.shareToWechat(activity.shareObject, "essayId:" + activity.previewEssay.essayId, false);
				else {
					activity.shareHelper.shareToWechat(activity.shareObject, "share", false);
				}
				break;
			case R.string.share_qq_space:
				activity.isSharing = true;
				if (activity.isPreview)
					activity.shareHelper.shareToQzone(activity.shareObject, "essayId:" + activity.previewEssay.essayId);
				else {
					activity.shareHelper.shareToQzone(activity.shareObject, "share");
				}
				break;
			case R.string.share_qq:
				activity.isSharing = true;
				if (activity.isPreview)
					activity.shareHelper.shareToQq(activity.shareObject, "essayId:" + activity.previewEssay.essayId);
				else {
					activity.shareHelper.shareToQq(activity.shareObject, "share");
				}
				break;
			case R.string.share_weibo:
				activity.isSharing = true;
				if (activity.isPreview)
					activity.shareHelper.shareToWeibo(activity.shareObject, "essayId:" + activity.previewEssay.essayId);
				else {
					activity.shareHelper.shareToWeibo(activity.shareObject, "share");
				}
				break;
			default:
				break;
			}

			// Every tap, including ids that match no case, closes the popup.
			activity.popupWindow.dismiss();
		}
	}

	/**
	 * callbackType 0 means success; any other value shows network_failed whatever the action was.
	 * The progress dialog opened in onLoadStart is dismissed first in every case.
	 */
	static class EssayActionListener implements AsyncClient.AsyncClientListener
	{
		final EssayPreviewActivity activity;

		EssayActionListener(EssayPreviewActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onRequestComplete(int callbackType, int code, Object data)
		{
			activity.dismissProgressDialog();

			if (callbackType == 0) {
				// A publish success marks the essay published, switches the title, broadcasts
				// ACTION_PUBLISH_ESSAY, opens the share menu at once and deletes the saved
				// PreviewEssay file.
				if (activity.actionType == 6) {
					activity.isPublished = true;
					activity.setTitle(R.string.published);
					activity.broadcastPublish();
					activity.popupWindow = ViewUtils.showPopupMenu(activity, activity.menuItems, activity.menuClickListener, activity.titleRightButton);
					Utils.deleteFile(activity.appContext, "PreviewEssay");
				}
				else if (activity.actionType == 17) {
					// For an edit, data is the PreviewEssay to edit; this activity finishes after
					// handing it on.
					PreviewEssay e = (PreviewEssay)data;
					activity.startActivity(new Intent(activity.appContext, CreateEssayActivity.class).putExtra("EditEssay", e));
					activity.finish();
				}
			} else {
				Toast.makeText(activity.appContext, R.string.network_failed, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onLoadStart()
		{
			activity.showProgressDialog(activity.getString(R.string.waiting));
		}
	}

	/**
	 * Returning false lets the WebView load every link itself. For shareType 1 the link being
	 * opened becomes the share URL, so sharing targets the page the user navigated to.
	 */
	static class ShareUrlWebViewClient extends WebViewClient
	{
		final EssayPreviewActivity activity;

		ShareUrlWebViewClient(EssayPreviewActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			if (activity.shareObject.shareType == 1) {
				AppLogger.e("WeShare", "shareUrl=" + activity.shareObject.shareUrl + " url=" + url);
				activity.shareObject.shareUrl = url;
			}
			return false;
		}
	}

	/**
	 * Called by page script. Null or empty values are ignored, so a page that reports nothing
	 * keeps the existing title and message.
	 */
	public static class JsInterface
		implements Serializable
	{
		final EssayPreviewActivity activity;

		public JsInterface(EssayPreviewActivity activity)
		{
			this.activity = activity;
		}

		@JavascriptInterface
		public void setMessage(String message)
		{
			if (!TextUtils.isEmpty(message))
				activity.shareObject.shareMessage = message;
		}

		@JavascriptInterface
		public void setTitle(String t)
		{
			if (!TextUtils.isEmpty(t))
				activity.shareObject.shareTitle = t;
		}
	}

	/**
	 * Compresses the image, uploads it and, when the JSON reply has code 1, copies the returned
	 * icon URLs and names into the activity. onPreExecute and onPostExecute show and dismiss the
	 * waiting dialog.
	 */
	public static class UploadTask extends AsyncTask<Void, Void, Boolean>
	{
		final EssayPreviewActivity activity;
		Context context;
		File file;
		boolean succeeded = false;

		public UploadTask(EssayPreviewActivity activity, Context context, File file)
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
				// A missing compressed file ends the task as failed.
				if (!imgFile.exists()) return succeeded;
				UploadFile uf = new UploadFile(context);

				String result = uf.upload(imgFile, "all");
				if (!TextUtils.isEmpty(result)) {
					JSONObject responseObj = new JSONObject(result);
					if ((responseObj.has("code")) && (responseObj.getInt("code") == 1)) {
						// If the reply has both url and smallIcon, smallIcon wins because it is
						// assigned later: {code:1, url:A, smallIcon:B} leaves smallImageUrl as B.
						if (responseObj.has("url")) activity.shareObject.smallImageUrl = responseObj.getString("url");
						if (responseObj.has("smallIcon")) {
							activity.shareObject.smallImageUrl = responseObj.getString("smallIcon");
							try {
								String cachePath = Utils.getImageCachePath(activity.shareObject.smallImageUrl);
								File f = new File(cachePath);
								// Each icon is downloaded into its cache path only when no cached
								// file exists there yet.
								if (!f.exists()) new DownloadTask(activity.shareObject.smallImageUrl, cachePath, null).executeOnExecutor(MainApplication.fixedThreadPool);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (responseObj.has("largeIcon")) {
							activity.shareObject.largeImageUrl = responseObj.getString("largeIcon");
							try {
								String cachePath = Utils.getImageCachePath(activity.shareObject.largeImageUrl);
								File f = new File(cachePath);
								if (!f.exists()) new DownloadTask(activity.shareObject.largeImageUrl, cachePath, null).executeOnExecutor(MainApplication.fixedThreadPool);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// Missing name keys leave the earlier names in place; success needs only
						// code 1.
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
			// succeeded is set only after every key is read, so any caught exception or a reply
			// without code 1 returns false.
			return succeeded;
		}

		protected void onPostExecute(Boolean result)
		{
			activity.dismissProgressDialog();
			// On success shows shareObject.smallImageUrl, the newly uploaded icon, in imgIcon.
			if (!result) {
				Toast.makeText(context, R.string.network_failed, Toast.LENGTH_LONG).show();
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

	/**
	 * At 100 the bar is filled and then hidden as INVISIBLE 500 ms later through the activity's
	 * handler. Below 100 a GONE bar is made visible and its progress is updated.
	 */
	public static class ProgressWebChromeClient extends WebChromeClient {
		final EssayPreviewActivity activity;
		public ProgressWebChromeClient(EssayPreviewActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			AppLogger.d("NewsWebViewActivity", "onProgressChanged=" + newProgress);
			if (newProgress == 100) {
				activity.progressbar.setProgress(newProgress);
				// hide the bar shortly after loading finishes
				activity.handler.postDelayed(new Runnable() {
					@Override
					public void run()
					{
						activity.progressbar.setVisibility(View.INVISIBLE);
					}
				}, 500);
			} else {
				if (activity.progressbar.getVisibility() == View.GONE) {
					activity.progressbar.setVisibility(View.VISIBLE);
				}
				activity.progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
