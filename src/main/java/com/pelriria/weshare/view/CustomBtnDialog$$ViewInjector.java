/*
 * Binds the four views a CustomBtnDialog needs by looking each one up by resource id in the given
 * source and casting it into the matching target field. reset clears those fields again.
 */
package com.pelriria.weshare.view;

import android.view.View;

import butterknife.ButterKnife;

import com.pelriria.weshare.R;

public class CustomBtnDialog$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelriria.weshare.view.CustomBtnDialog target, Object source) {
    View view;
    // If any lookup returns null, the method stops with IllegalStateException. A layout missing
    // one of these ids therefore fails while binding, not later through a null field. Each cast
    // throws ClassCastException if the view has a different type.
    view = finder.findById(source, R.id.rightBtn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099737' for field 'rightBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.rightBtn = (android.widget.Button) view;
    view = finder.findById(source, R.id.tvMessage);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099733' for field 'tvMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvMessage = (android.widget.TextView) view;
    view = finder.findById(source, R.id.leftBtn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099736' for field 'leftBtn' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.leftBtn = (android.widget.Button) view;
    view = finder.findById(source, R.id.llTwoBtns);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099735' for field 'llTwoBtns' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llTwoBtns = (android.widget.LinearLayout) view;
  }

  public static void reset(com.pelriria.weshare.view.CustomBtnDialog target) {
    // reset only sets the references to null and leaves the views themselves untouched.
    target.rightBtn = null;
    target.tvMessage = null;
    target.leftBtn = null;
    target.llTwoBtns = null;
  }
}
