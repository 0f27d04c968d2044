/*
 * One editable block of an essay being composed, holding an image (item type 0) or styled text
 * (type 1), inside a container owned by CreateEssayActivity. A click selects the item, then opens
 * the image menu or the text editor. Results return through onMenuAction and onActivityResult,
 * with request 1 for the camera, 3 for a gallery pick and 4 for the editor. Images show as
 * thumbnails and are uploaded on a shared thread pool by UploadTask, which compresses the file,
 * records its name and marks success. The view joins the container only once it has content.
 */
package com.pelriria.weshare.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelriria.net.UploadFile;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.DownloadTask;
import com.pelriria.utils.DownloadTaskListener;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.Utils;
import com.pelriria.weshare.CreateEssayActivity;
import com.pelriria.weshare.EssayEditTextActivity;
import com.pelriria.weshare.EssayEditTextActivity.TextStyle;
import com.pelriria.weshare.IActivityResult;
import com.pelriria.weshare.MainApplication;
import com.pelriria.weshare.R;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class CreateEssayItem implements View.OnClickListener, IActivityResult{
	CreateEssayActivity activity;
	@InjectView(R.id.imgShare) protected ImageView imgShare;
	@InjectView(R.id.imgEdit) protected ImageView imgEdit;
	@InjectView(R.id.tvShare) protected TextView tvShare;
	@InjectView(R.id.flImage) protected FrameLayout flImage;
	/**
	 * Name of the compressed upload file. It is written from the upload worker thread, hence
	 * volatile. Null means no compressed image yet or the image was removed.
	 */
	volatile String fileName;
	/**
	 * Name confirmed by a successful upload. uploadImage skips uploading while it equals fileName.
	 */
	String remoteName;
	private String localPath;
	private String remoteUrl;
	private String cameraPath;
	private Context context;
	private LinearLayout container;
	private int itemType;
	private View rootView;
	private String text;
	/**
	 * Set true only by a successful UploadTask or by setUploaded, and reset to false whenever a
	 * new upload starts.
	 */
	boolean uploaded = false;
	private TextStyle textStyle = TextStyle.normal;
	/**
	 * Runs one upload off the main thread. A null uploadFile means the source must be compressed
	 * first. A retry passes the already compressed file so it is not compressed again.
	 */
	public static class UploadTask extends AsyncTask<Void, Void, Boolean> {
		boolean success = false;
		Context context;
		File sourceFile;
		File uploadFile;
		final CreateEssayItem owner;
		

		public UploadTask(final CreateEssayItem owner , Context context, File sourcefile, File uploadfile) {
			this.owner = owner;
			this.context = context;
			this.sourceFile = sourcefile;
			this.uploadFile = uploadfile;
		}

		protected Boolean doInBackground(Void... filenames) {

			try {
				if (uploadFile == null){
					// The name is published through the volatile field so the main thread sees it.
					uploadFile = ImageUtils.compressCachedImage(sourceFile);
					owner.fileName = uploadFile.getName();
				}
				// Protocol and IO errors are caught and leave success false, which sends
				// onPostExecute into its retry path.
				success = new UploadFile(context).upload(uploadFile);
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return success;
		}

		/**
		 * Runs on the main thread. On failure a new task is started, since an AsyncTask runs only
		 * once. Retries continue while the network is up, the activity is alive and no upload has
		 * marked the item uploaded.
		 */
		protected void onPostExecute(Boolean result) {
			if (result) {
				owner.remoteName = uploadFile.getName();
				owner.uploaded = true;
			} else {
				if (Utils.isNetworkAvailable(context) && owner.activity.isAlive()) {
					if (!owner.uploaded) {
						AppLogger.e("CreateEssayItem", "retry UploadTask file="
								+ sourceFile.getAbsolutePath());
						new UploadTask(owner, context, sourceFile, uploadFile)
								.executeOnExecutor(
										MainApplication.fixedThreadPool);
					}
				}
			}
		}

		protected void onPreExecute() {

		}
	}

	public CreateEssayItem(CreateEssayActivity activity,
			LinearLayout container, int itemType) {
		this.activity = activity;
		context = this.activity.getApplicationContext();
		this.container = container;
		this.itemType = itemType;

		rootView = LayoutInflater.from(this.activity).inflate(
				R.layout.create_essay_item, null);

		// Injection must come before the listener setup below, which uses the injected views.
		ButterKnife.inject(this, rootView);

		imgEdit.setOnClickListener(this);
		tvShare.setOnClickListener(this);

		// Type 0 hides the text and type 1 hides the image frame. Any other value shows both.
		if (this.itemType == 0) {
			tvShare.setVisibility(View.GONE);
		} else if (this.itemType == 1) {
			flImage.setVisibility(View.GONE);
		}

	}
	
	/**
	 * Red and redbold use red, bold and normal use black, and redbold and bold are set bold. Any
	 * other style changes only the stored field.
	 */
	private void applyTextStyle(TextStyle style){
		textStyle = style;
		if (style == TextStyle.red) {
			tvShare.setTextColor(activity.getResources().getColor(R.color.red));
			tvShare.setTypeface(null,Typeface.NORMAL);
		} else if (style == TextStyle.redbold) {
			tvShare.setTextColor(activity.getResources().getColor(R.color.red));
			tvShare.setTypeface(null,Typeface.BOLD);
		}else if (style == TextStyle.bold) {
			tvShare.setTextColor(activity.getResources().getColor(R.color.black));
			tvShare.setTypeface(null,Typeface.BOLD);
		}else if (style == TextStyle.normal) {
			tvShare.setTextColor(activity.getResources().getColor(R.color.black));
			tvShare.setTypeface(null,Typeface.NORMAL);
		}
	}

	final void showImage(String localpath) {
		Bitmap image = loadThumbnail(localpath);
		if (image != null) {
			imgShare.setImageBitmap(image);
		}
	}

	private Bitmap loadThumbnail(String localPath) {
		// The width passed is 90% of the screen width, truncated to an int. A 1080-pixel screen
		// gives 972.
		double maxWidth = MainApplication.screenWidth * 0.9;
		return ImageUtils.decodeBitmap(localPath, (int) maxWidth);
	}

	public int getItemType() {
		return itemType;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request codes match takePhoto (1), the gallery pick in onMenuAction (3) and
		// openEditor (4).
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1) {
				// The photo path is the cameraPath that takePhoto recorded before the camera
				// started.
				uploadImage(cameraPath); // upload;
			} else if (requestCode == 3) {
				Uri uri = data.getData();
				String localFile = ImageUtils.getPathFromUri(context, uri);
				uploadImage(localFile); // upload
			} else if (requestCode == 4) {
				text = data.getStringExtra("text");
				textStyle = TextStyle.mapIntToValue(data.getIntExtra("style",0));
				// Saving empty text removes the item only if it is already in the container. An
				// item never added stays out.
				if (TextUtils.isEmpty(text)) {
					if (rootView.getParent() != null) {
						container.removeView(rootView);
						activity.removeItem(this);
					}
				} else {
					tvShare.setText(text);
					applyTextStyle(textStyle);
					// A new text item is shown and registered with the activity only after its
					// first non-empty edit.
					addToContainer();
				}
			}
		}
	}


	public void setRemoteName(String name) {
		remoteName = name;
	}

	public void setText(String text, TextStyle style) {
		this.text = text;
		tvShare.setText(this.text);
		applyTextStyle(style);
	}

	public void setImage(String fileName, String localPath) {
		this.fileName = fileName;
		this.localPath = localPath;
		showImage(this.localPath);
	}

	public void setUploaded(boolean uploaded) {
		this.uploaded = uploaded;
	}

	public void onMenuAction(String action) {
		if (action.equals(context.getString(R.string.take_photo))) {
			takePhoto();
		} else if (action.equals(context.getString(R.string.pick_photo))) {
			ImageUtils.pickImage(activity, 3);
		} else if (action.equals(context.getString(R.string.delete))) {
			// Clearing fileName marks the item as having no image before it is removed.
			fileName = null;
			container.removeView(rootView);
			activity.removeItem(this);
		}
	}

	public void loadImage(String fileName, String remoteUrl) {

		this.fileName = fileName;
		this.remoteUrl = remoteUrl;

		// A cached copy under appDir is reused. Otherwise the image is downloaded there and shown
		// only when onFinished reports error code 0.
		if (new File(MainApplication.appDir + this.fileName).exists()) {

			showImage(MainApplication.appDir + this.fileName);
		} else {
			try {
				new DownloadTask(this.remoteUrl, MainApplication.appDir
						+ this.fileName, new DownloadTaskListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onProgressUpdate(long doneSize, long totalSize) {
					}

					@Override
					public void onFinished(int errorCode) {
						if (errorCode == 0) {
							// This reads the current fileName, so a later loadImage call changes
							// which file the callback shows.
							showImage(MainApplication.appDir + CreateEssayItem.this.fileName);
						}
					}

					@Override
					public void onStatusChanged(int errorCode) {
					}
				}).executeOnExecutor(MainApplication.fixedThreadPool);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public boolean isUploaded() {
		return this.uploaded;
	}

	public String getLocalPath() {
		return localPath;
	}

	/**
	 * Shows the thumbnail, and when the path differs from the stored one it drops the old
	 * compressed name so the check below starts a new upload. For example, choosing photo B after
	 * A sets fileName to null, which fails the remoteName match and uploads B.
	 */
	public void uploadImage(String localPath) {
		Bitmap image = loadThumbnail(localPath);

		// If the image cannot be decoded, the item is neither shown nor added, but the upload
		// below can still run.
		if (image != null) {
			if (this.localPath == null || !(localPath.equals(this.localPath))) {
				this.fileName = null;
			}

			this.localPath = localPath;

			imgShare.setImageBitmap(image);
			addToContainer();
		}

		// Uploading is skipped only when remoteName equals the current fileName.
		if (remoteName == null || fileName == null
				|| !remoteName.equals(fileName)) {
			AppLogger.e("WeShare", "begin upload file=" + fileName);
			File file = new File(localPath);
			if (file.exists()) {
				uploaded = false;
				// A null uploadFile makes the task compress the source before uploading.
				UploadTask task = new UploadTask(this, activity.getApplicationContext(), file, null);
				task.executeOnExecutor(
						MainApplication.fixedThreadPool);
			}
		}

	}

	public String getFileName() {
		return fileName;
	}

	public String getText() {
		return text;
	}
	
	public TextStyle getTextStyle(){
		return textStyle;
	}

	public void addToContainer() {
		// The parent check keeps addView and addItem from running twice for the same item.
		if (rootView.getParent() == null) {
			container.addView(rootView, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			activity.addItem(this);
		}
	}

	public void showImageMenu() {
		// An item without an image gets the add menu and one with an image gets the edit menu.
		// onMenuAction matches the chosen entry by its string value.
		if (TextUtils.isEmpty(fileName)) {
			activity.setDialogButtonTexts(context.getResources().getStringArray(
					R.array.menu_add_essay_image));
		} else {
			activity.setDialogButtonTexts(context.getResources().getStringArray(
					R.array.menu_edit_essay_image));
		}
	}

	public void openEditor() {
		Intent intent = new Intent(activity, EssayEditTextActivity.class);
		intent.putExtra("text", text);
		intent.putExtra("style", textStyle.getIntValue());
		activity.startActivityForResult(intent, 4);
	}

	public void takePhoto() {
		// The file is named after the current time in milliseconds, so each capture gets its own
		// path.
		File file = new File(ImageUtils.picturesDir, System
				.currentTimeMillis() + ".jpg");
		cameraPath = file.getPath();
		ImageUtils.captureImage(activity, file, 1);
	}

	@Override
	public void onClick(View v) {
		// Selection happens first for both clickable views, before the menu or the editor opens.
		activity.selectItem(this);
		if (v.getId() == R.id.imgEdit) {
			showImageMenu();
		} else if (v.getId() == R.id.tvShare) {
			openEditor();
		}

	}
}
