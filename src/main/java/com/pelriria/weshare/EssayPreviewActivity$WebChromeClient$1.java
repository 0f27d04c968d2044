package com.pelriria.weshare;

class EssayPreviewActivity$WebChromeClient$1 implements Runnable
{
  final EssayPreviewActivity$WebChromeClient client;

  EssayPreviewActivity$WebChromeClient$1(EssayPreviewActivity$WebChromeClient client)
  {
    this.client = client;
  }

  @Override
  public void run()
  {
    client.activity.progressbar.setVisibility(4);
  }
}
