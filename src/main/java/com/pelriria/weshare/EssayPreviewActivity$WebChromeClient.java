package com.pelriria.weshare;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.pelriria.utils.AppLogger;

public class EssayPreviewActivity$WebChromeClient extends WebChromeClient {
	final EssayPreviewActivity activity;
	public EssayPreviewActivity$WebChromeClient(EssayPreviewActivity paramEssayPreviewActivity)
    {
      activity = paramEssayPreviewActivity;
    }


@Override
public void onProgressChanged(WebView view, int newProgress)
  {
    AppLogger.debug("NewsWebViewActivity", "onProgressChanged=" + newProgress);
    if (newProgress == 100) {
      activity.progressbar.setProgress(newProgress);
      // hide the bar shortly after loading finishes
      activity.handler.postDelayed(new EssayPreviewActivity$WebChromeClient$1(this), 500);
    } else {
      if (activity.progressbar.getVisibility() == View.GONE) {
        activity.progressbar.setVisibility(View.VISIBLE);
      }
      activity.progressbar.setProgress(newProgress);
    }
    super.onProgressChanged(view, newProgress);
  }
}
