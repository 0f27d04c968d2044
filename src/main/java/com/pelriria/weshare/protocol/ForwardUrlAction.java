/*
 * Sends a URL with actionId 16 and copies the returned share info and essay fields into the
 * caller's PreviewEssay through parseShareAndEssay. The useInputUrl flag decides whether the URL
 * goes under "inputUrl" or "url".
 */
package com.pelriria.weshare.protocol;

import android.content.Context;

import com.pelriria.weshare.model.AbstractListModel;
import com.pelriria.weshare.model.PreviewEssay;

import org.json.JSONException;
import org.json.JSONObject;

public class ForwardUrlAction extends BaseAction {

	private String url;
	private PreviewEssay essay;
	private boolean useInputUrl = false;

	
	public ForwardUrlAction(Context context, String url, boolean useInputUrl, PreviewEssay essay) {
		super(context);
		this.url = url;
		this.essay = essay;
		this.useInputUrl = useInputUrl;
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		super.parseShareAndEssay(json, essay);
	}

	@Override
	public AbstractListModel getModel() {
		return null;
	}

	@Override
	public JSONObject buildActionInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("actionId", 16);
		// Exactly one of the two keys is sent, never both.
		if (useInputUrl) {
			json.put("inputUrl", url);
		} else {
			json.put("url", url);
		}

		return json;
	}

}
