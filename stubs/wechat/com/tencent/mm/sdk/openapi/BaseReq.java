// Stand-in for the WeChat SDK (not served on Maven Central): BaseReq, a request sent to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

    public String transaction;

    /** The request's type. */
    public abstract int getType();
}
