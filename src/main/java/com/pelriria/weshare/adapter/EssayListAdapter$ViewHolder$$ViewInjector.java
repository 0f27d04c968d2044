/*
 * Binds the six views of an essay list row by id to the matching fields of an
 * EssayListAdapter.ViewHolder, and clears them again. inject looks up each id through the given
 * finder in a fixed order. It throws IllegalStateException as soon as one is absent, so a row
 * layout missing any of them fails at bind time instead of leaving a null field. Fields assigned
 * before the missing one stay set. reset nulls all six fields so the holder no longer references
 * the views.
 */
package com.pelriria.weshare.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.pelriria.weshare.R;

public class EssayListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelriria.weshare.adapter.EssayListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, R.id.tvClicked);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099748' for field 'tvClicked' was not found. If this view is optional add '@Optional' annotation.");
    }
    // The cast assumes the view with this id is a TextView; a view of any other class throws
    // ClassCastException here.
    target.tvClicked = (android.widget.TextView) view;
    view = finder.findById(source, R.id.tvContent);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099746' for field 'tvContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvContent = (android.widget.TextView) view;
    view = finder.findById(source, R.id.llContent);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099744' for field 'llContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llContent = (android.widget.LinearLayout) view;
    view = finder.findById(source, R.id.tvMessage);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099733' for field 'tvMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvMessage = (android.widget.TextView) view;
    view = finder.findById(source, R.id.tvTime);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099747' for field 'tvTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTime = (android.widget.TextView) view;
    view = finder.findById(source, R.id.imgIcon);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099745' for field 'imgIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgIcon = (android.widget.ImageView) view;
  }

  public static void reset(com.pelriria.weshare.adapter.EssayListAdapter.ViewHolder target) {
    target.tvClicked = null;
    target.tvContent = null;
    target.llContent = null;
    target.tvMessage = null;
    target.tvTime = null;
    target.imgIcon = null;
  }
}
