package com.pelriria.weshare.adapter;

import android.view.View;

import butterknife.ButterKnife;

public class EssayListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.pelriria.weshare.adapter.EssayListAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findById(source, 2131099748);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099748' for field 'tvClicked' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvClicked = (android.widget.TextView) view;
    view = finder.findById(source, 2131099746);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099746' for field 'tvContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvContent = (android.widget.TextView) view;
    view = finder.findById(source, 2131099744);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099744' for field 'llContent' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.llContent = (android.widget.LinearLayout) view;
    view = finder.findById(source, 2131099733);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099733' for field 'tvMessage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvMessage = (android.widget.TextView) view;
    view = finder.findById(source, 2131099747);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099747' for field 'tvTime' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvTime = (android.widget.TextView) view;
    view = finder.findById(source, 2131099745);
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
