/*
 * Lists the device folders that hold pictures, fullest first, and passes the chosen folder to
 * SelectPicsActivity. onCreate reads the selection limit, binds the list to an adapter over
 * folders, then fills folders from a MediaStore query and refreshes the adapter. Tapping a row
 * starts SelectPicsActivity with request code 105, and a successful result is handed back to this
 * activity's caller before it closes.
 */
package com.pelriria.weshare.photo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelriria.utils.AppLogger;
import com.pelriria.weshare.BaseActivity;
import com.pelriria.weshare.R;
import com.pelriria.weshare.adapter.PicsFolderListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

/**
 * @ClassName: PicListActivity.java
 * @Description: 以列表方式展示所有含图片的文件夹
 */
public class PicListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listView;
	/**
	 * folders and folderIndexByPath are kept in step: the map gives each folder path's position in
	 * folders, so later images only bump a count; the map is read only before the sort reorders
	 * folders.
	 */
	private ArrayList<PicsFolderListAdapter.PicsFolder> folders = new ArrayList<PicsFolderListAdapter.PicsFolder>();
	private HashMap<String, Integer> folderIndexByPath = new HashMap<String, Integer>();
	private PicsFolderListAdapter adapter;
	/**
	 * Largest number of pictures to pick, forwarded to SelectPicsActivity; stays 0 when the intent
	 * has no max extra.
	 */
	private int maxCount;

	private void initViews() {
		listView = (ListView) findViewById(R.id.listView);
		adapter = new PicsFolderListAdapter(this, folders);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	/**
	 * 
	* @Title: loadFolders 
	* @Description: 加载带图片的文件夹
	 */
	private void loadFolders() {
		String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA };
		String[] selectionArgs = { "image/jpeg" };

		/* 查询所有图片，按修改时间降序 */
		Cursor cursor = appContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, "date_modified desc");
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				int idIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
				do {
					int id = ((int) cursor.getLong(idIndex));
					String path = cursor.getString(dataIndex);
					// The extension is the text after the last dot, lowercased, so PNG and png
					// both match.
					String ext = path.substring(path.lastIndexOf(".") + 1, path.length()).toLowerCase();
					if (ext.equals("jpg") || ext.equals("gif") || ext.equals("png")
							|| ext.equals("jpeg") || ext.equals("bmp")) {
						
						File file = new File(path);
						// Inside the do-while, continue jumps to the moveToNext condition, so a
						// missing file still advances the cursor.
						if(!file.exists())continue;
						
						String folderPath = new File(path).getParent();
						if (folderIndexByPath.containsKey(folderPath)) {
							int index = folderIndexByPath.get(folderPath);
							PicsFolderListAdapter.PicsFolder folder = folders.get(index);
							folder.count++;
						} else {
							// A new folder's index is the list size before adding; its first
							// image, the most recently modified because rows come newest first,
							// becomes its thumbnail.
							folderIndexByPath.put(folderPath, folders.size());
							PicsFolderListAdapter.PicsFolder folder = new PicsFolderListAdapter.PicsFolder();
							folder.path = folderPath;
							AppLogger.logInfo("PicList", folderPath);
							
							folder.count++;
							folder.thumbPath = path;
							folders.add(folder);
						}
					}
				} while (cursor.moveToNext());
			}
			cursor.close();

			// 图片多的文件夹排在前面
			Collections.sort(folders, new Comparator<PicsFolderListAdapter.PicsFolder>() {
				@Override
				public int compare(PicsFolderListAdapter.PicsFolder s1, PicsFolderListAdapter.PicsFolder s2) {
					// Sorts by count, descending: compare on folders of 3 and 12 images returns 12
					// - 3 = 9, placing the 12-image folder first.
					return (s2.count - s1.count);
				}
			});
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxCount = getIntent().getIntExtra("max", maxCount);
		setContentView(R.layout.select_pics_list_layout);
		
		
		initViews();
		loadFolders();
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the picker is relayed; a cancel leaves the folder list
		// open.
		if (requestCode == 105 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnTitleLeft:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent  intent = new Intent(this, SelectPicsActivity.class);
		intent.putExtra("folder", folders.get(position).path);
		intent.putExtra("max", maxCount);
		startActivityForResult(intent, 105);
	}
}
