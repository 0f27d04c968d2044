/*
 * Copies four views from the inflated layout into the fields of SelectPicsActivity. inject looks
 * up each view through the ButterKnife Finder by resource id, casts it, and stores it on the
 * target. It throws IllegalStateException as soon as a required view is missing. reset clears the
 * same fields.
 */
package com.pelriria.weshare.photo;

import android.view.View;

import butterknife.ButterKnife.Finder;

import com.pelriria.weshare.R;

public class SelectPicsActivity$$ViewInjector {
  /**
   * Lookups run in a fixed order, so a missing view stops injection with the earlier fields
   * already assigned. The source is passed straight to the finder.
   */
  public static void inject(Finder finder, final com.pelriria.weshare.photo.SelectPicsActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.llSend);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099804' for field 'llBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llBtn = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.btnPreview);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099803' for field 'previewBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.previewBtn = (android.widget.Button) view;
    view = finder.findById(source, R.id.tvCount);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099805' for field 'tvCount' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvCount = (android.widget.TextView) view;
    view = finder.findById(source, R.id.tvSend);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099806' for field 'tvBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvBtn = (android.widget.TextView) view;
  }

  /**
   * Nulls the four fields that inject sets, dropping the activity's references to those views.
   */
  public static void reset(com.pelriria.weshare.photo.SelectPicsActivity target) {
    target.llBtn = null;
    target.previewBtn = null;
    target.tvCount = null;
    target.tvBtn = null;
  }
}
