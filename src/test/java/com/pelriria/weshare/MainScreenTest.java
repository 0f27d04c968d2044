/*
 * These Robolectric tests run the main screen's jobs against a local WeShareServer that Backend
 * starts. publish() creates and shares essays through the app's own AsyncClient actions, and
 * start() launches WeShareActivity from the launcher intent. The tests then drive refresh, paging,
 * click counting with bubbles, taps and long presses, update offers, the rating prompt, the back
 * key and crash reports. Time moves through the paused main looper via idle(), and
 * Backend.settle() follows each step that makes requests. Server settings, clock and the app's
 * server URL are swapped inside try/finally blocks so that later tests see the originals.
 */
package com.pelriria.weshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.pelriria.net.AsyncClient;
import com.pelriria.utils.ShareObject;
import com.pelriria.weshare.EssayEditTextActivity.TextStyle;
import com.pelriria.weshare.db.DBAdapter;
import com.pelriria.weshare.model.Essay;
import com.pelriria.weshare.model.EssayItem;
import com.pelriria.weshare.model.PreviewEssay;
import com.pelriria.weshare.protocol.PreviewEssayAction;
import com.pelriria.weshare.protocol.ShareEssayAction;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.File;
import java.io.FileWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.file.Files;
import java.time.Clock;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import weshare.server.WeShareServer;

