package com.pelriria.weshare;

import android.view.View;
import android.widget.Button;

class WeShareActivityViewInjectorClosure2 implements View.OnClickListener {
  private final WeShareActivity activity;

  WeShareActivityViewInjectorClosure2(WeShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onAddBtn2Clicked((Button) view);
  }
}
