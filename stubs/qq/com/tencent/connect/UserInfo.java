// Stand-in for the Tencent QQ SDK (not served on Maven Central): UserInfo, which fetches the profile of the QQ account a token belongs to.
// The profile is that of the account signed in to QQ on this machine, system property stubs.qq.account = "id,name,avatarUrl".
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    /** Fetches the user's profile: nickname, figureurl, figureurl_qq_2. */
    public void getUserInfo(IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            listener.onError(new UiError(-1, "no valid access token", null));
            return;
        }
        String[] account = QQToken.signedInAccount();
        if (account == null || !account[0].equals(token.getOpenId())) {
            listener.onError(new UiError(-1, "the account of this token is not signed in to QQ", null));
            return;
        }
        JSONObject info = new JSONObject();
        try {
            info.put("ret", 0);
            info.put("nickname", account[1]);
            info.put("figureurl", account[2]);
            info.put("figureurl_qq_2", account[2]);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        // Answered before getUserInfo returns; the SDK fetches over the network and answers later.
        listener.onComplete(info);
    }
}
