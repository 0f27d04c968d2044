// Stand-in for the Weibo SDK (not served on Maven Central): WeiboMessage, a text-only Weibo share (older Weibo apps).
package com.sina.weibo.sdk.api;

public class WeiboMessage {

    public TextObject mediaObject;
}
