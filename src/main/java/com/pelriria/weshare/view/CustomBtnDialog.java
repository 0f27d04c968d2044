/*
 * Builds a modal dialog with a message and two buttons. The constructor inflates the two-button
 * layout, binds its views with ButterKnife, fills in the message and the optional button labels,
 * then sizes the window. Callers attach click handlers afterwards through the two setter methods.
 */
package com.pelriria.weshare.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelriria.weshare.R;

public class CustomBtnDialog extends Dialog {

	@InjectView(R.id.rightBtn)
	protected Button rightBtn;
	@InjectView(R.id.tvMessage)
	protected TextView tvMessage;
	@InjectView(R.id.leftBtn)
	protected Button leftBtn;
	@InjectView(R.id.llTwoBtns)
	protected LinearLayout llTwoBtns;

	/**
	 * 构造方法<br>
	 */
	public CustomBtnDialog(Activity activity, String message, String leftBtnText, String rightBtnText) {

		super(activity, R.style.CustomBtnDialog);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.custom_dialog_2button, null);
		setContentView(view);
		// Binding must come after inflation and before the setText calls below, because the
		// annotated fields stay null until inject runs.
		ButterKnife.inject(this, view);

		tvMessage.setText(message);
		// A null or empty label keeps whatever text the layout defines for that button.
		if (!TextUtils.isEmpty(leftBtnText)) {
			leftBtn.setText(leftBtnText);
		}
		if (!TextUtils.isEmpty(rightBtnText)) {
			rightBtn.setText(rightBtnText);
		}

		adjustWindowSize();

		setCanceledOnTouchOutside(false);

	}

	private void adjustWindowSize() {
		Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Multiplying before dividing keeps integer precision. A display 1085 pixels wide gives
		// 1085*8=8680, then /10=868. Dividing first would give 108*8=864.
		lp.width = d.getWidth(); // 宽度为屏幕80%
		lp.width *= 8;
		lp.width /= 10;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		getWindow().setAttributes(lp);
	}

	public void setLeftClickListener(View.OnClickListener leftClickListener) {
		leftBtn.setOnClickListener(leftClickListener);
	}

	public void setRightClickListener(View.OnClickListener rightClickListener) {
		rightBtn.setOnClickListener(rightClickListener);
	}
}
