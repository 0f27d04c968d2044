/*
 * Loads an essay's details with actionId 17 and builds a PreviewEssay from them, with every item
 * flagged as uploaded. Each item's HTML text is reduced to plain text, and its red or bold markup
 * is kept as a TextStyle. PreviewEssayAction turns that style back into the same markup when it
 * sends the essay.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;
import android.text.Html;

import com.pelriria.weshare.EssayEditTextActivity.TextStyle;
import com.pelriria.weshare.model.EssayItem;
import com.pelriria.weshare.model.PreviewEssay;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EditEssayAction extends BaseAction<PreviewEssay> {
	private long essayId;

	public EditEssayAction(Context context, long essayId) {
		super(context);
		this.essayId = essayId;
	}

	/**
	 * The most specific marker is tested first: "<font color=\"red\"><strong>Hi</strong></font>"
	 * also contains the plain red and strong markers, so the order is what yields redbold. Only
	 * these exact substrings count; any other markup gives normal.
	 */
	private TextStyle toTextStyle(String src) {
		return src.contains("<font color=\"red\"><strong>") ? TextStyle.redbold
				: src.contains("<font color=\"red\">") ? TextStyle.red
						: src.contains("<strong>") ? TextStyle.bold : TextStyle.normal;
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {

		if (json.has("essay")) {
			JSONObject essayItem = json.getJSONObject("essay");

			model = new PreviewEssay();

			model.essayId = essayItem.getLong("essayId");

			model.title = essayItem.getString("title");
			// editType is set to 1 whatever the response contains.
			model.editType = 1;

			if (essayItem.has("details")) {
				JSONArray dataArr = essayItem.getJSONArray("details");
				ArrayList<EssayItem> data = new ArrayList<EssayItem>();
				for (int j = 0; j < dataArr.length(); j++) {
					EssayItem item = new EssayItem();
					// Every item built from the response is flagged as uploaded.
					item.isUploaded = true;
					JSONObject detils = dataArr.getJSONObject(j);
					if (detils.has("picUrl")) {
						item.picUrl = detils.getString("picUrl");
					} else {
						// Missing fields become empty strings rather than null.
						item.picUrl = "";
					}

					if (detils.has("picName")) {
						item.picName = detils.getString("picName");
					} else {
						item.picName = "";
					}

					if (detils.has("text")) {
						// The style is detected on the raw HTML before Html.fromHtml strips the
						// tags; when text is absent, mStyle keeps the item's default.
						item.mStyle = toTextStyle(detils.getString("text"));
						item.text = Html.fromHtml(detils.getString("text")).toString();
					} else {
						item.text = "";
					}

					data.add(item);
				}

				model.addMoreListData(data);
			}
		}
	}

	@Override
	public PreviewEssay getModel() {
		// null until a response containing "essay" has been parsed.
		return getPreviewEssay();
	}

	@Override
	public JSONObject buildActionInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("actionId", 17);
		json.put("essayId", essayId);
		return json;
	}

	public PreviewEssay getPreviewEssay() {
		return model;
	}
}
