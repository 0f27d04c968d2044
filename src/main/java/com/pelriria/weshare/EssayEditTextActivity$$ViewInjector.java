/*
 * Binds the five views that EssayEditTextActivity marks with @InjectView into its fields. inject
 * looks each one up by resource id in the given source through the ButterKnife Finder, throws
 * IllegalStateException as soon as one is absent, and casts the found view into the matching
 * field. reset sets the same five fields back to null. inject must run before the activity touches
 * its buttons or text field.
 */
package com.pelriria.weshare;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife.Finder;

public class EssayEditTextActivity$$ViewInjector {
  public static void inject(Finder finder, final com.pelriria.weshare.EssayEditTextActivity target, Object source) {
    View view;
    // Lookups run in a fixed order, so when several views are missing, only the first one reached
    // (here btnNormal) is reported.
    view = finder.findById(source, R.id.btnNormal);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099750' for field 'btnNormal' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast assumes the view under this id is a Button; any other widget type there makes this
    // line throw ClassCastException instead of the message above.
    target.btnNormal = (Button) view;

    view = finder.findById(source, R.id.btnBold);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099752' for field 'btnBold' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnBold = (Button) view;

    view = finder.findById(source, R.id.btnRedBold);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099753' for field 'btnRedBold' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnRedBold = (Button) view;

    view = finder.findById(source, R.id.etText);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099749' for field 'etText' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.etText = (EditText) view;

    view = finder.findById(source, R.id.btnRed);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099751' for field 'btnRed' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.btnRed = (Button) view;
  }

  /**
   * After this, the activity's five view fields are null again until the next inject call.
   */
  public static void reset(com.pelriria.weshare.EssayEditTextActivity target) {
    target.btnNormal = null;
    target.btnBold = null;
    target.btnRedBold = null;
    target.etText = null;
    target.btnRed = null;
  }
}
