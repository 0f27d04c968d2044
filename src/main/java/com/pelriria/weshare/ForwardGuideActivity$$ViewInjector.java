/*
 * Binds the guide screen's three indicator images and its view pager from a view source onto
 * ForwardGuideActivity's fields, and reset clears them again. inject must run after the layout
 * holding these ids is in place, because the finder looks each id up in source.
 */
package com.pelriria.weshare;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

public class ForwardGuideActivity$$ViewInjector
{
  /**
   * Lookups run in field order, and each is null-checked before its cast. A layout missing any id
   * throws IllegalStateException, leaving the fields bound up to that point set and the rest
   * unbound.
   */
  public static void inject(ButterKnife.Finder finder, ForwardGuideActivity activity, Object source)
  {
    View imgPoint1View = finder.findById(source, R.id.imgPoint1);
    if (imgPoint1View == null) {
      throw new IllegalStateException("Required view with id '2131099779' for field 'imgPoint1' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.imgPoint1 = ((ImageView)imgPoint1View);
    View imgPoint2View = finder.findById(source, R.id.imgPoint2);
    if (imgPoint2View == null) {
      throw new IllegalStateException("Required view with id '2131099780' for field 'imgPoint2' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.imgPoint2 = ((ImageView)imgPoint2View);
    View imgPoint3View = finder.findById(source, R.id.imgPoint3);
    if (imgPoint3View == null) {
      throw new IllegalStateException("Required view with id '2131099781' for field 'imgPoint3' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.imgPoint3 = ((ImageView)imgPoint3View);
    View viewPagerView = finder.findById(source, R.id.viewpager);
    if (viewPagerView == null) {
      throw new IllegalStateException("Required view with id '2131099778' for field 'viewPager' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.viewPager = ((ViewPager)viewPagerView);
  }
  
  /**
   * Nulls every reference that inject set, so the activity stops holding the views after teardown.
   */
  public static void reset(ForwardGuideActivity activity)
  {
    activity.imgPoint1 = null;
    activity.imgPoint2 = null;
    activity.imgPoint3 = null;
    activity.viewPager = null;
  }
}
