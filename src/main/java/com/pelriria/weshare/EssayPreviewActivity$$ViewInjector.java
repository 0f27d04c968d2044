/*
 * Butter Knife binding for EssayPreviewActivity: inject looks up six views by id through the
 * Finder, casts each one to its field's type and stores it on the activity, and reset clears the
 * same six fields.
 */
package com.pelriria.weshare;

import android.view.View;

import butterknife.ButterKnife.Finder;

// Generated code from Butter Knife. Do not modify!
public class EssayPreviewActivity$$ViewInjector {
  /**
   * Each lookup runs in turn and stops at the first missing view with an IllegalStateException
   * that names the field, so fields bound before it stay set. The casts assume the layout uses the
   * matching widget classes.
   */
  public static void inject(Finder finder, final com.pelriria.weshare.EssayPreviewActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.progressBar);
    // Every view here is required, so a null lookup throws instead of leaving the field empty.
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131099850" + "' for field 'progressbar' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.progressbar = (android.widget.ProgressBar) view;
    view = finder.findById(source, R.id.imgIcon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131099745" + "' for field 'imgIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgIcon = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.imgEdit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131099728" + "' for field 'imgEdit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgEdit = (android.widget.ImageView) view;
    view = finder.findById(source, R.id.tvMessage);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131099733" + "' for field 'tvMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvMessage = (android.widget.TextView) view;
    view = finder.findById(source, R.id.llShare);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131099763" + "' for field 'llShare' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llShare = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.webview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '" 
          + "2131099670" + "' for field 'mWebView' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.mWebView = (android.webkit.WebView) view;
  }

  /**
   * Sets every injected field back to null so the activity no longer holds the views; inject must
   * run again before the fields are used.
   */
  public static void reset(com.pelriria.weshare.EssayPreviewActivity target) {
    target.progressbar = null;
    target.imgIcon = null;
    target.imgEdit = null;
    target.tvMessage = null;
    target.llShare = null;
    target.mWebView = null;
  }
}
