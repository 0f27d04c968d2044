/*
 * Binds six views of the forward entry screen onto ForwardGuideActivity2's fields, and wires two
 * of them to its click handlers. It throws if any required view is absent, and reset clears the
 * fields. Clicks on the last-share row go to onClick, and clicks on the go button go to onClickGo.
 * Each click passes through a small listener that forwards the clicked view.
 */
package com.pelriria.weshare;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

public class ForwardGuideActivity2$$ViewInjector
{
  /**
   * activity is final so the anonymous listeners below can capture it. Lookups run in field order.
   * The first missing id throws IllegalStateException, leaving later fields unbound and their
   * listeners unattached.
   */
  public static void inject(ButterKnife.Finder finder, final ForwardGuideActivity2 activity, Object source)
  {
    View tvEssayTitleView = finder.findById(source, R.id.tvEssayTitle);
    if (tvEssayTitleView == null) {
      throw new IllegalStateException("Required view with id '2131099759' for field 'tvEssayTitle' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.tvEssayTitle = ((TextView)tvEssayTitleView);
    View tvEssayUrlView = finder.findById(source, R.id.tvEssayUrl);
    if (tvEssayUrlView == null) {
      throw new IllegalStateException("Required view with id '2131099760' for field 'tvEssayUrl' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.tvEssayUrl = ((TextView)tvEssayUrlView);
    View llLastShareView = finder.findById(source, R.id.llLastShare);
    if (llLastShareView == null) {
      throw new IllegalStateException("Required view with id '2131099771' for field 'llLastShare' and method 'onClick' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.llLastShare = ((LinearLayout)llLastShareView);
    // Attached only after the field is set; any click on the row is forwarded to activity.onClick
    // with the clicked view.
    llLastShareView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        activity.onClick(view);
      }
    });
    View imgIconView = finder.findById(source, R.id.imgIcon);
    if (imgIconView == null) {
      throw new IllegalStateException("Required view with id '2131099745' for field 'imgIcon' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.imgIcon = ((ImageView)imgIconView);
    // The view with id btnTry is stored in etInput with an EditText cast, so in this layout that
    // id must belong to an EditText or ClassCastException is thrown.
    View etInputView = finder.findById(source, R.id.btnTry);
    if (etInputView == null) {
      throw new IllegalStateException("Required view with id '2131099769' for field 'etInput' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.etInput = ((EditText)etInputView);
    View btnGoView = finder.findById(source, R.id.btnGo);
    if (btnGoView == null) {
      throw new IllegalStateException("Required view with id '2131099770' for field 'btnGo' and method 'onClickGo' was not found. If this view is optional add '@Optional' annotation.");
    }
    activity.btnGo = ((Button)btnGoView);
    // Forwards clicks on the go button to activity.onClickGo.
    btnGoView.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        activity.onClickGo(view);
      }
    });
  }
  
  /**
   * Only the field references are cleared; the click listeners set by inject stay on the views.
   */
  public static void reset(ForwardGuideActivity2 activity)
  {
    activity.tvEssayTitle = null;
    activity.tvEssayUrl = null;
    activity.llLastShare = null;
    activity.imgIcon = null;
    activity.etInput = null;
    activity.btnGo = null;
  }
}
