// Stand-in for the WeChat SDK (not served on Maven Central): IWXAPIEventHandler, what gets WeChat's requests and answers.
package com.tencent.mm.sdk.openapi;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
