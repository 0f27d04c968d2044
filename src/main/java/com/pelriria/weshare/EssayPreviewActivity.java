package com.pelriria.weshare;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelriria.net.AsyncClient;
import com.pelriria.net.AsyncClient.AsyncClientListener;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.Share;
import com.pelriria.utils.ShareObject;
import com.pelriria.utils.ViewUtils;
import com.pelriria.utils.ViewUtils.MenuItem;
import com.pelriria.weshare.model.PreviewEssay;
import com.pelriria.weshare.protocol.EditEssayAction;
import com.pelriria.weshare.protocol.ShareEssayAction;

import java.io.File;
import java.util.ArrayList;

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
	private String photoPath;
	PopupWindow popupWindow;
	private File tempFile;
	DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	boolean isSharing = false;
	boolean isPreview;
	boolean isPublished = false;
	PreviewEssay previewEssay;
	Handler handler = new Handler();
	Integer[] menuTitles;
	Drawable[] menuIcons;
	ArrayList<ViewUtils.MenuItem> menuItems;
	String smallImageName;
	String normalImageName;
	String largeImageName;
	int actionType;
	
	void copyToClipboard(String url){
		ClipboardManager ClipMan = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
		if (Build.VERSION.SDK_INT < 11)
			ClipMan.setText(url);
		else
			ClipMan.setPrimaryClip(ClipData.newPlainText("data", url));
	}

	private void registerReceivers() {

		if(shareObject.smallImgData!=null) {
			Bitmap bitmap  = BitmapFactory.decodeByteArray(shareObject.smallImgData, 0, shareObject.smallImgData.length);
			imgIcon.setImageBitmap(bitmap);
		} else {
			imageLoader.displayImage(smallImageUrl, 
					imgIcon, displayOptions, null);
		}
	}
	
	final void broadcastPublish(){
		sendBroadcast(new Intent("action_publish_essay"));
	}
	
	AsyncClient.AsyncClientListener clientListener = new EssayPreviewActivity$2(this);
	
	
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
			registerReceivers();
		}
	}

	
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
	
	@Override
	public void onTitleRightImage1Clicked() {
		actionType = 17;
		
		AsyncClient client = new AsyncClient(appContext, clientListener);
		client.execute(new EditEssayAction(appContext, shareObject.essayId));
		
	}

	
	
	@Override
	public void onTitleRightImageClicked() {
		if(shareObject.shareType == 1) {
			mWebView.loadUrl("javascript:window.JsInterface.setTitle(getTitle())");
			mWebView.loadUrl("javascript:window.JsInterface.setMessage(getMessage())");
		}
		popupWindow = ViewUtils.showPopupMenu(this, menuItems, menuClickListener, titleRightImageButton);
	}
	
	AdapterView.OnItemClickListener menuClickListener = new EssayPreviewActivity$1(this);
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK){
			if (requestCode == 1) {
				File file = new File(photoPath);
				if (file.exists()) {
					new EssayPreviewActivity$UploadTask(this, appContext, file).executeOnExecutor(MainApplication.fixedThreadPool);
				}
			} else if (requestCode == 3) {
				Uri uri = data.getData();
				String filemanagerstring = ImageUtils.getPathFromUri(appContext, uri);
				File file = new File(filemanagerstring);
				if(file.exists()){
					new EssayPreviewActivity$UploadTask(this, appContext, file).executeOnExecutor(MainApplication.fixedThreadPool);
				}
				AppLogger.error("WeShare ", "PICK_PHOTO uri=" + uri.toString());
				
			} else if (requestCode == 4) {
				if (data != null) {
					try {
						Bitmap tempBitmap = BitmapFactory.decodeFile(tempFile
								.getAbsolutePath());
						imgIcon.setImageBitmap(tempBitmap);
						
						if(tempFile.exists()){
							new EssayPreviewActivity$UploadTask(this, appContext, tempFile).executeOnExecutor(MainApplication.fixedThreadPool);	
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} 
		}
	}
	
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
		if (savedInstanceState != null) {
			photoPath = savedInstanceState.getString("photoPath");
		}
		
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
			
			if(isPreview) {
				previewEssay = (PreviewEssay) getIntent().getSerializableExtra("PreviewEssay");
				essayUrl = previewEssay.url;
				shareObject = previewEssay.shareObject;
				tvMessage.setText(shareObject.shareMessage);
				smallImageUrl = shareObject.smallImageUrl;
				registerReceivers();
			} else {
				shareObject = (ShareObject) getIntent().getSerializableExtra("ShareObject");
				essayUrl = getIntent().getStringExtra("url");
			}
		
		shareHelper = new Share(this, isPreview);
		this.setActivityResultListener(shareHelper);
		
		
		
		mWebView.getSettings().setJavaScriptEnabled(true);//设置为支持JavaScript
		mWebView.addJavascriptInterface(new EssayPreviewActivity$JsInterface(this), "JsInterface");
		mWebView.setWebChromeClient(new EssayPreviewActivity$WebChromeClient(this));	
		mWebView.loadUrl(essayUrl);
		//webview的监听，监听网页加载情况
		mWebView.setWebViewClient(new EssayPreviewActivity$3(this));
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoPath", photoPath);
	}

	@Override
	public void onResume() {
		super.onResume();
		if(isPreview && !isSharing && isPublished){
			startActivity(new Intent(this, WeShareActivity.class));
		}
	}

}
