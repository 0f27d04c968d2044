/*
 * Requests ad settings with actionId 12 and stores the interstitial show flag and times count in
 * preferences. Nothing is stored when adConfig or interstitials is absent.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;

import com.pelriria.weshare.model.AbstractListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetAdConfigAction extends BaseAction {
	public GetAdConfigAction(Context context) {
		super(context);
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("adConfig")) {
			// Ad config info.
			JSONObject adconfigs = json.getJSONObject("adConfig");
			if (adconfigs.has("interstitials")) {
				JSONObject jsonObj = adconfigs.getJSONObject("interstitials");
				// show and times are both required once interstitials exists. If times is missing,
				// show has already been saved when the exception reaches onResponse, which then
				// sets code to 0.
				prefs.setShowInterstitialAd(jsonObj.getInt("show"));
				prefs.setShowInterstitialTimes(jsonObj.getInt("times"));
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
		json.put("actionId", 12);
		return json;
	}

}
