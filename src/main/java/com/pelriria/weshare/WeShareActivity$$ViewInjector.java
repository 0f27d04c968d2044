/*
 * Binds the activity's view fields to views found in a source through a Butter Knife Finder, and
 * wires the two add buttons to click handlers. inject looks views up in field order and throws
 * IllegalStateException at the first required view that is missing, so fields bound before that
 * point stay set. reset nulls the same seven fields so the activity keeps no view references.
 */
package com.pelriria.weshare;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

public class WeShareActivity$$ViewInjector {
  public static void inject(Finder finder, final WeShareActivity target, Object source) {
    View view;
    view = finder.findById(source, R.id.tvTodayClicked);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099776' for field 'tvTodayClicked' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTodayClicked = (TextView) view;
    view = finder.findById(source, R.id.addBtn);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099783' for field 'addBtn' and method 'onClickAdd' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addBtn = (Button) view;
    // The listener casts the clicked view back to Button, so the handler receives the same button
    // that was just assigned to addBtn.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onAddClicked((Button) view);
      }
    });
    view = finder.findById(source, R.id.flMainTop);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099772' for field 'flMainTop' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.flMainTop = (FrameLayout) view;
    view = finder.findById(source, R.id.llTodayXiuqi);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099775' for field 'llTodayXiuqi' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llTodayXiuqi = (LinearLayout) view;
    view = finder.findById(source, R.id.imgMark);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099773' for field 'imgMark' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgMark = (ImageView) view;
    view = finder.findById(source, R.id.imgPerson);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099774' for field 'imgPerson' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgPerson = (ImageView) view;
    view = finder.findById(source, R.id.addBtn2);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099784' for field 'addBtn2' and method 'onClickAdd2' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.addBtn2 = (Button) view;
    // Same wiring for the second button, routed to onAddBtn2Clicked.
    view.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        target.onAddBtn2Clicked((Button) view);
      }
    });
  }

  /**
   * Clears every field that inject assigns; the click listeners set by inject stay attached to the
   * views themselves.
   */
  public static void reset(WeShareActivity target) {
    target.tvTodayClicked = null;
    target.addBtn = null;
    target.flMainTop = null;
    target.llTodayXiuqi = null;
    target.imgMark = null;
    target.imgPerson = null;
    target.addBtn2 = null;
  }
}
