// Stand-in for the Weibo SDK (not served on Maven Central): SendMultiMessageToWeiboRequest, a web page and picture share request.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class SendMultiMessageToWeiboRequest extends BaseRequest {

    public WeiboMultiMessage message;
}
