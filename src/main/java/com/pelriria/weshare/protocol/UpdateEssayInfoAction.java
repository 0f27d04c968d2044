/*
 * Builds the request body for action 4, which carries an essay id only when one is set, and parses
 * the reply. A todayClick value is saved to preferences. Each essayList entry is cut down to its
 * id and click count and written to the database. The full essay set is then read back into a new
 * EssayListModel for getModel. The model is replaced only when the reply holds an essay list.
 */
package com.pelriria.weshare.protocol;

import android.content.Context;

import com.pelriria.weshare.db.DBAdapter;
import com.pelriria.weshare.model.AbstractListModel;
import com.pelriria.weshare.model.Essay;
import com.pelriria.weshare.model.EssayListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateEssayInfoAction extends BaseAction {

	/**
	 * Zero means no particular essay, and buildActionInfo then leaves out the essayId key.
	 */
	private long essayId = 0;
	private int todayClick = 0;
	public UpdateEssayInfoAction(Context context, long essayId) {
		super(context);
		this.essayId = essayId;
	}
	
	@Override
	public void parseResponse(JSONObject body) throws JSONException {
		// Both keys are optional, so a reply without todayClick leaves the stored preference as it
		// was.
		if (body.has("todayClick")){
			todayClick = body.getInt("todayClick");
			prefs.setTodayClick(todayClick);
		}
		
		if (body.has("essayList")){
			JSONArray jArray = body.getJSONArray("essayList");
			model = new EssayListModel();
		
			ArrayList<Essay> alist = new ArrayList<Essay>();
    		for (int i=0;i<jArray.length();i++){
    			Essay essay = new Essay();
    			JSONObject essaybody = jArray.getJSONObject(i);

    			// A missing clicked key counts as 0. A missing essayId makes getInt throw
    			// JSONException, which ends the parse before anything is written to the database.
    			essay.essayId = essaybody.getInt("essayId");
    			if(essaybody.has("clicked")){
    				essay.clicked = essaybody.getInt("clicked");
    			}else{
    				essay.clicked = 0;
    			}
    			
    			alist.add(essay);
    		}
    		
    		// The database is written first so that the read below returns the merged state rather
    		// than only this reply's entries.
    		DBAdapter.getInstance(mContext).updateEssays(alist);
    		
    	    model.addMoreListData(DBAdapter.getInstance(mContext).getEssays(0L));
		}
		
	}

	@Override
	public  AbstractListModel getModel() {
		return model;
	}

	@Override
	public JSONObject buildActionInfo() throws JSONException {
		JSONObject body = new JSONObject();
		body.put("actionId", 4);
		// Only positive ids are sent. With 0 or a negative id the body holds just actionId.
		if (essayId > 0) {
			body.put("essayId", essayId);
		}
		return body;
	}

}
