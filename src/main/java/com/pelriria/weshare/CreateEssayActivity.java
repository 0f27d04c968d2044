package com.pelriria.weshare;

import android.content.Intent;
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
import com.pelriria.utils.AppLogger;
import com.pelriria.utils.Utils;
import com.pelriria.weshare.model.EssayItem;
import com.pelriria.weshare.model.PreviewEssay;
import com.pelriria.weshare.photo.SelectPicsActivity;
import com.pelriria.weshare.protocol.DeleteEssayAction;
import com.pelriria.weshare.view.CreateEssayItem;
import com.pelriria.weshare.view.CustomBtnDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CreateEssayActivity extends BaseActivity implements AsyncClient.AsyncClientListener {

	private CreateEssayItem currentItem;

	@InjectView(R.id.btnAddCenter)
	protected Button btnAddCenter;

	@InjectView(R.id.etTitle)
	protected EditText etTitle;

	@InjectView(R.id.btnAdd)
	protected Button btnAdd;

	@InjectView(R.id.llEssayList)
	protected LinearLayout llEssayList;

	ArrayList<CreateEssayItem> essayItems = new ArrayList<CreateEssayItem>();
	PreviewEssay essay;
	private String[] menuItems;
	ScrollView scrollView;
	private int maxImages = 9 * 3;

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

	private boolean hasUnsavedContent() {
		return !(essayItems.size() == 0 && TextUtils.isEmpty(etTitle.getEditableText().toString()));
	}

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

	private void showSaveDialog() {
		final CustomBtnDialog dialog = new CustomBtnDialog(CreateEssayActivity.this, appContext.getString(R.string.exit_edit), appContext.getString(R.string.discard),
				appContext.getString(R.string.save));
		dialog.setLeftClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.cancel();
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
				collectEssayData();
				Utils.saveObject(appContext, essay, "PreviewEssay");
				finish();
			}
		});
		dialog.show();
	}

	@OnClick(R.id.btnAdd)
	public void onClickAdd(Button btn) {
		registerReceivers();
		setDialogButtonTexts(menuItems);
	}

	public void selectItem(CreateEssayItem createEssayItem) {
		currentItem = createEssayItem;
		setActivityResultListener((IActivityResult) currentItem);
	}

	@Override
	protected void onActionReceived(String action, Intent intent) {
		if ("action_publish_essay".equals(intent.getAction())) {
			AppLogger.e("CreateEssayActivity", "onReceiveAction ACTION_PUBLISH_ESSAY");
			finish();
		}
	}

	@OnClick(R.id.btnAddCenter)
	public void onClickAddCenter(Button btn) {
		registerReceivers();
		setDialogButtonTexts(menuItems);
	}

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
		if (currentItem == createEssayItem) {
			registerReceivers();
		}
		essayItems.remove(createEssayItem);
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

	public void registerReceivers() {
		currentItem = null;
		setActivityResultListener(null);
	}

	private void startPreview() {
		collectEssayData();
		new CreateEssayActivity$PreviewTask(this, appContext).executeOnExecutor(MainApplication.fixedThreadPool, new Void[0]);
	}

	final void collectEssayData() {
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
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case 1002:
			List<String> originalSelectedFiles = data.getStringArrayListExtra("photo_file_list");
			for (String originalFile : originalSelectedFiles) {
				File originalFileFile = new File(originalFile);
				if (originalFileFile.exists()) {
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
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		scrollView = (ScrollView) findViewById(R.id.scroll);
		menuItems = new String[] { getString(R.string.pick_photo), getString(R.string.take_photo), getString(R.string.text), getString(R.string.cancel) };
		setTitle(R.string.edit_new_essay);
		ButterKnife.inject(this);
		setTitleLeftText(R.string.cancel);
		setTitleRightText(R.string.preview);
		if (getIntent().hasExtra("EditEssay")) {
			essay = (PreviewEssay) getIntent().getSerializableExtra("EditEssay");
		} else {
			essay = (PreviewEssay) Utils.loadObject(appContext, "PreviewEssay");
		}
		if (essay == null) {
			essay = new PreviewEssay();
		} else {
			etTitle.setText(essay.title);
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
				new CreateEssayActivity$PreviewTask(CreateEssayActivity.this, appContext).executeOnExecutor(MainApplication.fixedThreadPool, new Void[0]);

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
}
