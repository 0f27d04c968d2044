// Stand-in for the Weibo SDK (not served on Maven Central): Oauth2AccessToken, the token a Weibo login gives.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {

    private String uid = "";
    private String token = "";
    private long expiresTime;

    private Oauth2AccessToken() {
    }

    /** Reads uid, access_token and expires_in (seconds) from a login's answer; null for no answer. */
    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.uid = valueOf(values.getString("uid"));
        accessToken.token = valueOf(values.getString("access_token"));
        try {
            accessToken.expiresTime = System.currentTimeMillis() + Long.parseLong(values.getString("expires_in")) * 1000L;
        } catch (NumberFormatException e) {
            accessToken.expiresTime = 0;
        }
        return accessToken;
    }

    private static String valueOf(String value) {
        return value != null ? value : "";
    }

    public boolean isSessionValid() {
        return token.length() > 0 && System.currentTimeMillis() < expiresTime;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    /** When the token expires, in milliseconds since the epoch. */
    public long getExpiresTime() {
        return expiresTime;
    }

    /** The account signed in to the host app on this machine, system property stubs.weibo.account = "id,name,avatarUrl"; null for none. */
    public static String[] signedInAccount() {
        String value = System.getProperty("stubs.weibo.account");
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] parts = value.split(",", 3);
        String[] account = { "", "", "" };
        for (int i = 0; i < parts.length; i++) {
            account[i] = parts[i].trim();
        }
        return account;
    }
}
