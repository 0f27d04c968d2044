// Stand-in for the Weibo SDK (not served on Maven Central): SendMessageToWeiboRequest, a text-only share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMessage;

public class SendMessageToWeiboRequest extends BaseRequest {

    public WeiboMessage message;
}
