// Stand-in for the Weibo SDK (not served on Maven Central): IWeiboHandler, what gets Weibo's answers.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {

        void onResponse(BaseResponse response);
    }
}
