/*
 * Binds the four @InjectView fields of MainFragment when ButterKnife.inject runs for that
 * fragment. inject looks up each id in the given source through the finder, casts the view to the
 * field's type and assigns it; reset sets all four back to null. A missing view aborts with an
 * IllegalStateException naming the field, and the fields after it stay unassigned, so every id
 * must exist in the view passed as source. A view of another type fails the cast with
 * ClassCastException.
 */
package com.pelriria.weshare.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.pelriria.weshare.R;

	public class MainFragment$$ViewInjector{
		  public static void inject(Finder finder, final com.pelriria.weshare.fragment.MainFragment target, Object source) {
		    View view;
		    // The id appears in the message as a number string, not as its resource name.
		    view = finder.findById(source, R.id.addBtn);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099783"
		          + "' for field 'addBtn' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.addBtn = (Button) view;
		    view = finder.findById(source, R.id.llTodayXiuqi);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099775"
		          + "' for field 'llTodayXiuqi' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.llTodayXiuqi = (LinearLayout) view;
		    view = finder.findById(source, R.id.flMainTop);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099772"
		          + "' for field 'flMainTop' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.flMainTop = (FrameLayout) view;
		    view = finder.findById(source, R.id.tvTodayClicked);
		    if (view == null) {
		      throw new IllegalStateException("Required view with id '" + "2131099776"
		          + "' for field 'tvTodayClicked' was not found. If this view is optional add '@Optional' annotation.");
		    }
		    target.tvTodayClicked = (TextView) view;
		  }

		  public static void reset(com.pelriria.weshare.fragment.MainFragment target) {
		    target.addBtn = null;
		    target.llTodayXiuqi = null;
		    target.flMainTop = null;
		    target.tvTodayClicked = null;
		  }
		}
