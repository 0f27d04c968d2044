/*
 * Shows a modal loading dialog with a text label and a spinning image. The constructor sets up a
 * window with no title, inflates the layout, finds both views and loads the animation once. show
 * restarts that animation every time before displaying the dialog.
 */
package com.pelriria.weshare.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.weshare.R;

/**
 * 进度调度Dialog类<br>
 */
public class CustomRoundProcessDialog extends Dialog implements DialogInterface.OnCancelListener {

	private Context context = null;
	// 显示加载的文字于界面
	private TextView loadingText = null;
	// 显示progressBar Image
	private ImageView progressImage;
	// 加载动画
	Animation loadingAnimation = null;

	public CustomRoundProcessDialog(Context context) {
		super(context, R.style.CustomBtnDialog);

		// The no-title request must come before setContentView, because Android rejects window
		// feature requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.custom_process_dialog_anim);
		loadingText = (TextView) findViewById(R.id.tvLoading);
		progressImage = (ImageView) findViewById(R.id.imageProgress);
		this.context = context;

		// Loaded once here and reused on every show, so each display runs the same animation
		// instance.
		loadingAnimation = AnimationUtils.loadAnimation(this.context, R.anim.loading);

		// 点其他也不会取消
		setCanceledOnTouchOutside(false);
	}

	public void setLoadingText(String text) {
		loadingText.setText(text);
	}

	@Override
	public void cancel() {
		super.cancel();
	}

	@Override
	public void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {
			// Supress if there's an error
		}
	}

	@Override
	public void onCancel(DialogInterface arg0) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setOnDismissListener(OnDismissListener dismissListener) {
		super.setOnDismissListener(dismissListener);
	}

	/**
	 * Maker sure the show() function never throw any exception
	 */
	@Override
	public void show() {

		if (progressImage != null) {
			// Clearing first makes the animation start from its beginning on every show, even if
			// the image still holds it from an earlier showing.
			progressImage.clearAnimation();
			progressImage.startAnimation(loadingAnimation);
		}
		try {
			super.show();
		} catch (Exception e) {
			// Supress if there's an error
		}
	}
}
