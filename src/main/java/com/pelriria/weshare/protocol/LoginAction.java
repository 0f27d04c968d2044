/*
 * Sends the fields of a LoginInfo with actionId 8 and stores the account identity that comes back.
 * BaseAction.wrapRequest writes the saved aid into later request headers, and buildAccountInfo
 * puts the saved userName and phoneNum into later bodies.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;

import com.pelriria.weshare.model.AbstractListModel;
import com.pelriria.weshare.model.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAction extends BaseAction {
	private LoginInfo loginInfo;

	public LoginAction(Context context, LoginInfo loginInfo) {
		super(context);
		this.loginInfo = loginInfo;
	}

	private JSONObject buildLoginInfo() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("platformName", loginInfo.platformName);
		obj.put("loginType", loginInfo.loginType);
		obj.put("openId", loginInfo.openId);
		obj.put("fullName", loginInfo.fullName);
		obj.put("sex", loginInfo.sex);
		// detailsJson is placed as it is under "details".
		obj.put("details", loginInfo.detailsJson);
		return obj;
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("loginInfo")) {
			JSONObject info = json.getJSONObject("loginInfo");

			if (info.has("aid")) {
				// Each returned value updates both the caller's LoginInfo and preferences, so the
				// caller sees it without rereading preferences.
				loginInfo.aid = info.getLong("aid");
				prefs.setAid(loginInfo.aid);
			}

			if (info.has("userName")) {
				loginInfo.userName = info.getString("userName");
				prefs.setUserName(loginInfo.userName);
			}

			if (info.has("phoneNum")) {
				loginInfo.phoneNum = info.getString("phoneNum");

				prefs.setPhoneNum(loginInfo.phoneNum);
			}
		}
	}

	@Override
	public AbstractListModel getModel() {
		return null;
	}

	@Override
	public JSONObject buildActionInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("actionId", 8);
		json.put("loginInfo", buildLoginInfo());

		return json;
	}

}
