// Stand-in for the Weibo SDK (not served on Maven Central): User, a Weibo user read from the open API's JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

    /** The screen name (screen_name). */
    public String screenName;
    /** The avatar URL (profile_image_url). */
    public String profileImageUrl;

    /** The user in a users/show answer; null when it is not a JSON object. */
    public static User parse(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
        // Reads two fields; the SDK's User reads many more.
        User user = new User();
        user.screenName = object.optString("screen_name", "");
        user.profileImageUrl = object.optString("profile_image_url", "");
        return user;
    }
}
