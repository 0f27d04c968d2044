package com.pelriria.weshare.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.pelriria.weshare.model.AbstractListModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports a share of an essay with actionId 6, sending optional icon names and the edit type.
 */
public class ShareEssayAction extends BaseAction {
	private long essayId;
	private String normalName, smallName, largeName;
	private int editType;

	public ShareEssayAction(Context context, int editType, long essayId, String normalIcon, String smallIcon,
			String largeIcon) {
		super(context);
		this.essayId = essayId;
		this.smallName = smallIcon;
		this.normalName = normalIcon;
		this.largeName = largeIcon;
		this.editType = editType;
	}

	/**
	 * This constructor leaves the icon names null and editType 0, so only essayId and editType 0
	 * are sent.
	 */
	public ShareEssayAction(Context context, long essayId) {
		super(context);
		this.essayId = essayId;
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
		json.put("actionId", 6);

		JSONObject essayJson = new JSONObject();
		essayJson.put("essayId", essayId);
		// A null or empty name is left out of the request.
		if (!TextUtils.isEmpty(normalName))
			essayJson.put("normalName", normalName);
		if (!TextUtils.isEmpty(smallName))
			essayJson.put("smallName", smallName);
		if (!TextUtils.isEmpty(largeName))
			essayJson.put("largeName", largeName);
		// editType is always sent, and is 0 when the short constructor was used.
		essayJson.put("editType", editType);
		json.put("essay", essayJson);
		return json;
	}
}
