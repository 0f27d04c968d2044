// Stand-in for the Tencent QQ SDK (not served on Maven Central): Tencent, the SDK's entry point (QQ login and QQ/Qzone share).
// Login answers with the account signed in to QQ on this machine, system property stubs.qq.account = "id,name,avatarUrl";
// unset, the login is cancelled. Shares are kept for tests in Tencent.qqShares / Tencent.qzoneShares (the params Bundles),
// then QQ is started for a result (request codes 10103 / 10104); its answer comes back through handleResultData.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Tencent {

    /** Params of every shareToQQ call, oldest first. */
    public static final List<Bundle> qqShares = new ArrayList<Bundle>();
    /** Params of every shareToQzone call, oldest first. */
    public static final List<Bundle> qzoneShares = new ArrayList<Bundle>();

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final int REQUEST_QQ_SHARE = 10103;
    private static final int REQUEST_QZONE_SHARE = 10104;
    private static final String EXPIRES_IN = "7776000";

    private final QQToken token = new QQToken();

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        // appId and context are ignored here; the SDK ties the instance to the app id.
        return new Tencent();
    }

    /** Logs in: answers with openid, access_token and expires_in of the account signed in to QQ. */
    public void login(Activity activity, String scope, IUiListener listener) {
        String[] account = QQToken.signedInAccount();
        if (account == null) {
            listener.onCancel();
            return;
        }
        JSONObject values = new JSONObject();
        try {
            values.put("ret", 0);
            values.put("openid", account[0]);
            values.put("access_token", UUID.randomUUID().toString().replace("-", "").toUpperCase());
            values.put("expires_in", EXPIRES_IN);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        // Answered before login returns and with no login screen, unlike the SDK, which shows one
        // and answers later.
        listener.onComplete(values);
    }

    /** Sets the access token and its lifetime in seconds. */
    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /** Sets the openid. */
    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    /** Is the session valid: a token and an openid are set and the token has not expired. */
    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /** The token handed to the open API calls. */
    public QQToken getQQToken() {
        return token;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        qqShares.add(params);
        startQQ(activity, params, REQUEST_QQ_SHARE, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        qzoneShares.add(params);
        startQQ(activity, params, REQUEST_QZONE_SHARE, listener);
    }

    private static void startQQ(Activity activity, Bundle params, int requestCode, IUiListener listener) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtras(params);
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            listener.onError(new UiError(-1, "QQ is not installed", e.getMessage()));
        }
    }

    /** Hands QQ's result (extra key_response, a JSON object with ret) to the listener. */
    public static void handleResultData(Intent data, IUiListener listener) {
        String response = data != null ? data.getStringExtra("key_response") : null;
        if (response == null) {
            listener.onCancel();
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(response);
        } catch (JSONException e) {
            listener.onError(new UiError(-1, "unreadable response", response));
            return;
        }
        int ret = json.optInt("ret", -1);
        if (ret == 0) {
            listener.onComplete(json);
        } else {
            listener.onError(new UiError(ret, json.optString("msg"), json.optString("detail", response)));
        }
    }
}
