// Stand-in for the Facebook SDK (not served on Maven Central): Session, a Facebook login session.
// Opening answers with the account signed in to Facebook on this machine, system property
// stubs.facebook.account = "id,name,avatarUrl"; unset, the login is cancelled (state CLOSED_LOGIN_FAILED and a
// CancellationException handed to the callbacks).
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

public class Session {

    private static Session activeSession;

    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
    private SessionState state = SessionState.CREATED;
    private List<String> permissions = Collections.emptyList();
    private String[] account;

    private Session() {
    }

    /** The session last built or opened. */
    public static Session getActiveSession() {
        return activeSession;
    }

    public void addCallback(StatusCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    /** The permissions granted: those asked for, once opened. */
    public List<String> getPermissions() {
        return permissions;
    }

    public void openForPublish(OpenRequest request) {
        activeSession = this;
        String[] signedIn = signedInAccount();
        if (signedIn == null) {
            state = SessionState.CLOSED_LOGIN_FAILED;
            tellCallbacks(new CancellationException("Log in canceled: no account is signed in to Facebook"));
            return;
        }
        account = signedIn;
        permissions = Collections.unmodifiableList(new ArrayList<String>(request.permissions));
        state = SessionState.OPENED;
        tellCallbacks(null);
    }

    /** The login answers at once, so there is no result to read here. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** id, name and avatar URL of the user the session was opened for; null until opened. */
    String[] account() {
        return account;
    }

    private void tellCallbacks(Exception exception) {
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, state, exception);
        }
    }

    private static String[] signedInAccount() {
        String value = System.getProperty("stubs.facebook.account");
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] parts = value.split(",", 3);
        String[] signedIn = { "", "", "" };
        for (int i = 0; i < parts.length; i++) {
            signedIn[i] = parts[i].trim();
        }
        return signedIn;
    }

    public interface StatusCallback {

        void call(Session session, SessionState state, Exception exception);
    }

    public static class Builder {

        public Builder(Context context) {
        }

        /** The stand-in answers with the signed-in account whatever the application id, so it is not kept. */
        public Builder setApplicationId(String applicationId) {
            return this;
        }

        public Session build() {
            Session session = new Session();
            activeSession = session;
            return session;
        }
    }

    public static class OpenRequest {

        private List<String> permissions = Collections.emptyList();

        public OpenRequest(Activity activity) {
        }

        /** Audience and login behaviour change nothing in the stand-in's login. */
        public OpenRequest setDefaultAudience(SessionDefaultAudience audience) {
            return this;
        }

        public OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions != null ? permissions : Collections.<String>emptyList();
            return this;
        }

        public OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            return this;
        }
    }
}
