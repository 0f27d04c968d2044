/*
 * Shows a three-page swipe guide with a row of three indicator dots, and closes when the button on
 * the last page is tapped. onCreate sets the layout and reads the start page from the "selected"
 * intent extra. It then binds views, attaches the adapter and page listener, and moves to that
 * page. selectedIndex is the shared state: onPageSelected updates it, and updateIndicator repaints
 * the dots from it.
 */
package com.pelriria.weshare;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class ForwardGuideActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	@InjectView(R.id.imgPoint1)
	protected ImageView imgPoint1;
	@InjectView(R.id.imgPoint2)
	protected ImageView imgPoint2;
	@InjectView(R.id.imgPoint3)
	protected ImageView imgPoint3;
	@InjectView(R.id.viewpager)
	protected ViewPager viewPager;

	/**
	 * Assigned only when the adapter inflates page 2, so it stays null until that page is first
	 * created.
	 */
	Button btnTry;

	/**
	 * Page index from 0 to 2; it is 0 when the intent carries no "selected" extra.
	 */
	private int selectedIndex;

	// Highlights the indicator dot of the selected page.
	private void updateIndicator() {
		// All dots go gray first so that at most one ends up white. An index outside 0..2 leaves
		// all three gray.
		imgPoint1.setImageResource(R.drawable.point_gray);
		imgPoint2.setImageResource(R.drawable.point_gray);
		imgPoint3.setImageResource(R.drawable.point_gray);
		if (selectedIndex == 0) {
			imgPoint1.setImageResource(R.drawable.point_white);
		} else if (selectedIndex == 1) {
			imgPoint2.setImageResource(R.drawable.point_white);
		} else if (selectedIndex == 2) {
			imgPoint3.setImageResource(R.drawable.point_white);
		}
	}

	/**
	 * Inflates one fixed layout per position and also acts as the click listener for the last
	 * page's button.
	 */
	class GuidePagerAdapter extends PagerAdapter implements View.OnClickListener {

		final ForwardGuideActivity activity;

		GuidePagerAdapter(ForwardGuideActivity activity) {
			this.activity = activity;
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			LayoutInflater mLayoutInflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = null;
			// getCount limits positions to 0..2, and each maps to one layout here. The inflated
			// page is added to the pager and returned as its own key.
			if (position == 0) {
				view = mLayoutInflater.inflate(R.layout.forward_guide1,
						container, false);
			} else if (position == 1) {
				view = mLayoutInflater.inflate(R.layout.forward_guide2,
						container, false);
			} else if (position == 2) {
				view = mLayoutInflater.inflate(R.layout.forward_guide3,
						container, false);
				// Looked up on the freshly inflated page, not on the activity, since the button
				// lives in forward_guide3. If that page is instantiated again, this reference is
				// replaced.
				activity.btnTry = (Button) view.findViewById(R.id.btnTry);
				activity.btnTry.setOnClickListener(this);
			}
			((ViewPager) container).addView(view);
			return view;
		}

		/**
		 * Removes exactly the view that instantiateItem added, keeping the pager's children in
		 * step with the pages it keeps.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so identity comparison
			// matches a view to its page.
			return view == object;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Called on a swipe or a programmatic page change; it keeps the index and repaints the
		// dots.
		selectedIndex = position;
		updateIndicator();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_forward);
		selectedIndex = getIntent().getIntExtra("selected", 0);
		// Must follow setContentView, because the finder searches the layout just set; the bound
		// fields are null before this.
		ButterKnife.inject(this);

		viewPager.setAdapter(new GuidePagerAdapter(this));
		viewPager.setOnPageChangeListener(this);
		// For a start page of 0 the pager is already there and no selection event fires, so
		// updateIndicator is called explicitly below.
		viewPager.setCurrentItem(selectedIndex);
		updateIndicator();
	}
}
