package com.pelriria.weshare;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class EssayPreviewActivity$1 implements AdapterView.OnItemClickListener
{
  final EssayPreviewActivity activity;

  EssayPreviewActivity$1(EssayPreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    switch (activity.menuItems.get(position).textResId) {
    case R.string.share_facebook:
      activity.isSharing = true;
      activity.shareHelper.shareToFacebook(activity.shareObject, activity.uiLifecycleHelper);
      break;
    case R.string.share_twitter:
      activity.isSharing = false;
      activity.shareHelper.shareToTwitter(activity.shareObject);
      break;
    case R.string.share_more:
      activity.isSharing = false;
      activity.shareHelper.shareBySystemChooser(activity.shareObject);
      break;
    case R.string.copy_url:
      activity.prefManager.setLastCopiedUrl(activity.shareObject.shareUrl);
      activity.copyToClipboard(activity.shareObject.shareUrl);
      Toast.makeText(activity.appContext, R.string.copied, 0).show();
      break;
    case R.string.share_wx_circle:
      activity.isSharing = true;
      if (activity.isPreview)
        activity.shareHelper.shareToWechat(activity.shareObject, "essayId:" + activity.previewEssay.essayId, true);
      else {
        activity.shareHelper.shareToWechat(activity.shareObject, "share", true);
      }
      break;
    case R.string.share_weixin:
      activity.isSharing = true;
      if (activity.isPreview)
        activity.shareHelper.shareToWechat(activity.shareObject, "essayId:" + activity.previewEssay.essayId, false);
      else {
        activity.shareHelper.shareToWechat(activity.shareObject, "share", false);
      }
      break;
    case R.string.share_qq_space:
      activity.isSharing = true;
      if (activity.isPreview)
        activity.shareHelper.shareToQzone(activity.shareObject, "essayId:" + activity.previewEssay.essayId);
      else {
        activity.shareHelper.shareToQzone(activity.shareObject, "share");
      }
      break;
    case R.string.share_qq:
      activity.isSharing = true;
      if (activity.isPreview)
        activity.shareHelper.shareToQq(activity.shareObject, "essayId:" + activity.previewEssay.essayId);
      else {
        activity.shareHelper.shareToQq(activity.shareObject, "share");
      }
      break;
    case R.string.share_weibo:
      activity.isSharing = true;
      if (activity.isPreview)
        activity.shareHelper.shareToWeibo(activity.shareObject, "essayId:" + activity.previewEssay.essayId);
      else {
        activity.shareHelper.shareToWeibo(activity.shareObject, "share");
      }
      break;
    default:
      break;
    }

    activity.popupWindow.dismiss();
  }
}
