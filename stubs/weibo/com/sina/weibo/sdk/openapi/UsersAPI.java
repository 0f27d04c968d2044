// Stand-in for the Weibo SDK (not served on Maven Central): UsersAPI, the open API's users/show.
// It answers with the account signed in to Weibo on this machine, system property stubs.weibo.account = "id,name,avatarUrl".
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

    private static final String REQUEST = "/2/users/show.json";

    private final Oauth2AccessToken accessToken;

    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    /** The user with that uid, as the API's JSON (id, idstr, screen_name, profile_image_url). */
    public void show(long uid, RequestListener listener) {
        if (accessToken == null || !accessToken.isSessionValid()) {
            listener.onWeiboException(new WeiboException(error("invalid_access_token", 21332)));
            return;
        }
        String[] account = Oauth2AccessToken.signedInAccount();
        if (account == null || !account[0].equals(String.valueOf(uid))) {
            listener.onWeiboException(new WeiboException(error("User does not exists!", 20003)));
            return;
        }
        JSONObject user = new JSONObject();
        try {
            user.put("id", uid);
            user.put("idstr", account[0]);
            user.put("screen_name", account[1]);
            user.put("profile_image_url", account[2]);
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
            return;
        }
        listener.onComplete(user.toString());
    }

    private static String error(String message, int code) {
        JSONObject error = new JSONObject();
        try {
            error.put("error", message);
            error.put("error_code", code);
            error.put("request", REQUEST);
        } catch (JSONException e) {
            return message;
        }
        return error.toString();
    }
}
