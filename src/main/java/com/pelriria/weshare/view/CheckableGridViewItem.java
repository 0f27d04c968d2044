/*
 * A grid cell that inflates a layout holding an image, a check icon and a cover view, and
 * implements Checkable. Checking shows the cover and switches the icon between the checked and
 * unchecked drawables. The image setters forward to the inner ImageView rather than to this
 * layout.
 */
package com.pelriria.weshare.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelriria.weshare.R;

public class CheckableGridViewItem extends RelativeLayout implements Checkable {
	private ImageView imageView = null;
	private ImageView checkIcon = null;
	/**
	 * Starts false, but only setChecked updates the views, so before its first call the cover and
	 * icon look as the layout defines them.
	 */
	private boolean checked;
	private Context context;
	private View coverView;
	/**
	 * Passes no attributes and a default style of 0.
	 */
	public CheckableGridViewItem(Context context) {
		this(context, null, 0);
	}

	public CheckableGridViewItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(this.context).inflate(R.layout.select_pics_grid_item, this);
		imageView = (ImageView) findViewById(R.id.image);
		checkIcon = (ImageView) findViewById(R.id.select);
		coverView = findViewById(R.id.imageCover);
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	public void setBackgroudColor(int color){
		setBackgroundColor(color);
	}
	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;
		// INVISIBLE keeps the cover's layout space, so toggling does not change the cell's size.
		coverView.setVisibility(checked?View.VISIBLE: View.INVISIBLE);
		checkIcon.setImageResource(checked?R.drawable.select_checked: R.drawable.select_un_checked);
	}

	public void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setImageResource(int resid) {
		imageView.setImageResource(resid);
	}

	public void setImageURI(Uri uri) {
		imageView.setImageURI(uri);
	}

	@Override
	public void toggle() {
		// Goes through setChecked so the cover and icon change along with the flag.
		setChecked(!checked);
	}
}
