/*
 * Shows a drop-down menu of icon-and-text rows in a PopupWindow anchored to a view. showPopupMenu
 * puts a ListItemAdapter over the caller's MenuItem list into an inflated ListView, and the
 * caller's listener receives row clicks. ItemHolder caches each row's views so recycled rows skip
 * findViewById.
 */
package com.pelriria.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.pelriria.weshare.R;

import java.util.ArrayList;

public class ViewUtils {

	/**
	 * The popup is 155dp wide, shifted 100dp left of the anchor, focusable and closed by outside
	 * touches. The anchor's background is captured before showing and restored on dismiss, so
	 * callers may restyle the anchor while the menu is open.
	 */
	public static PopupWindow showPopupMenu(final Activity activity,
			final ArrayList<MenuItem> items,
			final OnItemClickListener itemClickListener, final View anchorView) {

		ListItemAdapter adapter = new ListItemAdapter(activity, items);

		final int popupWidth = Utils.dpToPx(activity,155);
		final View popupLayout = activity.getLayoutInflater().inflate(
				R.layout.popup_menu_listview, null);
		ListView listview = (ListView) popupLayout
				.findViewById(R.id.listView);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(itemClickListener);
		final Drawable bkDrawable=anchorView.getBackground();
		final PopupWindow popupWindow= new PopupWindow(popupLayout,
				popupWidth, LayoutParams.WRAP_CONTENT);
		// The activity stays as the content view's tag only until dismissal, when the listener
		// clears it.
		popupLayout.setTag(activity);
		popupWindow.setBackgroundDrawable((activity.getResources().getDrawable(
				R.color.tv_gray_bg)));
		popupWindow.update();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		
		
		popupWindow.showAsDropDown(anchorView, -Utils.dpToPx(activity,100), 0);
		popupWindow.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				popupWindow.getContentView().setTag(null);
				anchorView.setBackgroundDrawable(bkDrawable);
			}
		});
		return popupWindow;

	}

	public static class MenuItem {
		public Integer textResId;
		public Drawable icon;
	}

	public static class ListItemAdapter extends BaseAdapter {

		private ArrayList<MenuItem> items = null;

		private LayoutInflater inflater;

		public ListItemAdapter(Activity ctx, ArrayList<MenuItem> items) {
			inflater = ctx.getLayoutInflater();
			this.items = items;
		}

		@Override
		public int getCount() {
			return items != null ? items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			if (items != null && position >= 0 && position < items.size())
				return items.get(position);
			return null;
		}

		/**
		 * Uses the text resource id as the row id, so click listeners receive it as their id
		 * argument.
		 */
		@Override
		public long getItemId(int position) {
			return items.get(position).textResId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Returns null for an empty or missing list; getCount is 0 in that case.
			if (items == null || items.size() == 0)
				return null;

			ItemHolder holder = null;
			// Inflates and caches views only for new rows; recycled rows reuse the holder stored
			// in their tag.
			if (convertView == null) {
				holder = new ItemHolder();
				convertView = inflater.inflate(R.layout.menu_list_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.icon);
				holder.text = (TextView) convertView
						.findViewById(R.id.text);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView
						.getTag();
			}
			
			holder.text.setText(items.get(position).textResId);
			if (items.get(position).icon != null) {
				
				holder.icon.setVisibility(View.VISIBLE);
				holder.icon.setBackgroundDrawable(items.get(position).icon);
			}else
				holder.icon.setVisibility(View.INVISIBLE);
			
			return convertView;
		}

	}

	static class ItemHolder {
		public ImageView icon;
		public TextView text;
	}

}
