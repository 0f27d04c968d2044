/*
 * Requests an essay list with actionId 3 for an essay id and a GetType, and turns essayList into
 * an EssayListModel. Optional fields that are missing become empty strings or 0. For GET_NEW the
 * local database cache is replaced with the received list; GET_OLD results are only returned
 * through getModel. todayClick is saved to preferences when present.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;
import android.text.Html;

import com.pelriria.weshare.db.DBAdapter;
import com.pelriria.weshare.model.AbstractListModel;
import com.pelriria.weshare.model.Essay;
import com.pelriria.weshare.model.EssayListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEssayAction extends BaseAction {

	private long essayId = 0;
	private GetType getType = GetType.GET_NEW;

	public GetEssayAction(Context context, long essayId, GetType t) {
		super(context);
		this.essayId = essayId;
		getType = t;
	}

	@Override
	public void parseResponse(JSONObject json) throws JSONException {
		if (json.has("todayClick")) {
			int todayClick = json.getInt("todayClick");
			prefs.setTodayClick(todayClick);
		}

		if (json.has("essayList")) {
			JSONArray dataArr = json.getJSONArray("essayList");

			// A new model is created on every parse, so getModel returns only the latest list.
			model = new EssayListModel();

			ArrayList<Essay> data = new ArrayList<Essay>();
			for (int i = 0; i < dataArr.length(); i++) {
				Essay essay = new Essay();

				JSONObject essayItem = dataArr.getJSONObject(i);

				// essayId, read as an int, and title are required; if either is missing on any
				// item, the whole list is dropped.
				essay.essayId = essayItem.getInt("essayId");
				essay.title = essayItem.getString("title");

				if (essayItem.has("intro")) {
					// HTML is stripped from intro; an absent intro keeps the Essay default.
					essay.intro = Html.fromHtml(essayItem.getString("intro")).toString();
				}

				if (essayItem.has("clicked")) {
					essay.clicked = essayItem.getInt("clicked");
				} else {
					essay.clicked = 0;
				}

				if (essayItem.has("url")) {
					essay.url = essayItem.getString("url");
				} else {
					essay.url = "";
				}

				if (essayItem.has("shareUrl")) {
					essay.shareUrl = essayItem.getString("shareUrl");
				} else {
					essay.shareUrl = "";
				}

				if (essayItem.has("time")) {
					essay.time = essayItem.getString("time");
				} else {
					essay.time = "";
				}

				if (essayItem.has("normalIcon")) {
					essay.showIconUrl = essayItem.getString("normalIcon");
				} else {
					essay.showIconUrl = "";
				}

				if (essayItem.has("smallIcon")) {
					essay.iconUrl = essayItem.getString("smallIcon");
				} else {
					essay.iconUrl = "";
				}

				if (essayItem.has("editType")) {
					essay.editType = essayItem.getInt("editType");
				} else {
					essay.editType = 0;
				}

				if (essayItem.has("largeIcon")) {
					essay.largeIconUrl = essayItem.getString("largeIcon");
				} else {
					essay.largeIconUrl = "";
				}
				// shareType gets no fallback and keeps the Essay default when absent.
				if (essayItem.has("shareType")) {
					essay.shareType = essayItem.getInt("shareType");
				}

				data.add(essay);
			}

			model.addMoreListData(data);

			if (GetType.GET_NEW == getType) {
				// delete all cached essays from db.
				DBAdapter.getInstance(mContext).deleteAll();
				// put the new essays to db.
				DBAdapter.getInstance(mContext).saveEssays(data);
			}
		}
	}

	@Override
	public AbstractListModel getModel() {
		return model;
	}

	@Override
	public JSONObject buildActionInfo() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("actionId", 3);
		json.put("essayId", essayId);
		// Sent on the wire as 1 for GET_NEW or 16 for GET_OLD.
		json.put("type", getType.getIntValue());
		return json;
	}

	public enum GetType {
		/**
		 * Each constant carries the integer value sent as "type".
		 */
		GET_NEW(1), GET_OLD(16);

		private int mIntValue;

		private GetType(int i) {
			mIntValue = i;
		}

		int getIntValue() {
			return mIntValue;
		}
	}

}
