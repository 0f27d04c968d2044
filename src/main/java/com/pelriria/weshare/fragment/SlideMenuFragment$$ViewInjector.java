/*
 * Binds the eight @InjectView fields of SlideMenuFragment when ButterKnife.inject runs for it.
 * inject fetches each id from the source through the finder and throws an IllegalStateException
 * naming the field if the view is absent; otherwise it casts the view and assigns it. reset nulls
 * the same eight fields. Binding stops at the first missing view, so the fields after it stay
 * unassigned. Each view must match its field's type, or the cast throws ClassCastException.
 */
package com.pelriria.weshare.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.pelriria.weshare.R;

	public class SlideMenuFragment$$ViewInjector  {
		  public static void inject(Finder finder, final com.pelriria.weshare.fragment.SlideMenuFragment target, Object source) {
		    View view;
		    view = finder.findById(source, R.id.tvUserName);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099811"
		          + "' for field 'tvUserName' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.tvUserName = (TextView) view;
		    // The view with id weibo_btn goes into weiboImage; the message names the field, not
		    // the id.
		    view = finder.findById(source, R.id.weibo_btn);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099834"
		          + "' for field 'weiboImage' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.weiboImage = (ImageView) view;
		    view = finder.findById(source, R.id.llLoginLayout);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099832"
		          + "' for field 'llLoginLayout' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.llLoginLayout = (LinearLayout) view;
		    // qzone_btn is bound to qzoneImage, one of the three images whose click starts a
		    // login.
		    view = finder.findById(source, R.id.qzone_btn);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099833"
		          + "' for field 'qzoneImage' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.qzoneImage = (ImageView) view;
		    view = finder.findById(source, R.id.rlClear);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099836"
		          + "' for field 'rlClear' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.rlClear = (RelativeLayout) view;
		    view = finder.findById(source, R.id.llLogoutLayout);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099813"
		          + "' for field 'llLogoutLayout' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.llLogoutLayout = (LinearLayout) view;
		    view = finder.findById(source, R.id.imgAvatar);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099810"
		          + "' for field 'imgAvatar' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.imgAvatar = (ImageView) view;
		    // The tencent_btn view is stored in facebookImage, so the fragment's click on this id
		    // starts its FacebookAccount login.
		    view = finder.findById(source, R.id.tencent_btn);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099835"
		          + "' for field 'facebookImage' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.facebookImage = (ImageView) view;
		  }

		  /**
		   * Leaves every bound field null; code that reads these fields after reset sees null.
		   */
		  public static void reset(com.pelriria.weshare.fragment.SlideMenuFragment target) {
		    target.tvUserName = null;
		    target.weiboImage = null;
		    target.llLoginLayout = null;
		    target.qzoneImage = null;
		    target.rlClear = null;
		    target.llLogoutLayout = null;
		    target.imgAvatar = null;
		    target.facebookImage = null;
		  }
		}
