/*
 * Binds fifteen views of the settings screen to the matching fields of a SettingActivity, and
 * clears them again. inject looks up each id through the given finder on source, casts the view to
 * the field's type and assigns it. It throws an IllegalStateException on the first id it cannot
 * find. reset sets the same fields back to null. SettingActivity triggers inject through
 * ButterKnife.inject(this), and its view fields are only usable after that call returns without
 * throwing.
 */
package com.pelriria.weshare;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

/**
 * Paired with SettingActivity by its name; it holds no state, only two static methods.
 */
public class SettingActivity$$ViewInjector {
  /**
   * Here source is the object the finder searches, the activity itself. Each lookup throws before
   * its assignment, so a failure partway leaves the earlier fields set and the later ones
   * untouched.
   */
  public static void inject(ButterKnife.Finder finder, final SettingActivity target, Object source) {
    View view;
    // Lookups run one at a time in this order, so only the first missing id is ever reported.
    view = finder.findById(source, R.id.tvFBName);
    // Every field here is required, so a null lookup is an error rather than a skipped binding.
    // The message names the field, which points to the mismatch between the layout and the class.
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099822' for field 'tvFBName' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast throws ClassCastException if the layout uses an incompatible widget type for this
    // id.
    target.tvFBName = (TextView) view;

    view = finder.findById(source, R.id.llWeibo);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099817' for field 'llWeibo' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llWeibo = (LinearLayout) view;

    view = finder.findById(source, R.id.llWeiboLogin);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099818' for field 'llWeiboLogin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llWeiboLogin = (LinearLayout) view;

    view = finder.findById(source, R.id.llQQ);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099814' for field 'llQQ' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llQQ = (LinearLayout) view;

    view = finder.findById(source, R.id.llFBLogin);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099821' for field 'llFBLogin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llFBLogin = (LinearLayout) view;

    view = finder.findById(source, R.id.tvFeedback);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099824' for field 'tvFeedback' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvFeedback = (TextView) view;

    view = finder.findById(source, R.id.tvUserName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099811' for field 'tvUserName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvUserName = (TextView) view;

    view = finder.findById(source, R.id.llQQLogin);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099815' for field 'llQQLogin' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llQQLogin = (LinearLayout) view;

    view = finder.findById(source, R.id.imgAvatar);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099810' for field 'imgAvatar' was not found. If this view is optional add '@Optional' annotation.");
    }
    // imgAvatar is the only ImageView, so the layout element with this id must be an ImageView or
    // a subclass.
    target.imgAvatar = (ImageView) view;

    view = finder.findById(source, R.id.tvAID);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099812' for field 'tvAID' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvAID = (TextView) view;

    view = finder.findById(source, R.id.tvQQName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099816' for field 'tvQQName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvQQName = (TextView) view;

    view = finder.findById(source, R.id.tvWeiboName);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099819' for field 'tvWeiboName' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvWeiboName = (TextView) view;

    view = finder.findById(source, R.id.btnLogout);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099825' for field 'btnLogout' was not found. If this view is optional add '@Optional' annotation.");
    }
    // btnLogout must likewise be a Button or a subclass in the layout, or this cast fails after
    // the lookup succeeded.
    target.btnLogout = (Button) view;

    view = finder.findById(source, R.id.llFB);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099820' for field 'llFB' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llFB = (LinearLayout) view;

    view = finder.findById(source, R.id.tvRate);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099823' for field 'tvRate' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvRate = (TextView) view;
  }

  /**
   * Drops every reference that inject set. It does no lookups and cannot fail unless target itself
   * is null.
   */
  public static void reset(SettingActivity target) {
    target.tvFBName = null;
    target.llWeibo = null;
    target.llWeiboLogin = null;
    target.llQQ = null;
    target.llFBLogin = null;
    target.tvFeedback = null;
    target.tvUserName = null;
    target.llQQLogin = null;
    target.imgAvatar = null;
    target.tvAID = null;
    target.tvQQName = null;
    target.tvWeiboName = null;
    target.btnLogout = null;
    target.llFB = null;
    target.tvRate = null;
  }
}
