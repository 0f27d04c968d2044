// Stand-in for the Tencent QQ SDK (not served on Maven Central): QQToken, the token and openid of the QQ account signed in through Tencent.
package com.tencent.connect.auth;

public class QQToken {

    private String accessToken;
    private String openId;
    private long expiresAt;

    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
        try {
            expiresAt = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
        } catch (NumberFormatException e) {
            expiresAt = 0;
        }
    }

    public void setOpenId(String id) {
        openId = id;
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isSessionValid() {
        return accessToken != null && accessToken.length() > 0
                && openId != null && openId.length() > 0
                && System.currentTimeMillis() < expiresAt;
    }

    /** The account signed in to the host app on this machine, system property stubs.qq.account = "id,name,avatarUrl"; null for none. */
    public static String[] signedInAccount() {
        String value = System.getProperty("stubs.qq.account");
        if (value == null || value.trim().length() == 0) {
            return null;
        }
        String[] parts = value.split(",", 3);
        // Absent from the SDK; missing fields come back empty, so "a,b" gives a, b and "".
        String[] account = { "", "", "" };
        for (int i = 0; i < parts.length; i++) {
            account[i] = parts[i].trim();
        }
        return account;
    }
}
