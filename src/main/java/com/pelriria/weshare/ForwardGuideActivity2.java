/*
 * Lets the user reopen the last forwarded article or type a new address, hands either to
 * ForwardUrlActivity, then closes. onCreate binds views and builds image display options. It then
 * loads a saved ShareObject under "last_forward_shareObject" and, if one exists, fills the
 * last-share row with its image, title and url. onClick later sends the url text shown in that
 * row, so the row's contents link the two steps.
 */
package com.pelriria.weshare;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelriria.utils.ShareObject;
import com.pelriria.utils.Utils;

public class ForwardGuideActivity2 extends BaseActivity
{

	@InjectView(R.id.tvEssayTitle)
	protected TextView tvEssayTitle;
	@InjectView(R.id.tvEssayUrl)
	protected TextView tvEssayUrl;
	@InjectView(R.id.llLastShare)
	protected LinearLayout llLastShare;
	@InjectView(R.id.imgIcon)
	protected ImageView imgIcon;
	@InjectView(R.id.btnTry)
	protected EditText etInput;
	@InjectView(R.id.btnGo)
	protected Button btnGo;

	private DisplayImageOptions displayOptions;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forward_guide);
		// Keeps the soft keyboard hidden when the screen opens, even though it contains an input
		// field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		ButterKnife.inject(this);
		// The same default cover shows while loading, for an empty url and on failure. Images are
		// cached in memory and on disk, and EXIF orientation is applied.
		displayOptions = new DisplayImageOptions.Builder()
		        .showImageOnLoading(R.drawable.icon_cover_default)
		        .showImageForEmptyUri(R.drawable.icon_cover_default)
		        .showImageOnFail(R.drawable.icon_cover_default)
		        .cacheInMemory(true)
		        .cacheOnDisk(true)
		        .considerExifParams(true)
		        .build();
		ShareObject shareObject = (ShareObject) Utils
		        .loadObject(appContext, "last_forward_shareObject");
		// The row is made visible and filled only when a saved object exists; otherwise its views
		// keep their state from the layout.
		if (shareObject != null)
		{
			llLastShare.setVisibility(View.VISIBLE);
			String imgUrl = shareObject.smallImageUrl;
			imageLoader.displayImage(imgUrl, imgIcon, displayOptions, null);
			tvEssayTitle.setText(shareObject.shareTitle);
			tvEssayUrl.setText(shareObject.originalUrl);
		}
	}

	@OnClick(R.id.llLastShare)
	@Override
	public void onClick(View v)
	{
		// Sends the url text currently shown in the row as "url", with no "input" extra.
		startActivity(new Intent(this, ForwardUrlActivity.class).putExtra("url", tvEssayUrl.getText()));
		finish();
	}

	@OnClick(R.id.btnGo)
	protected void onClickGo(View v)
	{
		// isEmpty does not trim, so blank input does nothing but spaces alone pass. Typed text is
		// sent as "url" with "input" set to true.
		if (!TextUtils.isEmpty(etInput.getEditableText().toString()))
		{
			startActivity(new Intent(this, ForwardUrlActivity.class).putExtra("input", true).putExtra("url",
			        etInput.getEditableText().toString()));
			finish();
		}
	}
}
