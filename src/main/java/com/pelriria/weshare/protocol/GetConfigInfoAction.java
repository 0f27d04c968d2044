/*
 * Requests client configuration with actionId 2 and saves the broadcast id, update info and client
 * settings into preferences.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;

import com.pelriria.weshare.model.AbstractListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetConfigInfoAction extends BaseAction {
	public GetConfigInfoAction(Context context) {
		super(context);
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("broadcast")) {
			JSONObject boradCast = json.getJSONObject("broadcast");
			// broadcastId is required once broadcast is present; if it is missing, the exception
			// stops the rest of the parse.
			prefs.setBroadcastId(boradCast.getLong("broadcastId"));

		}

		if (json.has("updateInfo")) {
			JSONObject updateInfo = json.getJSONObject("updateInfo");
			// The whole updateInfo object is stored as a JSON string. Unlike the other fields, an
			// absent key clears the stored value to an empty string instead of keeping the old
			// one.
			prefs.setUpdateJson(updateInfo.toString());
		} else {
			prefs.setUpdateJson("");
		}

		if (json.has("clientConfig")) {
			JSONObject clientConfig = json.getJSONObject("clientConfig");
			// maxImage and useCartoon are each optional; an absent key keeps the stored value.
			if (clientConfig.has("maxImage"))
				prefs.setMaxImages(clientConfig.getInt("maxImage"));
			if (clientConfig.has("useCartoon"))
				prefs.setUseCartoon(clientConfig.getInt("useCartoon"));
		}

	}

	@Override
	public AbstractListModel getModel() {
		return null;
	}

	@Override
	public JSONObject buildActionInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("actionId", 2);
		return json;
	}

}
