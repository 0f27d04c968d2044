/*
 * Binds the four views of a CreateEssayItem by id through a ButterKnife Finder and casts each one
 * to its field's type. If a view is missing it throws IllegalStateException naming the field.
 * reset sets the same four fields back to null.
 */
package com.pelriria.weshare.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife.Finder;

import com.pelriria.weshare.R;

public class CreateEssayItem$$ViewInjector {
  /**
   * Lookups run in the order imgShare, imgEdit, tvShare, flImage. A failure partway through leaves
   * the earlier fields already assigned and the later ones unchanged.
   */
  public static void inject(Finder finder, final com.pelriria.weshare.view.CreateEssayItem target, Object source) {
    View view;
    view = finder.findById(source, R.id.imgShare);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099727' for field 'imgShare' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgShare = (ImageView) view;
    view = finder.findById(source, R.id.imgEdit);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099728' for field 'imgEdit' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.imgEdit = (ImageView) view;
    view = finder.findById(source, R.id.tvShare);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099729' for field 'tvShare' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.tvShare = (TextView) view;
    view = finder.findById(source, R.id.flImage);
    if (view == null) {
      throw new IllegalStateException("Required view with id '2131099726' for field 'flImage' was not found. If this view is optional add '@Optional' annotation.");
    }
    target.flImage = (FrameLayout) view;
  }

  /**
   * After this the target has no view references, so CreateEssayItem methods that touch these
   * views would throw NullPointerException.
   */
  public static void reset(com.pelriria.weshare.view.CreateEssayItem target) {
    target.imgShare = null;
    target.imgEdit = null;
    target.tvShare = null;
    target.flImage = null;
  }
}
