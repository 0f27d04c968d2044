package com.pelriria.weshare;

import android.os.Bundle;
import android.util.Log;

import com.facebook.widget.FacebookDialog;

class FacebookBaseActivity$2 implements FacebookDialog.Callback
{
  final FacebookBaseActivity activity;

  FacebookBaseActivity$2(FacebookBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
  {
    Log.d("HelloFacebook", "Success!");
  }

  @Override
  public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data)
  {
    Log.d("HelloFacebook", String.format("Error: %s", new Object[] { error.toString() }));
  }
}
