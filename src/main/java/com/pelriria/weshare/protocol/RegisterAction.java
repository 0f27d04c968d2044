/*
 * Sends a registration request with actionId 1 and only the common sections. BaseAction.onResponse
 * stores the uid from the reply, so parseResponse has nothing to do. BaseAction starts this action
 * itself when a reply carries code 100.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;

import com.pelriria.weshare.model.AbstractListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAction extends BaseAction {
	public RegisterAction(Context context) {
		super(context);
	}

	@Override
	public void parseResponse(JSONObject json) {

	}

	@Override
	public AbstractListModel getModel() {
		return null;
	}

	@Override
	public JSONObject buildActionInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("actionId", 1);
		return json;
	}

}
