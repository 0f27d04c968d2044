package com.pelriria.weshare;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookBaseActivity$1 implements Session.StatusCallback
{
  final FacebookBaseActivity activity;

  FacebookBaseActivity$1(FacebookBaseActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void call(Session session, SessionState state, Exception exception)
  {
  }
}
