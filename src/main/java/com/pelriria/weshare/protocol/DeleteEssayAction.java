/*
 * Asks the server to delete one essay, sending actionId 7 with the essay id and edit type. The
 * base class reads the response code; parseResponse does nothing and getModel is always null.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;

import com.pelriria.weshare.model.AbstractListModel;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteEssayAction extends BaseAction {
	private long essayId;
	private int editType = 0;

	public DeleteEssayAction(Context context, long essayId, int editType) {
		super(context);
		this.essayId = essayId;
		this.editType = editType;
	}

	@Override
	public void parseResponse(JSONObject json) {
	}

	@Override
	public int getCode() {
		return code;
	}

	@Override
	public AbstractListModel getModel() {
		return null;
	}

	@Override
	public JSONObject buildActionInfo() throws JSONException {
		JSONObject json = new JSONObject();
		// actionId 7 identifies the delete request; editType is sent as given, and defaults to 0
		// only before the constructor assigns it.
		json.put("actionId", 7);
		json.put("essayId", essayId);
		json.put("editType", editType);
		return json;
	}
}