/**
 * The main screen's jobs, run as a person would. The main screen's classes and its pull-to-refresh list are
 * instrumented so that their System.currentTimeMillis() is the device's (Robolectric's) clock, the one their
 * handler's delays and the list's scroll frames run on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = { "com.pelriria.weshare.WeShareActivity", "com.handmark.pulltorefresh" }, shadows = MainScreenTest.Downloads.class)
public class MainScreenTest {

	/** The download service: Robolectric's cursor has no local file name, the service gives the destination's path. */
	@Implements(DownloadManager.class)
	public static class Downloads extends ShadowDownloadManager {
		/**
		 * Copies status and description from Robolectric's cursor and turns its local URI into a
		 * plain path under COLUMN_LOCAL_FILENAME, one row per download.
		 */
		@Implementation
		protected Cursor query(DownloadManager.Query query) {
			Cursor c = super.query(query);
			// Readers look columns up by name, so only these three names need to be present.
			MatrixCursor m = new MatrixCursor(new String[] { DownloadManager.COLUMN_STATUS, DownloadManager.COLUMN_DESCRIPTION, DownloadManager.COLUMN_LOCAL_FILENAME });
			while (c.moveToNext()) {
				m.addRow(new Object[] { c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)), c.getString(c.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION)),
						Uri.parse(c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath() });
			}
			return m;
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	// Makes a one-item essay whose text is the title plus " text", previews it, then shares it
	// under the essayId the preview filled in; each request is settled before the next.
	static long publish(String title) throws Exception {
		PreviewEssay essay = new PreviewEssay();
		essay.title = title;
		essay.data.add(new EssayItem(null, null, title + " text", TextStyle.normal, false));
		new AsyncClient(app(), null).execute(new PreviewEssayAction(app(), essay));
		Backend.settle();
		new AsyncClient(app(), null).execute(new ShareEssayAction(app(), 0, essay.essayId, null, null, null));
		Backend.settle();
		return essay.essayId;
	}

	// Launching with the launcher intent runs the same path as a user's start; with guideSeen
	// false, the main screen requests GuideActivity for a result first.
	static ActivityController<WeShareActivity> start(boolean guideSeen) throws Exception {
		PrefManager.getInstance(app()).setShowGuide(guideSeen);
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		ActivityController<WeShareActivity> c = Robolectric.buildActivity(WeShareActivity.class, launch).setup();
		Backend.settle();
		return c;
	}

	static List<String> titles(WeShareActivity main) {
		// Titles in adapter order, unwrapping the header adapter around the list.
		ListAdapter essays = ((HeaderViewListAdapter) main.pullListView.getRefreshableView().getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < essays.getCount(); i++) {
			titles.add(((Essay) essays.getItem(i)).title);
		}
		return titles;
	}

	static List<String> cachedTitles() {
		List<String> titles = new ArrayList<String>();
		// The titles held in the local database, used to check that refreshes and deletes update
		// the cache as well as the list.
		for (Essay e : DBAdapter.getInstance(app()).getEssays(0)) {
			titles.add(e.title);
		}
		return titles;
	}

	// Null when no toast view is currently attached to the top frame.
	static String crouton(WeShareActivity main) {
		View toast = main.flMainTop.findViewById(R.id.tvToast);
		return toast == null ? null : ((TextView) toast).getText().toString();
	}

	// Advances the paused main looper's clock and runs every task that falls due, including
	// handler delays and croutons' timeouts.
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	// One down, 20 evenly spaced moves and one up, one millisecond apart; for 50 to 400, move i is
	// at 50 + 350 * i / 20, so the first is at 67.
	static void drag(View v, int fromY, int toY) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 20; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 20, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 21, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	// Searches only rows currently laid out as children, so a row scrolled out of view throws.
	static View row(WeShareActivity main, String title) {
		ListView list = main.pullListView.getRefreshableView();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = (TextView) list.getChildAt(i).findViewById(R.id.tvMessage);
			if (tv != null && tv.getText().toString().equals(title)) {
				return list.getChildAt(i).findViewById(R.id.llContent);
			}
		}
		throw new AssertionError("no row " + title);
	}

	// Starts from the stub server's settings file, read relative to the working directory, and
	// appends each given line after it.
	static File settings(String... lines) throws Exception {
		File f = File.createTempFile("settings", ".properties");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(new String(Files.readAllBytes(new File("stubs/server/settings.properties").toPath()), "UTF-8"));
		for (String line : lines) {
			w.write(line + "\n");
		}
		w.close();
		return f;
	}

	// Both key events are sent, since a key press is a down followed by an up.
	static void back(Activity a) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	// Each open and close of the essay's page counts as one click in the tests below.
	static void view(long essayId, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			new URL(Backend.server.url() + "/essay/" + essayId).openStream().close();
		}
	}

	// Reads only fields declared on the object's own class, not inherited ones.
	static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void firstRunShowsTheGuideThenRefreshes() throws Exception {
		Backend.start();
		publish("Hello");
		WeShareActivity main = start(false).get();
		Intent guide = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// The list stays empty while the guide is showing.
		assertEquals(0, titles(main).size());

		GuideActivity g = Robolectric.buildActivity(GuideActivity.class, guide).setup().get();
		g.findViewById(R.id.llRoot).performClick();
		assertTrue(g.isFinishing());
		// Even a canceled guide result lets the main screen refresh.
		shadowOf(main).receiveResult(guide, Activity.RESULT_CANCELED, null);
		Backend.settle();
		assertEquals(Arrays.asList("Hello"), titles(main));
	}

	@Test
	public void refreshReplacesTheListAndTheCacheOnceAtATime() throws Exception {
		Backend.start();
		Crouton.cancelAllCroutons(); // Crouton's queue outlives the earlier tests, whose croutons never left
		publish("A");
		WeShareActivity main = start(true).get();
		assertEquals(Arrays.asList("A"), titles(main));
		assertEquals(main.getString(R.string.refresh_success), crouton(main));
		// Waits out the success crouton so the next one can be checked.
		idle(3000);

		publish("B");
		// A listening socket that the test accepts from by hand: a refresh connecting here hangs
		// until the test closes the connection, so it counts as running.
		ServerSocket busy = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
		// Saved so the real server URL can be put back once the hanging refresh has failed.
		String api = com.pelriria.weshare.Config.serverUrl;
		com.pelriria.weshare.Config.serverUrl = "http://127.0.0.1:" + busy.getLocalPort() + "/api";
		// Two clicks and a publish broadcast all try to start a refresh while the first is still
		// connecting.
		main.findViewById(R.id.imgRefresh).performClick();
		main.findViewById(R.id.imgRefresh).performClick();
		main.sendBroadcast(new Intent(BaseActivity.ACTION_PUBLISH_ESSAY));
		shadowOf(Looper.getMainLooper()).idle();
		busy.setSoTimeout(5000);
		Socket running = busy.accept();
		// Only one connection may arrive; a second within 500 ms means a refresh started while
		// another was running.
		busy.setSoTimeout(500);
		try {
			busy.accept();
			fail("a refresh started while one runs");
		} catch (SocketTimeoutException expected) {
		}
		// Closing the accepted connection makes the running refresh fail, so the old list and a
		// failure crouton remain.
		running.close();
		busy.close();
		Backend.settle();
		assertEquals(main.getString(R.string.refresh_failed), crouton(main));
		assertEquals(Arrays.asList("A"), titles(main));
		idle(3000);

		com.pelriria.weshare.Config.serverUrl = api;
		main.findViewById(R.id.imgRefresh).performClick();
		Backend.settle();
		assertEquals(Arrays.asList("B", "A"), titles(main));
		assertEquals(Arrays.asList("B", "A"), cachedTitles());

		publish("C");
		// The refresh broadcast also reloads the list.
		main.sendBroadcast(new Intent(BaseActivity.ACTION_REFRESH_ESSAY));
		Backend.settle();
		assertEquals(Arrays.asList("C", "B", "A"), titles(main));
		idle(3000);
		publish("D");
		// Pulling down from the top refreshes as well, and updates the cache.
		drag(main.pullListView, 50, 400);
		Backend.settle();
		assertEquals(Arrays.asList("D", "C", "B", "A"), titles(main));
		assertEquals(Arrays.asList("D", "C", "B", "A"), cachedTitles());
		assertEquals(main.getString(R.string.refresh_success), crouton(main));
	}

	@Test
	public void pullFromTheBottomAppendsOlderEssays() throws Exception {
		Backend.start();
		WeShareActivity main = start(true).get();
		// Only pulling from the top is allowed until a page has loaded.
		assertEquals(Mode.PULL_FROM_START, main.pullListView.getMode());
		for (int i = 0; i < 12; i++) {
			publish("E" + i);
		}
		drag(main.pullListView, 50, 400);
		Backend.settle();
		// Twelve essays exist but the first load brings ten, E11 down to E2, and enables pulling
		// from both ends.
		assertEquals(10, titles(main).size());
		assertEquals(Mode.BOTH, main.pullListView.getMode());
		// Drags up from the bottom, at most 8 times, until the list reports that it is refreshing.
		for (int k = 0; k < 8 && !main.pullListView.isRefreshing(); k++) {
			drag(main.pullListView, 400, 50);
		}
		Backend.settle();
		List<String> titles = titles(main);
		assertEquals(12, titles.size());
		// The appended older page adds E1 and E0 after E2.
		assertEquals(Arrays.asList("E11", "E2", "E1", "E0"), Arrays.asList(titles.get(0), titles.get(9), titles.get(10), titles.get(11)));
	}

	@Test
	public void clicksAreCountedWithBubblesEveryTenSecondsWhileVisible() throws Exception {
		WeShareServer server = Backend.start();
		long a = publish("A"), b = publish("B");
		ActivityController<WeShareActivity> c = start(true);
		WeShareActivity main = c.get();
		final List<String> bubbles = new ArrayList<String>();
		main.flMainTop.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
			public void onChildViewAdded(View parent, View child) {
				if (child.getId() == R.id.tvXiuqi) {
					bubbles.add(((TextView) child).getText().toString());
				}
			}

			public void onChildViewRemoved(View parent, View child) {
			}
		});
		// Read by reflection from the application object to check which sounds were played.
		ShadowSoundPool sounds = shadowOf((android.media.SoundPool) field(main.app, "soundPool"));
		view(a, 4);
		view(b, 2);
		// Nothing is shown at 29 s; the update comes at 30 s.
		idle(29000);
		assertEquals("0", main.tvTodayClicked.getText().toString());
		idle(1000);
		Backend.settle();
		assertEquals(View.VISIBLE, main.imgMark.getVisibility());
		idle(4000);
		// The six clicks arrive as four bubbles whose numbers sum to 6.
		assertEquals(Arrays.asList("1", "1", "1", "3"), bubbles);
		assertEquals("6", main.tvTodayClicked.getText().toString());
		assertTrue(sounds.wasResourcePlayed(R.raw.newxiuqi) && sounds.wasResourcePlayed(R.raw.bubble));
		assertTrue(main.personAnimation.isRunning());
		assertEquals(Arrays.asList("B", "A"), titles(main));
		assertEquals("4", ((TextView) row(main, "A").findViewById(R.id.tvClicked)).getText().toString());

		bubbles.clear();
		// While the screen is stopped, a new click is not shown.
		c.pause().stop();
		view(b, 1);
		idle(20000);
		Backend.settle();
		assertEquals("6", main.tvTodayClicked.getText().toString());
		c.start().resume();
		// After resume, the next poll 10 s later brings the missed click in as one bubble.
		idle(10000);
		Backend.settle();
		idle(4000);
		assertEquals(Arrays.asList("1"), bubbles);
		assertEquals("7", main.tvTodayClicked.getText().toString());
		assertEquals("3", ((TextView) row(main, "B").findViewById(R.id.tvClicked)).getText().toString());

		// With the server's clock a day ahead, today's count starts over, so one new click shows
		// as 1.
		server.clock = Clock.offset(Clock.systemDefaultZone(), Duration.ofDays(1));
		try {
			bubbles.clear();
			view(a, 1);
			idle(10000);
			Backend.settle();
			idle(4000);
			assertEquals(Arrays.asList("1"), bubbles);
			assertEquals("1", main.tvTodayClicked.getText().toString());
		} finally {
			server.clock = Clock.systemDefaultZone();
		}
	}

	@Test
	public void withoutCartoonTheCountGrowsWithoutBubbles() throws Exception {
		WeShareServer server = Backend.start();
		File original = server.settingsFile;
		// With useCartoon=0 the mark stays hidden and no bubble view is added, yet the count still
		// grows.
		server.settingsFile = settings("useCartoon=0");
		try {
			long a = publish("A");
			WeShareActivity main = start(true).get();
			view(a, 2);
			idle(30000);
			Backend.settle();
			assertEquals(View.GONE, main.imgMark.getVisibility());
			idle(4000);
			assertEquals("2", main.tvTodayClicked.getText().toString());
			assertEquals(3, main.flMainTop.getChildCount()); // the person, the mark and today's count: no bubble came
		} finally {
			server.settingsFile = original;
		}
	}

	@Test
	public void aTapOpensTheEssayAndALongPressDeletesIt() throws Exception {
		Backend.start();
		long a = publish("A"), b = publish("B");
		WeShareActivity main = start(true).get();
		// A tap opens the preview on the essay's backend page, with the id and title in its
		// ShareObject.
		row(main, "B").performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		EssayPreviewActivity preview = Robolectric.buildActivity(EssayPreviewActivity.class, open).setup().get();
		assertEquals(Backend.server.url() + "/essay/" + b, shadowOf(preview.mWebView).getLastLoadedUrl());
		ShareObject share = (ShareObject) open.getSerializableExtra("ShareObject");
		assertEquals(b, share.essayId);
		assertEquals("B", share.shareTitle);

		long t = SystemClock.uptimeMillis();
		// A hand-made long press: down, then the looper runs for 1000 ms so the long-press fires,
		// then up.
		row(main, "A").dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(1000);
		row(main, "A").dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity()); // a long press shows the menu and opens nothing
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("[View, Delete]", Arrays.asList(menu.getItems()).toString());
		// View opens the same essay URL a tap would.
		menu.clickOnItem(0);
		assertEquals(Backend.server.url() + "/essay/" + a, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		row(main, "A").performLongClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.delete_essay_confirm), ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
		// Confirming deletes the essay from the list and the cache.
		confirm.findViewById(R.id.rightBtn).performClick();
		Backend.settle();
		assertEquals(Arrays.asList("B"), titles(main));
		assertEquals(Arrays.asList("B"), cachedTitles());
		// A refresh still lists only B, so the delete reached the server too.
		main.findViewById(R.id.imgRefresh).performClick();
		Backend.settle();
		assertEquals(Arrays.asList("B"), titles(main));
	}

	@Test
	public void anUpdateOfferDownloadsAndInstalls() throws Exception {
		WeShareServer server = Backend.start();
		File original = server.settingsFile;
		// The Java literal writes New\\nthings to the file, and the offer shows "New", a line
		// break, "things".
		server.settingsFile = settings("update.version=2", "update.title=WeShare 2", "update.message=New\\\\nthings",
				"update.url=" + server.url() + "/weshare-2.apk");
		try {
			start(true);
			start(true);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("New\nthings", shadowOf(offer).getMessage().toString());
			assertTrue(shadowOf(offer).isCancelable());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(app().getString(R.string.update_begin_download), ShadowToast.getTextOfLatestToast());
			DownloadManager dm = (DownloadManager) app().getSystemService(Application.DOWNLOAD_SERVICE);
			long id = PrefManager.getInstance(app()).getDownloadId();
			// The request is looked up by the download id the app saved in its preferences.
			DownloadManager.Request request = ((Downloads) Shadow.extract(dm)).getRequest(id);
			ShadowDownloadManager.ShadowRequest download = Shadow.extract(request);
			assertEquals(server.url() + "/weshare-2.apk", download.getUri().toString());

			File apk = new File(download.getDestination().getPath());
			apk.getParentFile().mkdirs();
			// A two-byte file is written at the destination so the completion handler has a file
			// to install.
			Files.write(apk.toPath(), new byte[] { 'P', 'K' });
			download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
			// The completion broadcast with the saved id makes the app start the package installer
			// on that file.
			app().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
			shadowOf(Looper.getMainLooper()).idle();
			Intent install = shadowOf(app()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals(Uri.fromFile(apk), install.getData());
			assertEquals("application/vnd.android.package-archive", install.getType());

			// With update.type=1, the file from the first download is installed again without a
			// new download, and the next offer cannot be canceled and has no negative button.
			server.settingsFile = settings("update.version=2", "update.type=1", "update.title=T", "update.message=M", "update.url=" + server.url() + "/weshare-2.apk");
			start(true);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(Uri.fromFile(apk), shadowOf(app()).getNextStartedActivity().getData());
			start(true);
			offer = ShadowAlertDialog.getLatestAlertDialog();
			assertFalse(shadowOf(offer).isCancelable());
			assertEquals(View.GONE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		} finally {
			server.settingsFile = original;
		}
	}

	@Test
	public void rateOnTheFifthStartAdOnlyWhenConfiguredBackTwiceLeavesAndAMessageShows() throws Exception {
		WeShareServer server = Backend.start();
		File original = server.settingsFile;
		server.settingsFile = settings("interstitial.show=1", "interstitial.times=1");
		try {
			// Set to 3 so the next start shows neither ad nor rating prompt and the start after
			// that shows both.
			PrefManager.getInstance(app()).setAppEnterTimes(3);
			int loads = InterstitialAd.loadRequests;
			ActivityController<WeShareActivity> c = start(true);
			// Interstitials are configured on, but no ad is requested on this start.
			assertEquals(loads, InterstitialAd.loadRequests);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());

			WeShareActivity main = start(true).get();
			assertEquals(loads + 1, InterstitialAd.loadRequests);
			AlertDialog rate = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(main.getString(R.string.rate_message), shadowOf(rate).getMessage().toString());
			rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			// Rating opens the app's market page.
			assertEquals(Uri.parse("market://details?id=com.pelriria.weshare"), shadowOf(main).getNextStartedActivity().getData());

			// The first back only shows a toast; after 3000 ms the window has passed, so the next
			// back toasts again and a third back soon after finishes.
			back(main);
			assertEquals(main.getString(R.string.press_back_again), ShadowToast.getTextOfLatestToast());
			assertFalse(main.isFinishing());
			idle(3000);
			back(main);
			assertFalse(main.isFinishing());
			back(main);
			assertTrue(main.isFinishing());

			// A "message" extra in a new intent is shown in a dialog.
			c.newIntent(new Intent().putExtra("message", "Hello from WeShare"));
			assertEquals("Hello from WeShare", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		} finally {
			server.settingsFile = original;
		}
	}

	@Test
	public void aCrashIsWrittenToTheReport() throws Exception {
		Backend.start();
		Thread.UncaughtExceptionHandler registered = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(registered == CrashHandler.getInstance());
		// each earlier test's MainApplication registered it again, over itself: its chain ends with the platform's (none) here
		Thread.setDefaultUncaughtExceptionHandler(null);
		CrashHandler.getInstance().init(app());
		try {
			Thread t = new Thread(new Runnable() {
				public void run() {
					throw new IllegalStateException("boom");
				}
			});
			t.start();
			// Joined so the handler has written the report before it is read.
			t.join();
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(registered);
		}
		// The report is written under external storage at weshare/crash.txt.
		String report = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "weshare/crash.txt").toPath()), "UTF-8");
		assertTrue(report, report.contains("STACK_TRACE:java.lang.IllegalStateException: boom"));
		// The report holds the stack trace, the app's version code and the device model.
		assertTrue(report, report.contains("versionCode:1") && report.contains("MODEL:"));
	}
}
