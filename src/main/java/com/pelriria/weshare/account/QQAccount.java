/*
 * Logs a user in through the Tencent QQ SDK and reports their nickname and avatar in a LoginInfo.
 * login starts the SDK flow with a BaseUiListener subclass. For a non-empty result,
 * handleLoginResult stores the token and openid on the Tencent instance, then fetchUserInfo
 * requests the profile and passes loginInfo to the IAccountCallBack. Errors and cancellations are
 * only logged or ignored.
 */
package com.pelriria.weshare.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.pelriria.utils.AppLogger;
import com.pelriria.weshare.IActivityResult;
import com.pelriria.weshare.model.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class QQAccount implements IActivityResult {

    /**
     * Created once in the constructor and shared by login, handleLoginResult and fetchUserInfo, so
     * the profile request uses the token that was set after login.
     */
    private Tencent tencent;
    private Activity activity;
    IAccountCallBack callBack;
    LoginInfo loginInfo;

    public QQAccount(Activity activity, IAccountCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.activity.getApplicationContext());
        loginInfo = new LoginInfo(LoginInfo.AccountType.QQ);
    }

    /**
     * Does nothing unless the session is valid, which depends on handleLoginResult having stored
     * the token and openid. The listener fills loginInfo key by key, keeps earlier values for
     * missing keys, and calls back even when neither key is present.
     */
    final void fetchUserInfo() {
        if (tencent != null && tencent.isSessionValid()) {
            IUiListener infoListener = new IUiListener() {
                @Override
                public void onComplete(Object object) {
                    JSONObject info = (JSONObject) object;
                    try {
                        if (info.has("nickname")) {
                            String nickName = info.getString("nickname");
                            loginInfo.fullName = nickName;
                            AppLogger.e("QQAccount", "nickName=" + nickName);
                        }
                        if (info.has("figureurl_qq_2")) {
                            String url = info.getString("figureurl_qq_2");
                            loginInfo.profileUrl = url;
                            AppLogger.e("QQAccount", "url=" + url);
                        }
                        if (callBack != null) {
                            callBack.onAccountLoaded(loginInfo);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Errors and cancellations of the profile request are dropped, so the account
                // callback is not called in those cases.
                @Override
                public void onError(UiError uiError) {

                }

                @Override
                public void onCancel() {

                }
            };
            UserInfo info = new UserInfo(activity, tencent.getQQToken());
            info.getUserInfo(infoListener);
        }
    }

    public void login() {
        // Overrides the JSONObject overload, which BaseUiListener calls only for non-null,
        // non-empty results. handleLoginResult must run first so that fetchUserInfo finds a valid
        // session.
        IUiListener loginListener = new BaseUiListener() {
            @Override
            protected void onComplete(JSONObject values) {
                handleLoginResult(values);
                fetchUserInfo();
            }
        };
        tencent.login(this.activity, "all", loginListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * All three keys are required. getString throws if one is missing, and the catch then skips
     * the token setup; an empty value likewise leaves the Tencent session and openId unchanged.
     */
    public void handleLoginResult(JSONObject values) {
        try {
            String token = values.getString("access_token");
            String expires = values.getString("expires_in");
            String openId = values.getString("openid");
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)) {
                tencent.setAccessToken(token, expires);
                tencent.setOpenId(openId);
                loginInfo.openId = openId;
            }
            // only the keys are logged, the response carries the access token
            AppLogger.e("QQAccount", "res = " + values.names());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Screens the raw SDK result. A null or empty object is logged and dropped; anything else is
     * cast to JSONObject and passed to the protected onComplete overload, which does nothing
     * unless a subclass overrides it.
     */
    class BaseUiListener implements IUiListener {
        BaseUiListener() {
        }

        @Override
        public void onComplete(Object response) {
            if (response == null) {
                //应用无法收到请求结果
                AppLogger.e("QQAccount", "返回为空 登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            // jsonResponse cannot be null here, because a null response returned above, so only
            // the empty check decides.
            if (jsonResponse != null && jsonResponse.length() == 0) {
                //请求结果无数据
                AppLogger.e("QQAccount", "返回为空 登录失败");
                return;
            }
            AppLogger.e("QQAccount", "登录成功");
            this.onComplete(jsonResponse);
        }

        protected void onComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {
            AppLogger.e("QQAccount", "onError");
        }

        @Override
        public void onCancel() {
            AppLogger.e("QQAccount", "onCancel");
        }
    }
}
