// Stand-in for the Weibo SDK (not served on Maven Central): IWeiboShareAPI, the app's handle on the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

    boolean registerApp();

    int getWeiboAppSupportAPI();

    boolean sendRequest(Activity activity, BaseRequest request);

    boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
