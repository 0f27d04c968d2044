// Stand-in for the WeChat SDK (not served on Maven Central): BaseResp, WeChat's answer to a request.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

    public int errCode;
    public String transaction;
    public String errStr;
}
