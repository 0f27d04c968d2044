// Stand-in for the WeChat SDK (not served on Maven Central): IWXAPI, the app's handle on WeChat.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
