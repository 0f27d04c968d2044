// Stand-in for the Weibo SDK (not served on Maven Central): WeiboAuthListener, how a Weibo login answers.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

import com.sina.weibo.sdk.exception.WeiboException;

public interface WeiboAuthListener {

    void onComplete(Bundle values);

    void onCancel();

    void onWeiboException(WeiboException exception);
}
