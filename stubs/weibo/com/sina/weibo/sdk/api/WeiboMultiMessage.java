// Stand-in for the Weibo SDK (not served on Maven Central): WeiboMultiMessage, a Weibo share of a web page and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public WebpageObject mediaObject;
    public ImageObject imageObject;
}
