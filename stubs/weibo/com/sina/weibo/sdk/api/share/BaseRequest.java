// Stand-in for the Weibo SDK (not served on Maven Central): BaseRequest, a share request sent to Weibo.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

    public String transaction;
}
