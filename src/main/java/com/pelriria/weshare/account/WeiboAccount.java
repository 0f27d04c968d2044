/*
 * Signs a user in with Weibo and loads their profile into a LoginInfo that is handed to the
 * caller's callback. login() starts SSO authorization through an SsoHandler, and the host must
 * pass its activity results to onActivityResult so the handler can finish. After that,
 * AuthListener receives the token bundle. A valid token is persisted by AccessTokenKeeper, its uid
 * becomes loginInfo.openId, and fetchUserInfo asks UsersAPI for that user. requestListener then
 * fills the name, avatar and raw JSON and calls onAccountLoaded. The access token and loginInfo
 * are state shared across these steps, so fetchUserInfo only works after a token has been stored.
 */
package com.pelriria.weshare.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.pelriria.utils.AppLogger;
import com.pelriria.weshare.IActivityResult;
import com.pelriria.weshare.model.LoginInfo;

public class WeiboAccount implements IActivityResult {

    public static interface Constants {
        String scope = null;
    }

    /**
     * Receives the UsersAPI reply; errors are logged and shown as a long toast of the parsed error
     * info.
     */
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onWeiboException(WeiboException exception) {
            AppLogger.e("WeiboAccount", exception.getMessage());
            ErrorInfo info = ErrorInfo.parse(exception.getMessage());
            Toast.makeText(activity, info.toString(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onComplete(String userInfoJson) {
            // An empty or null reply is ignored silently, with no toast and no callback.
            if (!TextUtils.isEmpty(userInfoJson)) {
                AppLogger.logInfo("WeiboAccount", userInfoJson);
                User user = User.parse(userInfoJson);
                // A reply that User.parse cannot turn into a user is shown raw in a toast instead;
                // when parsing succeeds but no callback is set, the data is dropped without
                // touching loginInfo.
                if (user != null) {
                    if (callBack != null) {
                        loginInfo.fullName = user.screenName;
                        loginInfo.profileUrl = user.profileImageUrl;
                        loginInfo.detailsJson = userInfoJson;
                        callBack.onAccountLoaded(loginInfo);
                    }
                } else {
                    Toast.makeText(activity, userInfoJson, Toast.LENGTH_LONG).show();
                }
            }
        }
    };

    private AuthInfo authInfo;

    /**
     * Set by AuthListener.onComplete and read by fetchUserInfo; it stays null until authorization
     * completes.
     */
    Oauth2AccessToken accessToken;

    private SsoHandler ssoHandler;
    IAccountCallBack callBack;
    Activity activity;
    /**
     * Created once per account object, so the openId from authorization and the profile fields
     * from the user lookup accumulate on the same instance passed to the callback.
     */
    LoginInfo loginInfo;

    /**
     * 保存 Token 到 SharedPreferences
     */
    public static class AccessTokenKeeper {

        public static void saveAccessToken(Context context, Oauth2AccessToken token) {
            if (context == null || token == null) {
                return;
            }
            // Keys are uid, access_token and expires_in; the stored expiry is the token's
            // expires-time value.
            SharedPreferences.Editor editor = context.getSharedPreferences("com_weibo_sdk_android", Context.MODE_APPEND).edit();
            editor.putString("uid", token.getUid());
            editor.putString("access_token", token.getToken());
            editor.putLong("expires_in", token.getExpiresTime());
            editor.commit();
        }
    }

    public WeiboAccount(Activity activity, IAccountCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
        // 创建授权认证信息
        authInfo = new AuthInfo(this.activity.getApplicationContext(), "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", Constants.scope);
        loginInfo = new LoginInfo(LoginInfo.AccountType.Weibo);
    }

    /**
     * 获取微博用户信息
     *
     */
    final void fetchUserInfo() {
        // 获取用户信息接口
        UsersAPI usersAPI = new UsersAPI(this.activity, "YOUR_WEIBO_APP_KEY", accessToken);
        // The uid string from the token is turned into the numeric id that UsersAPI.show expects.
        long uid = Long.parseLong(accessToken.getUid());
        usersAPI.show(uid, requestListener);
    }

    /**
     * 微博认证授权回调类
     */
    static class AuthListener implements WeiboAuthListener {
        final WeiboAccount account;

        AuthListener(WeiboAccount account) {
            this.account = account;
        }

        @Override
        public void onComplete(Bundle values) {

            // 从 Bundle 中解析 Token
            account.accessToken = Oauth2AccessToken.parseAccessToken(values);
            // Only a valid session goes on to saving and the profile lookup; otherwise the
            // bundle's code value is just logged and the callback is never called.
            if (account.accessToken.isSessionValid()) {
                // 保存 Token 到 SharedPreferences
                AccessTokenKeeper.saveAccessToken(account.activity, account.accessToken);
                AppLogger.e("WeiboAccount", "onComplete uid=" + account.accessToken.getUid());
                account.loginInfo.openId = account.accessToken.getUid();
                // Must follow the accessToken assignment above, since fetchUserInfo builds
                // UsersAPI from it.
                account.fetchUserInfo();
            } else {
                String code = values.getString("code");
                AppLogger.e("WeiboAccount", "onComplete code=" + code);
            }
        }

        /**
         * The cancel and error paths only log, so the callback gets nothing in those cases.
         */
        @Override
        public void onCancel() {
            AppLogger.e("WeiboAccount", "WeiboException onCancel");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            AppLogger.e("WeiboAccount", "WeiboException=" + e.getMessage());
        }
    }

    public void login() {
        // 使用 SSO 登录授权的 Handler
        ssoHandler = new SsoHandler(activity, authInfo);
        ssoHandler.authorize(new AuthListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results arriving before login() has ever run are ignored.
        if(ssoHandler!=null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
