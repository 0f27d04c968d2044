package com.pelriria.weshare;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelriria.utils.AppLogger;

class EssayPreviewActivity$3 extends WebViewClient
{
  final EssayPreviewActivity activity;

  EssayPreviewActivity$3(EssayPreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public boolean shouldOverrideUrlLoading(WebView view, String url)
  {
    if (activity.shareObject.shareType == 1) {
      AppLogger.error("WeShare", "shareUrl=" + activity.shareObject.shareUrl + " url=" + url);
      activity.shareObject.shareUrl = url;
    }
    return false;
  }
}
