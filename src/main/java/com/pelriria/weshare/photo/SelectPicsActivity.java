/*
 * Shows the device's media-store images in a grid, lets the user check up to a limit, and returns
 * or previews the chosen paths. loadImageItems fills imageItems once, before the adapter is
 * attached. For each visible cell, bindThumbnail tries the LRU cache, then a soft-reference map
 * fed by LRU removals. Failing both, it starts a GetThumbnailPicTask on a shared pool. Each
 * ImageItem's state decides whether a new task may start, and a finished task refreshes the grid
 * when its cell is on screen. Selection is kept per grid position in checkedStates and, in click
 * order, in selectedPositions.
 */
package com.pelriria.weshare.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelriria.utils.AppLogger;
import com.pelriria.utils.ImageUtils;
import com.pelriria.weshare.BaseActivity;
import com.pelriria.weshare.MainApplication;
import com.pelriria.weshare.R;
import com.pelriria.weshare.view.CheckableGridViewItem;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SelectPicsActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	GridView gridView;
	Context context;

	LruCache<String, Bitmap> imageCache = null;
	/**
	 * Static, so it is shared by every instance of this activity. It is synchronized because
	 * entryRemoved can run on a pool thread when a task's put evicts an entry.
	 */
	static Map<String, SoftReference<Bitmap>> imageSoftCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	List<ImageItem> imageItems = new ArrayList<ImageItem>();
	@InjectView(R.id.llSend) protected LinearLayout llBtn;
	@InjectView(R.id.btnPreview) protected Button previewBtn;
	@InjectView(R.id.tvCount) protected TextView tvCount;
	@InjectView(R.id.tvSend) protected TextView tvBtn;
    GridAdapter gridAdapter;
    /**
     * Maps a grid position to its checked flag; a missing key means unchecked.
     */
    Map<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
	/**
	 * Holds positions in the order they were checked, and its size is the selected count.
	 */
	private LinkedList<Integer> selectedPositions = new LinkedList<Integer>();

	/**
	 * Holds the tasks bindThumbnail started, oldest first; a task removes itself in onPostExecute.
	 */
	LinkedList<AsyncTask> thumbnailTasks = new LinkedList<AsyncTask>();
	/**
	 * Default limit, replaced in onCreate by the "max" intent extra when one is given.
	 */
	private int maxSelect = 8;
	/**
	 * bindThumbnail trims only when the size exceeds this value, so the list holds at most 17
	 * tasks after each add.
	 */
	private final int maxThumbnailTasks = 8*2;

	class GridAdapter extends BaseAdapter {
		public GridAdapter(Context context) {
			SelectPicsActivity.this.context = context;
		}

		public int getCount() {
			return imageItems.size();
		}

		public Object getItem(int position) {
			return imageItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			CheckableGridViewItem view;
			if (convertView == null) {
				view = new CheckableGridViewItem(context);
				view.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

			} else {
				view = (CheckableGridViewItem) convertView;
			}
			// Recycled views carry the previous cell's check mark, so every bind sets it again,
			// using false for positions never clicked.
			view.setChecked((checkedStates.get(position) == null ? false
					: checkedStates.get(position)));
			bindThumbnail(view,
					imageItems.get(position), position);
			if (position == 25 || position == 26) {
				AppLogger.e("SelectPicsActivity", "pos=" + position + " "
						+ imageItems.get(position).path);
			}
			return view;
		}

	}

	public class ImageItem {
		public long id;
		public String path;
		// 0 = idle, 1 = loading thumbnail, 2 = no thumbnail, show the original file
		public int state;

	}
	
	  /**
	   * Returns the file path of the first media-store thumbnail row for this image id. It returns
	   * null when the cursor is null, no row matches, or the file no longer exists.
	   */
	  private String  queryThumbnailPath( long imageId) {
	        String[] projection = {MediaStore.Images.Thumbnails._ID, MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
	        String selection = MediaStore.Images.Thumbnails.IMAGE_ID + "=" + imageId;
	        ContentResolver resolver=context.getContentResolver();
	        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, selection, null, null);
	        String result=null;
	        if(cursor!=null){
	        	 if(cursor.moveToFirst()){
	        		 result= cursor.getString(cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA));
	        		 if( !new File(result).exists()){
	        			 result=null;
	        		 }
	        	 }
	        	 cursor.close();
	        	
	        }
	        return result;
	    }
	 
	
	

	/**
	 * Decodes one item's bitmap off the UI thread into imageCache. It reports the result through
	 * item.state, and through a refresh when the cell is still visible.
	 */
	private class GetThumbnailPicTask extends AsyncTask<Void, Void, Void> {
		private ImageItem item;
		private int position;
		private Bitmap thumbnail=null;
		public GetThumbnailPicTask(int pos) {
			position = pos;
			item = imageItems.get(position);
		}

		@Override
		protected Void doInBackground(Void... params) {

			try {
				// The item reaches state 1 only once the task actually runs on the pool; while it
				// is still queued, the state stays 0.
				item.state = 1;
				AppLogger.d("GridAdapter", "state=1 pos=" + position);
				String path = item.path;
				long imageId=item.id;
				String thumbNailPath = queryThumbnailPath(imageId);
				// 避免任务取消后继续往队列里面添加bitmap
				if (!isCancelled()) {
					// Both branches cache under the original image path, which is the key
					// bindThumbnail looks up, even when a smaller thumbnail file was decoded.
					if(thumbNailPath!=null){
						thumbnail = ImageUtils.decodeBitmap(thumbNailPath, 256, 256);
						synchronized (imageCache) {
							// LruCache.put throws NullPointerException for a null value. If
							// decoding gives null, the catch below absorbs it, thumbnail stays
							// null, and onPostExecute marks the item 2.
							imageCache.put(path, thumbnail);
						}
					}else{
						thumbnail = ImageUtils.decodeBitmap(path, 256, 256);
						synchronized (imageCache) {
							imageCache.put(path, thumbnail);
						}
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onCancelled(Void result) {
			super.onCancelled(result);
			AppLogger.d("GridAdapter", "onCancelled pos=" + position);
			if (item != null)
				item.state = 0;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Frees a slot so later binds are not trimmed on this task's account.
			thumbnailTasks.remove(this);

			if (item != null) {
				if (thumbnail == null) {
					item.state = 2;
					AppLogger.d("GridAdapter", "state=2 pos=" + position);
				} else {
					item.state = 0;
					AppLogger.d("GridAdapter", "state=0 pos=" + position);
				}
			}

			if (SelectPicsActivity.this.isAlive()&& item!=null) {

				int first = gridView.getFirstVisiblePosition();
				int last = gridView.getLastVisiblePosition();
				AppLogger.d("GridAdapter", "first =" + first + " last=" + last
						+ " pos=" + position);
				// For example, with cells 12 to 35 on screen, a task for position 40 only updates
				// state. The cache entry is then picked up when the user scrolls back.
				if (position >= first && position <= last) {
					gridAdapter.notifyDataSetChanged();
				}
			}

		}

	}
	/**
	 * Picks the image source for a cell. It uses the LRU cache first, then a live, unrecycled
	 * soft-cache bitmap, then item.state: 0 shows the placeholder and starts a task, 1 shows the
	 * placeholder while a load runs, and 2 shows the original file by URI.
	 */
	private void bindThumbnail(CheckableGridViewItem view, ImageItem item, int position) {

		AppLogger.d("GridAdapter", "position ="+position);

		String path = item.path;
		if (imageCache.get(path) != null) {
			view.setImageBitmap(imageCache.get(path));
		} else if (imageSoftCache.containsKey(path)
				&& imageSoftCache.get(path).get() != null
				&& !imageSoftCache.get(path).get().isRecycled()) {
			Bitmap bitmap = imageSoftCache.get(path).get();
			AppLogger.e("GridAdapter", " imageSoftCache has position="
					+ position);
			view.setImageBitmap(bitmap);
		} else {
			if (item.state == 0) {
				view.setImageResource(R.drawable.default_photo);
				AppLogger.d("GridAdapter", " GetThumbnailPic position="
						+ position + " state=" + item.state + " task size="
						+ thumbnailTasks.size());

				// drop the oldest pending task when too many are queued
				if (thumbnailTasks.size() > maxThumbnailTasks) {
					// cancel(false) does not interrupt a decode already running. The isCancelled
					// check in doInBackground keeps such a task from caching its result.
					thumbnailTasks.getFirst().cancel(false);
					thumbnailTasks.removeFirst();
				}

				GetThumbnailPicTask task = new GetThumbnailPicTask(position);
				// executeOnExecutor returns the task itself, so the list holds the same object
				// that later removes itself.
				thumbnailTasks.add(task.executeOnExecutor(
						MainApplication.fixedThreadPool));
			} else if (item.state == 1) {
				view.setImageResource(R.drawable.default_photo);
			} else if (item.state == 2) {
				AppLogger.d("GridAdapter", " setImageURI ");
				// State 2 means neither decode produced a bitmap, so the full file is handed to
				// the view directly.
				view.setImageURI(Uri.parse(path));
			}
		}

	}

	private void setClickListeners() {

		llBtn.setOnClickListener(this);
		previewBtn.setOnClickListener(this);
	}
	
	/**
	 * Shows the selection count and active colours when at least one image is checked. At zero it
	 * switches to the disabled colours and hides the count.
	 */
	private void updateSelectionUi(){
		
		int count=getSelectedCount();
		if(count==0){
			previewBtn.setTextColor(getResources().getColor(R.color.tv_preview_disable));
			tvBtn.setTextColor(getResources().getColor(R.color.tv_select_disable));
			tvCount.setVisibility(View.GONE);
		}else{
			previewBtn.setTextColor(getResources().getColor(R.color.tv_preview));
			tvBtn.setTextColor(getResources().getColor(R.color.tv_select));
			tvCount.setVisibility(View.VISIBLE);
			tvCount.setText(count+"");
		}
	}
	
	private int getSelectedCount(){
		int count=selectedPositions.size();
		return count;
	}
	
	
	private void initGrid(){
		gridView = (GridView) findViewById(R.id.grid);
		gridView.setOnScrollListener(this);
		loadImageItems();
		gridAdapter = new GridAdapter(context);
		gridView.setAdapter(gridAdapter);
		gridView.setOnItemClickListener(this);
		
	}
	
	/**
	 * Builds paths in click order, keeping only positions whose flag in checkedStates is still
	 * true.
	 */
	private ArrayList<String> getSelectedPaths(){
		ArrayList<String> files = new ArrayList<String>();
		for (int i = 0; i < selectedPositions.size(); i++) {

			int pos = selectedPositions.get(i);
			if (checkedStates.get(pos) != null && checkedStates.get(pos)) {
				String path = imageItems.get(pos).path;
				if (path != null) {
					files.add(path);
				}
			}
		}

		return files;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// context must be set before initGrid, because loadImageItems and the adapter use it.
		context=getApplicationContext();
		
		int max=getIntent().getIntExtra("max", maxSelect);
		maxSelect=max;

		// Works in kilobytes to match sizeOf. For example, a 65536 KB heap limit gives a cache of
		// 10922 KB.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = memClass / 6;
		AppLogger.d("GridAdapter",
				"cacheSize=" + cacheSize + " folder=" + folder);
		setContentView(R.layout.select_pics_layout);
		ButterKnife.inject(this);
		setTitleLeftText(R.string.back);
		setTitleRightVisibility(View.INVISIBLE);
		setTitle(R.string.pick_photo);
		
		// 图片缓存
		imageCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				AppLogger.d("GridAdapter", key + " ="
						+ value.getRowBytes() * value.getHeight() / 1024);
				// Gives the bitmap size in KB. For example, a 256 by 256 bitmap at 4 bytes per
				// pixel has 1024 row bytes and takes 1024*256/1024 = 256 KB.
				return value.getRowBytes() * value.getHeight() / 1024;

			}

			@Override
			protected void entryRemoved(boolean evicted,
					String key, Bitmap oldValue, Bitmap newValue) {
				// keep removed bitmaps reachable through soft references
				SoftReference<Bitmap> softBitmapReference = new SoftReference<Bitmap>(
						oldValue);
				// Runs for evictions and for replaced entries alike, so each bitmap leaving the
				// LRU cache stays reachable until the garbage collector clears it.
				imageSoftCache.put(key, softBitmapReference);
				super.entryRemoved(evicted, key, oldValue, newValue);
			}

		};
		// ButterKnife.inject above must run first, since setClickListeners uses the injected
		// views. The cache must also exist before initGrid, because the adapter's getView reads
		// it.
		setClickListeners();
		initGrid();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelled tasks skip onPostExecute, so they no longer touch the grid of this destroyed
		// activity.
		for (AsyncTask task : thumbnailTasks) {
			task.cancel(false);
		}
		// The map is static, so clearing it also drops bitmaps kept for any other instance.
		imageSoftCache.clear();
	}

	private void loadImageItems() {
	 
		String[] projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		String[] mimeType = { "image/jpeg" };
		ContentResolver resolver = context.getContentResolver();
		
		// Sorts newest-modified first, so position 0 is the most recently changed image.
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null,
				null, MediaStore.Images.Media.DATE_MODIFIED+" desc");
	
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				do {
					
					long id=cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					
					// 获得文件路径  
					String path=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
						//不在本项目里
					if(path == null || path.contains(context.getPackageName())){
						// In a do-while, continue jumps to the moveToNext condition, so skipped
						// rows still advance the cursor.
						continue;
					}else{
						int posi=path.lastIndexOf(".");
						// Takes the text after the last dot, lowercased, so "IMG_1.JPG" gives
						// "jpg". A path with no dot yields the whole lowercased path, which
						// matches no allowed extension.
						String ext=path.substring(posi+1, path.length()).toLowerCase();
						if(ext.equals("jpg")||ext.equals("gif")||ext.equals("png")||ext.equals("jpeg")
								||ext.equals("bmp")||ext.equals("webp")){
							File file = new File(path);
							if(!file.exists()){
								continue;
							}else{
								//不足10K的图片就不显示
								if(file.length()>10*1024){
									ImageItem item = new ImageItem();
									item.id = id;
									item.path = path;
									imageItems.add(item);
								}
							}
						}			
					}
				
				} while (cursor.moveToNext());
			}

			cursor.close();

		}

	}
	
	
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnPreview:
			ArrayList<String> p=getSelectedPaths();
			if(p.size()>0){
				// Opens the preview at the first selected path, passing the full selection list.
				PreviewPicActivity.start(this, p.get(0), false, getSelectedPaths());
			}
			break;
		
		case R.id.llSend:
			AppLogger.e("SelectPicsActivity", " onClick btnSend");
			Intent intent = new Intent();

			ArrayList<String> files = getSelectedPaths();

			// The caller reads the chosen paths under this key from the RESULT_OK intent.
			intent.putStringArrayListExtra("photo_file_list", files);
			setResult(RESULT_OK, intent);
			finish();
			AppLogger.e("SelectPicsActivity", "finish");
			break;
		default:
			break;
		}
	}

	private boolean scrolling = false;
	private String folder = Environment.getExternalStoragePublicDirectory(
			Environment.DIRECTORY_DCIM).getPath();


	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		CheckableGridViewItem item = (CheckableGridViewItem) v;
		// Unchecking stays allowed at the limit; only checking a new cell is refused with the
		// toast.
		if (!item.isChecked() && getSelectedCount() == maxSelect) {
			Toast.makeText(context,
					getString(R.string.max_images_remind, maxSelect),
					Toast.LENGTH_SHORT).show();

		} else {
			item.toggle();
			checkedStates.put(position, item.isChecked());
			if (item.isChecked()) {
				selectedPositions.add(position);
			} else {
				if (selectedPositions.contains(position)) {
					// Boxing forces List.remove(Object), so the value is removed; remove(int)
					// would instead remove the element at that index.
					selectedPositions.remove(new Integer(position));
				}
			}

			updateSelectionUi();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			scrolling = false;
			// Rebinds the visible cells once scrolling stops, so items whose bitmaps arrived while
			// off-screen get drawn.
			gridAdapter.notifyDataSetChanged();
			break;
		case SCROLL_STATE_TOUCH_SCROLL:
			scrolling = true;
			break;
		case SCROLL_STATE_FLING:
			scrolling = true;
			break;
		default:
			break;
		}
	}

}
