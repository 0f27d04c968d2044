package com.pelriria.weshare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.*;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.pelriria.utils.ImageUtils;
import com.pelriria.weshare.photo.*;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateEssayTest {

	/** The device's MediaStore: the pictures a test made (_id from 1), newest first; no thumbnails. */
	public static class Media extends ContentProvider {
		static final List<String> paths = new ArrayList<String>();

		public Cursor query(Uri uri, String[] columns, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			for (int id = paths.size(); id > 0 && !uri.getPath().contains("thumbnails"); id--) {
				if (uri.getLastPathSegment().matches("media|" + id)) {
					Object[] row = new Object[columns.length];
					for (int i = 0; i < row.length; i++) {
						row[i] = columns[i].equals("_id") ? (Object) id : paths.get(id - 1);
					}
					c.addRow(row);
				}
			}
			return c;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	static void media() {
		Media.paths.clear();
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** A JPEG in the MediaStore: random dots over 10 KB at size 120, one colour under it at 40. */
	static String picture(File dir, String name, int size) throws Exception {
		dir.mkdirs();
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Random r = new Random(name.hashCode());
		for (int x = 0; x < size * size; x++) {
			b.setPixel(x % size, x / size, 0xff000000 | r.nextInt(size > 100 ? 0xffffff : 1));
		}
		File f = new File(dir, name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Media.paths.add(f.getPath());
		return f.getPath();
	}

	/** Camera pictures p0.. (the newest last), then a small one and one of the app's own. */
	static List<String> pictures(int count) throws Exception {
		File camera = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			paths.add(picture(camera, "p" + i + ".jpg", 120));
		}
		picture(camera, "small.jpg", 40);
		picture(new File(camera.getParentFile().getParentFile(), "Android/data/com.pelriria.weshare"), "own.jpg", 120);
		return paths;
	}

	static int get(String url) throws Exception {
		return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
	}

	static String page(String url) throws Exception {
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	static <T extends Activity> T build(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static String url(String path) {
		return Backend.server.url() + path;
	}

	static String pic(String name) {
		return url("/pic/" + name);
	}

	static final int[] MENU = { R.id.btn_dialog1, R.id.btn_dialog2, R.id.btn_dialog3, R.id.btn_dialog4 };

	/** The entries of the bottom menu shown last. */
	static List<String> menu() {
		List<String> texts = new ArrayList<String>();
		for (int id : MENU) {
			if (dialog().findViewById(id).getVisibility() == View.VISIBLE) {
				texts.add(text(dialog(), id));
			}
		}
		return texts;
	}

	static void choose(int entry) {
		Dialog d = dialog();
		for (int id : MENU) {
			if (text(d, id).equals(d.getContext().getString(entry))) {
				d.findViewById(id).performClick();
			}
		}
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static List<String> strings(Activity a, int... ids) {
		List<String> texts = new ArrayList<String>();
		for (int id : ids) {
			texts.add(a.getString(id));
		}
		return texts;
	}

	static String text(Object in, int id) {
		Object v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Opens the screen started for a result; returnResult hands its result back. */
	static <T extends Activity> T open(Activity from, Class<T> screen) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		return build(screen, started.intent);
	}

	static void returnResult(Activity from, Activity screen) {
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	static TextView textOf(CreateEssayActivity c, int item) {
		return (TextView) c.llEssayList.getChildAt(item).findViewById(R.id.tvShare);
	}

	/** "red bold", "red", "bold" or "". */
	static String style(TextView v) {
		boolean red = v.getCurrentTextColor() == v.getResources().getColor(R.color.red);
		boolean bold = v.getTypeface() != null && v.getTypeface().getStyle() == Typeface.BOLD;
		return ((red ? "red " : "") + (bold ? "bold" : "")).trim();
	}

	static void add(CreateEssayActivity c, int entry) {
		(c.btnAdd.getVisibility() == View.VISIBLE ? c.btnAdd : c.btnAddCenter).performClick();
		choose(entry);
	}

	static void addText(CreateEssayActivity c, String text, int styleButton) {
		add(c, R.string.text);
		EssayEditTextActivity edit = open(c, EssayEditTextActivity.class);
		edit.etText.setText(text);
		click(edit, styleButton);
		click(edit, R.id.btnTitleRight);
		returnResult(c, edit);
	}

	static SelectPicsActivity check(SelectPicsActivity select, int count) {
		GridView grid = (GridView) select.findViewById(R.id.grid);
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < count; i++) {
			grid.performItemClick(grid.getChildAt(i), i, i);
		}
		return select;
	}

	/** Picks the first pictures the picker shows and sends them. */
	static SelectPicsActivity pick(CreateEssayActivity c, int count) {
		add(c, R.string.pick_photo);
		SelectPicsActivity select = check(open(c, SelectPicsActivity.class), count);
		click(select, R.id.llSend);
		returnResult(c, select);
		return select;
	}

	static EssayPreviewActivity preview(CreateEssayActivity c) throws Exception {
		click(c, R.id.btnTitleRight);
		Backend.settle();
		return build(EssayPreviewActivity.class, shadowOf(c).getNextStartedActivity());
	}

	/** The camera shoots a picture into the file it is handed; its path. */
	static String shoot(Activity a) throws Exception {
		IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		File shot = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertEquals(ImageUtils.picturesDir, shot.getParentFile());
		picture(shot.getParentFile(), shot.getName(), 130);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Backend.settle();
		return shot.getPath();
	}

	/** The gallery returns the MediaStore picture of this id. */
	static void gallery(Activity a, int id) throws Exception {
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/" + id)));
		Backend.settle();
	}

	/** Waits for the app's background work without running what it hands back to the UI thread. */
	static void poolIdle() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) MainApplication.fixedThreadPool;
		while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
			Thread.sleep(10);
		}
	}

	CreateEssayActivity create;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		media();
		create = build(CreateEssayActivity.class, null);
	}

	@Test
	public void addText() throws Exception {
		create.btnAddCenter.performClick();
		assertEquals(strings(create, R.string.pick_photo, R.string.take_photo, R.string.text, R.string.cancel), menu());
		choose(R.string.text);
		int[] buttons = { R.id.btnRedBold, R.id.btnBold, R.id.btnRed, R.id.btnNormal };
		String[] styles = { "red bold", "bold", "red", "" };
		for (int i = 0; i < 4; i++) {
			EssayEditTextActivity edit = open(create, EssayEditTextActivity.class);
			assertEquals(i == 0 ? "" : "Text" + (i - 1), edit.etText.getText().toString());
			assertEquals(i == 0 ? "" : styles[i - 1], style(edit.etText));
			edit.etText.setText("Text" + i);
			click(edit, buttons[i]);
			assertEquals(styles[i], style(edit.etText));
			click(edit, i % 2 == 0 ? R.id.btnTitleRight : R.id.btnTitleLeft);
			returnResult(create, edit);
			assertEquals("Text" + i, textOf(create, 0).getText().toString());
			assertEquals(styles[i], style(textOf(create, 0)));
			textOf(create, 0).performClick();
		}
		assertEquals(View.GONE, create.btnAddCenter.getVisibility());
		EssayEditTextActivity edit = open(create, EssayEditTextActivity.class);
		edit.etText.setText("");
		click(edit, R.id.btnTitleLeft);
		returnResult(create, edit);
		assertEquals(0, create.llEssayList.getChildCount());
		assertEquals(View.VISIBLE, create.btnAddCenter.getVisibility());
	}

	@Test
	public void addPictures() throws Exception {
		List<String> paths = pictures(10);
		add(create, R.string.pick_photo);
		SelectPicsActivity select = open(create, SelectPicsActivity.class);
		assertEquals(10, ((GridView) select.findViewById(R.id.grid)).getAdapter().getCount());
		check(select, 10);
		assertEquals(create.getString(R.string.max_images_remind, 9), ShadowToast.getTextOfLatestToast());
		click(select, R.id.btnPreview);
		PreviewPicActivity preview = build(PreviewPicActivity.class, shadowOf(select).getNextStartedActivity());
		assertEquals("1/9", text(preview, R.id.textCount));
		((ViewPager) preview.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals("2/9", text(preview, R.id.textCount));

		click(select, R.id.llSend);
		returnResult(create, select);
		Backend.settle();
		assertEquals(9, create.llEssayList.getChildCount());
		for (int i = 0; i < 9; i++) {
			assertEquals(paths.get(9 - i), create.essayItems.get(i).getLocalPath());
			assertTrue(create.essayItems.get(i).isUploaded());
			assertEquals(200, get(pic(create.essayItems.get(i).getFileName())));
		}
	}

	@Test
	public void pictureFolders() throws Exception {
		String other = picture(ImageUtils.picturesDir, "q.jpg", 120);
		String newest = pictures(2).get(1);
		PicListActivity list = build(PicListActivity.class, new Intent().putExtra("max", 9));
		ListView folders = (ListView) list.findViewById(R.id.listView);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, folders.getCount());
		assertEquals("Camera", text(folders.getChildAt(0), R.id.name));
		assertEquals("(3)", text(folders.getChildAt(0), R.id.count));
		assertEquals("(1)", text(folders.getChildAt(1), R.id.count));
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		SelectPicsActivity select = check(open(list, SelectPicsActivity.class), 1);
		click(select, R.id.llSend);
		returnResult(list, select);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(Arrays.asList(newest), shadowOf(list).getResultIntent().getStringArrayListExtra("photo_file_list"));
	}

	@Test
	public void takePhoto() throws Exception {
		add(create, R.string.take_photo);
		assertEquals(shoot(create), create.essayItems.get(0).getLocalPath());
		assertTrue(create.essayItems.get(0).isUploaded());
	}

	@Test
	public void refusesPicturesPast27() throws Exception {
		pictures(9);
		for (int count : new int[] { 9, 9, 3 }) {
			pick(create, count);
		}
		Backend.settle();
		assertEquals(6, pick(create, 9).getIntent().getIntExtra("max", 0));
		assertEquals(create.getString(R.string.max_images_remind, 6), ShadowToast.getTextOfLatestToast());
		Backend.settle();
		assertEquals(27, create.essayItems.size());
		for (int entry : new int[] { R.string.pick_photo, R.string.take_photo }) {
			add(create, entry);
			assertEquals(create.getString(R.string.max_images_remind, 27), ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(create).getNextStartedActivityForResult());
		}
	}

	@Test
	public void itemMenus() throws Exception {
		pictures(2);
		pick(create, 1);
		Backend.settle();
		View item = create.llEssayList.getChildAt(0);
		item.findViewById(R.id.imgEdit).performClick();
		assertEquals(strings(create, R.string.pick_photo, R.string.take_photo, R.string.delete, R.string.cancel), menu());
		choose(R.string.pick_photo);
		gallery(create, 1);
		assertEquals(Media.paths.get(0), create.essayItems.get(0).getLocalPath());
		assertEquals(200, get(pic(create.essayItems.get(0).getFileName())));

		item.findViewById(R.id.imgEdit).performClick();
		choose(R.string.delete);
		assertEquals(0, create.llEssayList.getChildCount() + create.essayItems.size());
		assertEquals(View.VISIBLE, create.btnAddCenter.getVisibility());
	}

	@Test
	public void uploadRetriesWhileTheScreenIsAlive() throws Exception {
		pictures(1);
		Config.uploadUrl = url("/none");
		pick(create, 1);
		for (int i = 0; i < 3; i++) {
			poolIdle();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(create.essayItems.get(0).isUploaded());
		Config.uploadUrl = Backend.server.uploadUrl();
		Backend.settle();
		assertTrue(create.essayItems.get(0).isUploaded());

		ActivityController<CreateEssayActivity> gone = Robolectric.buildActivity(CreateEssayActivity.class).setup();
		Config.uploadUrl = url("/none");
		pick(gone.get(), 1);
		poolIdle();
		gone.pause().stop().destroy();
		Backend.settle();
		assertFalse(gone.get().essayItems.get(0).isUploaded());
	}

	@Test
	public void previewSendsTheEssay() throws Exception {
		click(create, R.id.btnTitleRight);
		assertNotNull(create.etTitle.getAnimation());
		create.etTitle.setText("Trip");
		click(create, R.id.btnTitleRight);
		assertNotNull(create.btnAddCenter.getAnimation());
		pictures(1);
		addText(create, "Day one", R.id.btnRed);
		pick(create, 1);
		Backend.settle();
		EssayPreviewActivity preview = preview(create);
		assertEquals(create.getString(R.string.preview), text(preview, R.id.tvTitle));
		assertEquals(create.getString(R.string.publish), text(preview, R.id.btnTitleRight));
		assertEquals("Day one", preview.tvMessage.getText().toString());
		assertEquals(-1, EssayPreviewTest.iconRes(preview));
		String url = shadowOf(preview.mWebView).getLastLoadedUrl();
		assertEquals(url("/draft/" + create.essay.essayId), url);
		assertTrue(page(url).contains("<p><font color=\"red\">Day one</font></p>\n<img src=\"" + pic(create.essayItems.get(1).getFileName())));
	}

	/** A picture whose upload failed offline goes up with the preview; each failure offers a retry. */
	@Test
	public void previewUploadsWhatIsLeftAndOffersRetry() throws Exception {
		pictures(1);
		create.etTitle.setText("Offline");
		ConnectivityManager cm = (ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Config.uploadUrl = url("/none");
		pick(create, 1);
		Backend.settle();
		assertFalse(create.essayItems.get(0).isUploaded());
		shadowOf(cm).setActiveNetworkInfo(net);
		String api = Config.serverUrl;
		for (int i = 0; i < 3; i++) {
			if (i == 0) {
				click(create, R.id.btnTitleRight);
			} else {
				assertEquals(create.getString(R.string.preview_failed_retry), text(dialog(), R.id.tvMessage));
				Config.uploadUrl = Backend.server.uploadUrl();
				Config.serverUrl = i == 1 ? url("/none") : api;
				dialog().findViewById(R.id.rightBtn).performClick();
			}
			Backend.settle();
			assertEquals(i > 0, create.essayItems.get(0).isUploaded());
		}
		assertEquals(EssayPreviewActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
		assertTrue(page(url("/draft/" + create.essay.essayId)).contains(create.essayItems.get(0).getFileName()));
	}

	@Test
	public void draftIsSavedOrDiscarded() throws Exception {
		String path = pictures(1).get(0);
		create.etTitle.setText("Draft");
		addText(create, "Red bold", R.id.btnRedBold);
		pick(create, 1);
		Backend.settle();
		String picName = create.essayItems.get(1).getFileName();
		click(create, R.id.btnTitleLeft);
		assertEquals(create.getString(R.string.exit_edit), text(dialog(), R.id.tvMessage));
		dialog().findViewById(R.id.rightBtn).performClick();
		assertTrue(create.isFinishing());

		CreateEssayActivity next = build(CreateEssayActivity.class, null);
		assertEquals("Draft", next.etTitle.getText().toString());
		assertEquals("Red bold", textOf(next, 0).getText().toString());
		assertEquals("red bold", style(textOf(next, 0)));
		assertEquals(path, next.essayItems.get(1).getLocalPath());
		assertEquals(picName, next.essayItems.get(1).getFileName());
		assertTrue(next.essayItems.get(1).isUploaded());

		click(preview(next), R.id.btnTitleLeft);
		String draftPage = url("/draft/" + next.essay.essayId);
		assertEquals(200, get(draftPage));
		click(next, R.id.btnTitleLeft);
		dialog().findViewById(R.id.leftBtn).performClick();
		Backend.settle();
		assertTrue(next.isFinishing());
		assertEquals(404, get(draftPage));
		CreateEssayActivity empty = build(CreateEssayActivity.class, null);
		assertEquals("", empty.etTitle.getText().toString());
		assertEquals(0, empty.essayItems.size());
	}
}
