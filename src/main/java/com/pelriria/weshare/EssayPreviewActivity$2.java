package com.pelriria.weshare;

import android.content.Intent;
import android.widget.Toast;

import com.pelriria.net.AsyncClient;
import com.pelriria.utils.Utils;
import com.pelriria.utils.ViewUtils;
import com.pelriria.weshare.model.PreviewEssay;

class EssayPreviewActivity$2 implements AsyncClient.AsyncClientListener
{
  final EssayPreviewActivity activity;

  EssayPreviewActivity$2(EssayPreviewActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onRequestComplete(int action, int status, Object data)
  {
    activity.dismissProgressDialog();

    if (action == 0) {
      if (activity.actionType == 6) {
        activity.isPublished = true;
        activity.setTitle(R.string.published);
        activity.broadcastPublish();
        activity.popupWindow = ViewUtils.showPopupMenu(activity, activity.menuItems, activity.menuClickListener, activity.titleRightButton);
        Utils.deleteFile(activity.appContext, "PreviewEssay");
      }
      else if (activity.actionType == 17) {
        PreviewEssay e = (PreviewEssay)data;
        activity.startActivity(new Intent(activity.appContext, CreateEssayActivity.class).putExtra("EditEssay", e));
        activity.finish();
      }
    } else {
      Toast.makeText(activity.appContext, R.string.network_failed, 1).show();
    }
  }

  @Override
  public void onLoadStart()
  {
    activity.showProgressDialog(activity.getString(R.string.waiting));
  }
}
