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
}
