// Stand-in for the Weibo SDK (not served on Maven Central): TextObject, the text of a Weibo share.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
