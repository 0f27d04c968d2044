// Stand-in for the WeChat SDK (not served on Maven Central): SendMessageToWX, the share request.
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        /** The type of a share request. */
        static final int TYPE = 2;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
