// Stand-in for the Weibo SDK (not served on Maven Central): AuthInfo, the app's key, redirect URL and scope for a login.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /** The stand-in login answers with the signed-in account whatever the app's key, so nothing is kept. */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
