/*
 * Submits an essay's title, edit type and items with actionId 5, then reads share info and essay
 * fields back into the same PreviewEssay through parseShareAndEssay. Text styles are turned back
 * into the HTML markup that EditEssayAction.toTextStyle recognises.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;
import android.text.TextUtils;

import com.pelriria.weshare.EssayEditTextActivity.TextStyle;
import com.pelriria.weshare.model.AbstractListModel;
import com.pelriria.weshare.model.PreviewEssay;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreviewEssayAction extends BaseAction {
	private PreviewEssay essay;

	public PreviewEssayAction(Context context, PreviewEssay essay) {
		super(context);
		this.essay = essay;
	}

	private JSONObject buildEssayJson() throws JSONException {
		JSONObject essayJson = new JSONObject();
		essayJson.put("title", essay.title);
		essayJson.put("editType", essay.editType);
		// essayId is sent only when positive, so an essay with id 0 goes without one.
		if (essay.essayId > 0)
			essayJson.put("essayId", essay.essayId);

		JSONArray detailsArr = new JSONArray();
		for (int i = 0; i < essay.data.size(); i++) {
			JSONObject detiailJson = new JSONObject();

			// Empty picName or text is left out; an item with neither is sent as {} but still
			// keeps its position in the array.
			if (!TextUtils.isEmpty(essay.data.get(i).picName)) {
				detiailJson.put("picName", essay.data.get(i).picName);
			}

			if (!TextUtils.isEmpty(essay.data.get(i).text)) {
				TextStyle mStyle = essay.data.get(i).mStyle;

				String string = essay.data.get(i).text;
				// Example: red style with "Hi" is sent as "<font color=\"red\">Hi</font>"; normal
				// or null style sends the text unchanged.
				if (mStyle == TextStyle.red) {
					detiailJson.put("text", "<font color=\"red\">" + string + "</font>");
				} else if (mStyle == TextStyle.bold) {
					detiailJson.put("text", "<strong>" + string + "</strong>");
				} else if (mStyle == TextStyle.redbold) {
					detiailJson.put("text", "<font color=\"red\"><strong>" + string + "</strong></font>");
				} else {
					detiailJson.put("text", string);
				}
			}
			detailsArr.put(detiailJson);
		}
		essayJson.put("details", detailsArr);
		return essayJson;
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
		json.put("actionId", 5);
		json.put("essay", buildEssayJson());
		return json;
	}

}
