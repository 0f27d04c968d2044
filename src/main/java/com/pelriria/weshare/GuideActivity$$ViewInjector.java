/*
 * Binds GuideActivity's root LinearLayout from the view source, throwing IllegalStateException if
 * the llRoot id is absent; reset sets the field back to null.
 */
package com.pelriria.weshare;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

public class GuideActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, GuideActivity activity, Object source)
  {
    View llRootView = finder.findById(source, R.id.llRoot);
    if (llRootView == null) {
      throw new IllegalStateException("Required view with id '2131099768' for field 'llRoot' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.llRoot = ((LinearLayout)llRootView);
  }
  
  public static void reset(GuideActivity activity)
  {
    activity.llRoot = null;
  }
}
