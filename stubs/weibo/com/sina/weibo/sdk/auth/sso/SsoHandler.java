// Stand-in for the Weibo SDK (not served on Maven Central): SsoHandler, the Weibo login.
// A login answers with the account signed in to Weibo on this machine, system property
// stubs.weibo.account = "id,name,avatarUrl" (the id is a Weibo uid, a number); unset, the login is cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

    private static final String EXPIRES_IN = "157679999";

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        String[] account = Oauth2AccessToken.signedInAccount();
        if (account == null) {
            listener.onCancel();
            return;
        }
        Bundle values = new Bundle();
        values.putString("uid", account[0]);
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", EXPIRES_IN);
        listener.onComplete(values);
    }

    /** The login answers at once, so there is no result to read here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
