// Stand-in for the WeChat SDK (not served on Maven Central): WXMediaMessage, the message a share sends.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {

    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
