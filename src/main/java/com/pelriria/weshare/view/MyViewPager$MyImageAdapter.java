package com.pelriria.weshare.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public abstract class MyViewPager$MyImageAdapter extends PagerAdapter {

	abstract public Object getPageView(ViewPager pager, int position);
}
