/*
 * Runs the screen for writing an essay: a title plus an ordered list of text and image items, with
 * up to 27 images in all. An add menu creates items, and the selected item receives later menu
 * picks and activity results. Preview copies the on-screen items into the shared PreviewEssay,
 * then PreviewTask uploads any local images not yet sent. After that it posts the essay through
 * AsyncClient, and onRequestComplete opens the preview screen or offers a retry. Back either saves
 * the essay as a local draft under the key "PreviewEssay", discards it, or asks for confirmation,
 * depending on its edit type.
 */
package com.pelriria.weshare;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.pelriria.net.AsyncClient;
import com.pelriria.net.UploadFile;
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.ImageUtils;
import com.pelriria.utils.Utils;
import com.pelriria.weshare.model.EssayItem;
import com.pelriria.weshare.model.PreviewEssay;
import com.pelriria.weshare.photo.SelectPicsActivity;
import com.pelriria.weshare.protocol.DeleteEssayAction;
import com.pelriria.weshare.protocol.PreviewEssayAction;
import com.pelriria.weshare.view.CreateEssayItem;
import com.pelriria.weshare.view.CustomBtnDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class CreateEssayActivity extends BaseActivity implements AsyncClient.AsyncClientListener {

	/**
	 * Item that receives menu titles and activity results. When it is null, menu picks instead
	 * create a new item.
	 */
	private CreateEssayItem currentItem;

	@InjectView(R.id.btnAddCenter)
	protected Button btnAddCenter;

	@InjectView(R.id.etTitle)
	protected EditText etTitle;

	@InjectView(R.id.btnAdd)
	protected Button btnAdd;

	@InjectView(R.id.llEssayList)
	protected LinearLayout llEssayList;

	/**
	 * Items in on-screen order. The add buttons' visibility, the image count and the data sent by
	 * collectEssayData all follow this list.
	 */
	ArrayList<CreateEssayItem> essayItems = new ArrayList<CreateEssayItem>();
	PreviewEssay essay;
	private String[] menuItems;
	ScrollView scrollView;
	/**
	 * Upper bound on image items across the whole essay: 9 × 3 = 27.
	 */
	private int maxImages = 9 * 3;

	/**
	 * Counts items of type 0 and subtracts them from maxImages. For example, 25 images leave 2,
	 * and 27 or more give zero or less.
	 */
	private int getAvailableImageCount() {
		int currentImageCount = 0;
		for (int i = 0; i < essayItems.size(); i++) {
			// type 0 is an image item
			if (essayItems.get(i).getItemType() == 0) {
				currentImageCount++;
			}
		}
		return (maxImages - currentImageCount);
	}

	/**
	 * Returns false only when no items exist and the title is empty. Any item, even a blank one,
	 * counts as content.
	 */
	private boolean hasUnsavedContent() {
		return !(essayItems.size() == 0 && TextUtils.isEmpty(etTitle.getEditableText().toString()));
	}

	/**
	 * Used when the essay's edit type is 1. Exiting deletes the essay on the server when its id is
	 * positive, and nothing is written to the local draft.
	 */
	private void showExitConfirmDialog() {
		final CustomBtnDialog dialog = new CustomBtnDialog(CreateEssayActivity.this, appContext.getString(R.string.exit_edit_text), appContext.getString(R.string.cancel),
				appContext.getString(R.string.exit));
		dialog.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});
		dialog.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The delete request is sent with no listener, so the screen finishes without
				// waiting for the result.
				dialog.cancel();
				if (essay.essayId > 0) {
					AsyncClient taskBaseAction = new AsyncClient(appContext, null);
					taskBaseAction.execute(new DeleteEssayAction(appContext, essay.essayId, essay.editType));
				}
				finish();
			}
		});
		dialog.show();
	}

	/**
	 * Left button discards the work, right button saves it.
	 */
	private void showSaveDialog() {
		final CustomBtnDialog dialog = new CustomBtnDialog(CreateEssayActivity.this, appContext.getString(R.string.exit_edit), appContext.getString(R.string.discard),
				appContext.getString(R.string.save));
		dialog.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// Removes the local draft so that the next onCreate starts empty, unless the
				// intent carries an essay.
				Utils.deleteFile(appContext, "PreviewEssay");
				if (essay.essayId > 0) {
					AsyncClient taskBaseAction = new AsyncClient(appContext, null);
					taskBaseAction.execute(new DeleteEssayAction(appContext, essay.essayId, essay.editType));
				}
				finish();
			}
		});
		dialog.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
				// The essay is rebuilt from the current items before it is saved, so the stored
				// draft matches what is on screen.
				collectEssayData();
				Utils.saveObject(appContext, essay, "PreviewEssay");
				finish();
			}
		});
		dialog.show();
	}

	@OnClick(R.id.btnAdd)
	public void onClickAdd(Button btn) {
		clearCurrentItem();
		setDialogButtonTexts(menuItems);
	}

	/**
	 * Registers the item as the activity-result receiver; it must implement IActivityResult or the
	 * cast fails.
	 */
	public void selectItem(CreateEssayItem createEssayItem) {
		currentItem = createEssayItem;
		setActivityResultListener((IActivityResult) currentItem);
	}

	@Override
	protected void onActionReceived(String action, Intent intent) {
		// Checks the intent's own action rather than the action argument. A publish broadcast
		// closes the editor.
		if (ACTION_PUBLISH_ESSAY.equals(intent.getAction())) {
			AppLogger.e("CreateEssayActivity", "onReceiveAction ACTION_PUBLISH_ESSAY");
			finish();
		}
	}

	@OnClick(R.id.btnAddCenter)
	public void onClickAddCenter(Button btn) {
		clearCurrentItem();
		setDialogButtonTexts(menuItems);
	}

	/**
	 * Replaces the centred add button with the bottom one. The 50 ms delay lets the layout include
	 * the new item before scrolling to the bottom.
	 */
	public void addItem(CreateEssayItem createEssayItem) {
		essayItems.add(createEssayItem);
		btnAddCenter.setVisibility(View.GONE);
		btnAdd.setVisibility(View.VISIBLE);
		scrollView.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.fullScroll(ScrollView.FOCUS_DOWN);
			}
		}, 50);

	}

	public void removeItem(CreateEssayItem createEssayItem) {
		// Clears the selection when the selected item is removed, so later menu picks and results
		// are not sent to it.
		if (currentItem == createEssayItem) {
			clearCurrentItem();
		}
		essayItems.remove(createEssayItem);
		// When the last item is removed the centred button returns. btnAdd becomes INVISIBLE
		// rather than GONE, so its space is kept.
		if (essayItems.size() == 0) {
			btnAddCenter.setVisibility(View.VISIBLE);
			btnAdd.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onDialogButtonClicked(String title) {
		if (currentItem != null) {
			currentItem.onMenuAction(title);
		} else {
			if (title.equals(getString(R.string.image))) {
				int availableImages = getAvailableImageCount();
				if (availableImages <= 0) {
					Toast.makeText(appContext, getString(R.string.max_images_remind, maxImages), Toast.LENGTH_SHORT).show();
				} else {
					setDialogButtonTexts(appContext.getResources().getStringArray(R.array.menu_add_essay_image));
				}
			} else if (title.equals(getString(R.string.text))) {
				// 1: text item
				CreateEssayItem createEssayItem = new CreateEssayItem(this, llEssayList, 1);
				selectItem(createEssayItem);
				createEssayItem.openEditor();
			} else if (title.equals(getString(R.string.pick_photo))) {
				int availableImages = getAvailableImageCount();
				if (availableImages <= 0) {
					Toast.makeText(appContext, getString(R.string.max_images_remind, maxImages), Toast.LENGTH_SHORT).show();
				} else {
					// Request code 1002 is matched in onActivityResult. The picker is capped at 9
					// or the number of images left, whichever is smaller; for example, with 25
					// images it may return 2.
					startActivityForResult(new Intent(appContext, SelectPicsActivity.class).putExtra("max", Math.min(9, availableImages)), 1002);
				}
			} else if (title.equals(getString(R.string.take_photo))) {
				int availableImages = getAvailableImageCount();
				if (availableImages <= 0) {
					Toast.makeText(appContext, getString(R.string.max_images_remind, maxImages), Toast.LENGTH_SHORT).show();
				} else {
					// 0: image item
					CreateEssayItem createEssayItem = new CreateEssayItem(this, llEssayList, 0);
					selectItem(createEssayItem);
					createEssayItem.takePhoto();
				}
			}
		}

	}

	@Override
	public void onTitleRightClicked() {
		AppLogger.e("CreateEssayActivity", "onClickTitleBtnRight");
		if (TextUtils.isEmpty(etTitle.getEditableText().toString())) {
			scrollView.postDelayed(new Runnable() {

				@Override
				public void run() {
					scrollView.fullScroll(ScrollView.FOCUS_UP);
					AppLogger.e("CreateEssayActivity", "mScroll.fullScroll(View.FOCUS_UP)");
				}
			}, 50);
			Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
			etTitle.startAnimation(anim);
		} else {
			if (essayItems.size() == 0) {
				Animation anim = AnimationUtils.loadAnimation(this, R.anim.shake);
				btnAddCenter.startAnimation(anim);
			} else {
				startPreview();
			}
		}
	}

	public void clearCurrentItem() {
		currentItem = null;
		setActivityResultListener(null);
	}

	private void startPreview() {
		// Copies the items into the essay before the upload task starts.
		collectEssayData();
		new PreviewTask(this, appContext).executeOnExecutor(MainApplication.fixedThreadPool);
	}

	final void collectEssayData() {
		// Rebuilds the list from scratch each time, so removed items do not linger. Items whose
		// file name and text are both empty are left out.
		essay.data.clear();
		essay.title = etTitle.getEditableText().toString();
		for (int i = 0; i < essayItems.size(); i++) {
			String remoteUrl = essayItems.get(i).getFileName();
			String localPath = essayItems.get(i).getLocalPath();
			String text = essayItems.get(i).getText();
			boolean isUploaded = essayItems.get(i).isUploaded();
			if (TextUtils.isEmpty(remoteUrl) && TextUtils.isEmpty(text)) {
				continue;
			}
			EssayItem item = new EssayItem(remoteUrl, localPath, text, essayItems.get(i).getTextStyle(), isUploaded);
			essay.data.add(item);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, including cancels, are ignored. That check also guards the
		// data read below.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1002:
			List<String> originalSelectedFiles = data.getStringArrayListExtra("photo_file_list");
			for (String originalFile : originalSelectedFiles) {
				File originalFileFile = new File(originalFile);
				if (originalFileFile.exists()) {
					// Selected paths that no longer exist on disk are skipped. Each remaining path
					// gets a new image item that starts its own upload.
					new CreateEssayItem(this, llEssayList, 0).uploadImage(originalFile);
				}

			}
		}
	}

	@Override
	public void onBackPressed() {
		if (essay.editType == 1) {
			showExitConfirmDialog();
		} else {
			if (!hasUnsavedContent()) {
				super.onBackPressed();
			} else {
				showSaveDialog();
			}
		}

	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.create_essay);
		// setContentView must run before findViewById and ButterKnife.inject. inject must run
		// before etTitle is used below.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		menuItems = new String[] { getString(R.string.pick_photo), getString(R.string.take_photo), getString(R.string.text), getString(R.string.cancel) };
		setTitle(R.string.edit_new_essay);
		ButterKnife.inject(this);
		setTitleLeftText(R.string.cancel);
		setTitleRightText(R.string.preview);
		// An essay passed in the intent takes precedence over the saved local draft. With neither,
		// the editor starts with an empty PreviewEssay.
		if (getIntent().hasExtra("EditEssay")) {
			essay = (PreviewEssay) getIntent().getSerializableExtra("EditEssay");
		} else {
			essay = (PreviewEssay) Utils.loadObject(appContext, "PreviewEssay");
		}
		if (essay == null) {
			essay = new PreviewEssay();
		} else {
			etTitle.setText(essay.title);
			// Each stored item becomes at most one view. Text wins first; otherwise a local image
			// is used if its file still exists; otherwise a remote URL is used and the item is
			// marked as uploaded. Items matching none of these are dropped.
			for (int i = 0; i < essay.data.size(); i++) {
				EssayItem item = essay.data.get(i);
				if (!TextUtils.isEmpty(item.text)) {
					CreateEssayItem itemText = new CreateEssayItem(this, llEssayList, 1);
					itemText.setText(item.text, item.mStyle);
					itemText.addToContainer();
				} else if (!TextUtils.isEmpty(item.picLocalPath) && new File(item.picLocalPath).exists()) {
					CreateEssayItem createEssayItem = new CreateEssayItem(this, llEssayList, 0);
					createEssayItem.setImage(item.picName, item.picLocalPath);
					createEssayItem.setUploaded(item.isUploaded);
					if (item.isUploaded) {
						createEssayItem.setRemoteName(item.picName);
					}
					createEssayItem.addToContainer();
				} else if (!TextUtils.isEmpty(item.picUrl)) {
					CreateEssayItem createEssayItem = new CreateEssayItem(this, llEssayList, 0);
					createEssayItem.loadImage(item.picName, item.picUrl);
					createEssayItem.setUploaded(true);
					createEssayItem.setRemoteName(item.picName);
					createEssayItem.addToContainer();
				}
			}
		}
	}

	final void showRetryDialog() {
		final CustomBtnDialog retryDialog = new CustomBtnDialog(CreateEssayActivity.this, appContext.getString(R.string.preview_failed_retry), appContext.getString(R.string.cancel),
				appContext.getString(R.string.retry));
		retryDialog.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retryDialog.cancel();
			}
		});
		retryDialog.setRightClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				retryDialog.cancel();
				// Starts a new upload and preview cycle on the shared thread pool.
				new PreviewTask(CreateEssayActivity.this, appContext).executeOnExecutor(MainApplication.fixedThreadPool);

			}
		});
		retryDialog.show();
	}

	@Override
	public void onRequestComplete(int category, int statusCode, Object resultObject) {
		AppLogger.e("CreateEssayActivity", "finishListener");
		dismissProgressDialog();
		if (category == 0) {
			startActivity(new Intent(CreateEssayActivity.this, EssayPreviewActivity.class).putExtra("preview", true).putExtra("PreviewEssay", essay));
		} else {
			showRetryDialog();
		}
	}

	@Override
	public void onLoadStart() {
		AppLogger.e("CreateEssayActivity", "startListener");
	}

	/**
	 * Static, so it keeps the activity only through its own field. It shows the progress dialog
	 * before the work starts.
	 */
	static class PreviewTask
		extends AsyncTask<Void, Void, Boolean>
	{
		final CreateEssayActivity activity;
		Context context;
		/**
		 * Starts true, so an essay with nothing left to upload counts as success.
		 */
		boolean uploadSucceeded = true;

		public PreviewTask(CreateEssayActivity activity, Context context)
		{
			this.activity = activity;
			this.context = context;
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Walks the activity's items on the worker thread. Only items with a local path that
			// are not yet uploaded are sent.
			for (int i = 0; i < this.activity.essayItems.size(); i++)
			{
				String localImageFilePath = this.activity.essayItems.get(i).getLocalPath();
				AppLogger.e("CreateEssayActivity", "localImageFilePath=" + localImageFilePath + "isUploaded=" + this.activity.essayItems.get(i).isUploaded());
				if ((!TextUtils.isEmpty(localImageFilePath)) && (!this.activity.essayItems.get(i).isUploaded()))
				{
					// Set to false before the upload, so if upload throws it stays false and the
					// loop stops.
					this.uploadSucceeded = false;
					// The compressed file is uploaded, and its name, not the original path,
					// becomes the item's remote name.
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
						// Stops at the first failure. Items uploaded before it keep their uploaded
						// flag, so a retry sends only the rest.
						break;
					}
					this.activity.essayItems.get(i).setRemoteName(compressedImageFile.getName());
					this.activity.essayItems.get(i).setUploaded(true);
				}
			}
			return this.uploadSucceeded;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			if (result)
			{
				// The activity is passed as the listener, so the result arrives in
				// onRequestComplete, which also closes the progress dialog.
				new AsyncClient(this.context, this.activity).execute(new PreviewEssayAction(this.context, this.activity.essay));
				return;
			}
			this.activity.dismissProgressDialog();
			this.activity.showRetryDialog();
		}

		@Override
		protected void onPreExecute()
		{
			this.activity.showProgressDialog(this.activity.getString(R.string.preview_wait));
		}
	}
}
