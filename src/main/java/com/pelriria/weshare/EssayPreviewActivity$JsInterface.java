package com.pelriria.weshare;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import java.io.Serializable;

public class EssayPreviewActivity$JsInterface
  implements Serializable
{
  final EssayPreviewActivity activity;

  public EssayPreviewActivity$JsInterface(EssayPreviewActivity activity)
  {
    this.activity = activity;
  }

  @JavascriptInterface
  public void setMessage(String message)
  {
    if (!TextUtils.isEmpty(message))
      activity.shareObject.shareMessage = message;
  }

  @JavascriptInterface
  public void setTitle(String t)
  {
    if (!TextUtils.isEmpty(t))
      activity.shareObject.shareTitle = t;
  }
}
