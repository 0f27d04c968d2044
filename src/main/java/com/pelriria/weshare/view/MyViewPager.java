/*
 * Extends ViewPager so that a zoomable image page can keep horizontal drags for itself. While
 * intercepting a touch, the pager asks the current page's GestureImageView whether it can still
 * drag sideways. If it can, the pager declines to intercept the move, so the image scrolls instead
 * of the page turning.
 */
package com.pelriria.weshare.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.polites.android.GestureImageView;
import com.pelriria.utils.AppLogger;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context, null);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		AppLogger.e("MyViewPager", "onInterceptTouchEvent " + getCurrentItem());
		// The adapter must be a MyImageAdapter and its current page a GestureImageView, because
		// both are cast without checks on every intercepted event.
		MyImageAdapter adapter = (MyImageAdapter) getAdapter();
		GestureImageView v = (GestureImageView) adapter.getPageView(this, getCurrentItem());
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// let the image handle horizontal drags itself
			if (v.canDragX()) {
				AppLogger.e("MyViewPager", "imageCanDragX true");
				return false;
			}
			break;
		default:
			return super.onInterceptTouchEvent(event);
		}

		return super.onInterceptTouchEvent(event);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean onTouchEvent = super.onTouchEvent(event);
		AppLogger.e("MyViewPager", "onTouchEvent " + onTouchEvent);
		return onTouchEvent;
	}

	public abstract static class MyImageAdapter extends PagerAdapter {

		abstract public Object getPageView(ViewPager pager, int position);
	}
}
