// Stand-in for the Weibo SDK (not served on Maven Central): WeiboException, an error Weibo answers with.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
