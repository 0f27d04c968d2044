/*
 * Logs a user in to Facebook through the SDK session API with publish permission, then loads the
 * user's profile into a LoginInfo and hands it to the IAccountCallBack. login builds and opens a
 * session whose status callback, LoginButtonCallback, runs on each status change. It requests the
 * profile, posts a pending feed story and forwards the change to an optional status callback.
 * onActivityResult must receive the host activity's results so the session can finish the login.
 * LoginButtonProperties holds the audience, permissions, login behavior and authorization type
 * used for the open request.
 */
package com.pelriria.weshare.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Request.Callback;
import com.facebook.Request.GraphUserCallback;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.Session.Builder;
import com.facebook.Session.OpenRequest;
import com.facebook.Session.StatusCallback;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.internal.SessionAuthorizationType;
import com.facebook.internal.Utility;
import com.facebook.model.GraphUser;
import com.pelriria.utils.ShareObject;
import com.pelriria.weshare.IActivityResult;
import com.pelriria.weshare.model.LoginInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class FacebookAccount implements IActivityResult {

    /**
     * Created by login. onActivityResult dereferences it, so results must not be routed here
     * before login has run.
     */
    private Session session;
    private Context appContext;
    /**
     * Supplies the message and link for the feed post; postFeedIfPending reads it only when a post
     * is pending.
     */
    private ShareObject shareObject;
    LoginButtonProperties loginButtonProperties = new LoginButtonProperties();
    private static final List<String> publishPermissions = new ArrayList<>(Arrays.asList("publish_actions"));
    /**
     * When true, a successful feed post finishes the host activity.
     */
    boolean finishOnLogin = false;
    private boolean publishPending = false;
    LoginInfo loginInfo;
    GraphUser graphUser;
    Activity activity;
    IAccountCallBack callBack;

    public FacebookAccount(Activity activity, IAccountCallBack callBack) {
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
        this.callBack = callBack;
        loginInfo = new LoginInfo(LoginInfo.AccountType.Facebook);
    }

    /**
     * Posts one feed story when the session is open and a post is pending. The flag is cleared
     * before the request is sent, so later status callbacks do not post it again, whatever the
     * request's outcome.
     */
    final void postFeedIfPending(Session session) {
        if (session.isOpened() && this.publishPending) {
            this.publishPending = false;
            Bundle picParams = new Bundle();
            picParams.putString("caption", "haha");
            picParams.putString("message", shareObject.shareMessage);
            picParams.putString("link", shareObject.shareUrl);
            Request request = new Request(session, "me/feed", picParams, HttpMethod.POST);
            request.setCallback(new Callback() {
                @Override
                public void onCompleted(Response response) {
                    // The activity finishes only on an error-free response with finishOnLogin set;
                    // after a failed post it stays open and nothing is resent.
                    if (response.getError() == null && FacebookAccount.this.finishOnLogin) {
                        FacebookAccount.this.activity.finish();
                    }

                }
            });
            request.executeAsync();
        }

    }

    public void login() {

        // The application id is read from the app's metadata, and each login call builds a new
        // session.
        String applicationId = Utility.getMetadataApplicationId(this.appContext);
        this.session = (new Builder(this.appContext)).setApplicationId(applicationId).build();
        // The callback is added before the session opens, so every status change the open causes,
        // including the opened state, reaches LoginButtonCallback.
        this.session.addCallback(new LoginButtonCallback());
        OpenRequest openRequest = new OpenRequest(this.activity);
        if (openRequest != null) {
            // The session was just built and is not open yet, so validation passes and the
            // properties take publish_actions with authType PUBLISH.
            this.loginButtonProperties.setPublishPermissions(Arrays.asList("publish_actions"), this.session);
            openRequest.setDefaultAudience(this.loginButtonProperties.audience);
            openRequest.setPermissions(this.loginButtonProperties.permissions);
            openRequest.setLoginBehavior(this.loginButtonProperties.loginBehavior);
            // Starts the login UI from the activity held by the OpenRequest; the outcome returns
            // through onActivityResult and the status callback.
            this.session.openForPublish(openRequest);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.session.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * Requests the signed-in user's profile when the session is open and fills loginInfo in the
     * async response. LoginButtonCallback calls it on every status change, so an open session can
     * fetch the profile more than once.
     */
    public void fetchUserInfo(Session session) {
        if (session.isOpened()) {
            Request.executeBatchAsync(Request.newMeRequest(session, new GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            // graphUser is stored even when the response has an error; in that
                            // case only the stack trace is printed and the callback is not called.
                            graphUser = user;
                            if (response.getError() != null) {
                                response.getError().getException().printStackTrace();
                            } else {
                                loginInfo.openId = graphUser.getId();
                                // The username is preferred as the display name, with a fallback
                                // to the full name when it is empty. The small picture URL is
                                // built from the user id.
                                loginInfo.fullName = graphUser.getUsername();
                                if (TextUtils.isEmpty(loginInfo.fullName)) {
                                    loginInfo.fullName = graphUser.getName();
                                }
                                loginInfo.profileUrl = "http://graph.facebook.com/" + graphUser.getId() + "/picture?type=small";
                                if (callBack != null) {
                                    callBack.onAccountLoaded(loginInfo);
                                }
                            }
                        }
                    }
            ));
        }
    }

    /**
     * Status callback attached in login. It fetches the profile, posts any pending feed story,
     * then passes the same arguments to the properties' statusCallback if one is set; otherwise it
     * only prints a non-null exception.
     */
    class LoginButtonCallback implements StatusCallback {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            fetchUserInfo(session);
            postFeedIfPending(session);
            if (loginButtonProperties.statusCallback != null) {
                FacebookAccount.this.loginButtonProperties.statusCallback.call(session, state, exception);
            } else if (exception != null) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Options applied to the OpenRequest. The defaults are friends audience, no permissions, no
     * authorization type and SSO with fallback.
     */
    static class LoginButtonProperties {
        SessionDefaultAudience audience;
        List<String> permissions;
        private SessionAuthorizationType authType;
        Session.StatusCallback statusCallback;
        SessionLoginBehavior loginBehavior;

        LoginButtonProperties() {
            this.audience = SessionDefaultAudience.FRIENDS;
            this.permissions = Collections.emptyList();
            this.authType = null;
            this.loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
        }

        /**
         * Publish permissions cannot follow read permissions. When validation returns false, the
         * earlier permissions and authType stay as they were, with no error.
         */
        public void setPublishPermissions(List<String> permissions, Session targetSession) {
            if (SessionAuthorizationType.READ.equals(this.authType)) {
                throw new UnsupportedOperationException("Cannot call setPublishPermissions after setReadPermissions has been called.");
            } else {
                if (this.validatePermissions(permissions, SessionAuthorizationType.PUBLISH, targetSession)) {
                    this.permissions = permissions;
                    this.authType = SessionAuthorizationType.PUBLISH;
                }

            }
        }

        /**
         * Throws for a null or empty publish list. Otherwise it accepts when there is no session,
         * when the session is not open, or when the list is a subset of the permissions the open
         * session already has.
         */
        private boolean validatePermissions(List<String> permissions, SessionAuthorizationType authType, Session currentSession) {
            if (SessionAuthorizationType.PUBLISH.equals(authType) && Utility.isNullOrEmpty(permissions)) {
                throw new IllegalArgumentException("Permissions for publish actions cannot be null or empty.");
            } else {
                return currentSession == null || !currentSession.isOpened() || Utility.isSubset(permissions, currentSession.getPermissions());
            }
        }
    }
}
