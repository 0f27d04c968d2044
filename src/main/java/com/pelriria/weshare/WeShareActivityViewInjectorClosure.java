package com.pelriria.weshare;

import android.view.View;
import android.widget.Button;

class WeShareActivityViewInjectorClosure implements View.OnClickListener {
  private final WeShareActivity activity;

  WeShareActivityViewInjectorClosure(WeShareActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.onAddClicked((Button) view);
  }
}
