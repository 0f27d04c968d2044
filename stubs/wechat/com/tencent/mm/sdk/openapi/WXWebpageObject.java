// Stand-in for the WeChat SDK (not served on Maven Central): WXWebpageObject, a web page to share.
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject {

    public String webpageUrl;
}
