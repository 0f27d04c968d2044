/*
 * Requests splash ad settings with actionId 13 and stores the show flag, image and URL in
 * preferences.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;

import com.pelriria.weshare.model.AbstractListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSplashAdAction extends BaseAction {
	public GetSplashAdAction(Context context) {
		super(context);
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("ad")) {
			// ad info.
			JSONObject ad = json.getJSONObject("ad");
			prefs.setShowSplashAd(ad.getInt("show"));
			// The stored flag is read back. adImage and adUrl are required and saved only when it
			// is nonzero; when it is 0, the previous image and URL stay stored.
			if (prefs.getShowSplashAd() != 0) {
				prefs.setAdImage(ad.getString("adImage"));
				prefs.setAdUrl(ad.getString("adUrl"));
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
		json.put("actionId", 13);
		return json;
	}

}
