/*
 * Runs each protocol action through AsyncClient against Backend, as the screens do. The listener
 * outcome is captured in Result and read only after Backend.settle(). In these tests callbackType
 * 0 is success, and 1 is a failure that carries a code. preview and publish chain
 * PreviewEssayAction and ShareEssayAction, essays fetches a list, picture writes a PNG and get
 * reads a page directly over HTTP. The tests cover re-registration, paging and the essay cache,
 * click counts, page rendering, edit, delete and forward, login, config, upload and a network
 * failure.
 */
package com.pelriria.weshare.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.pelriria.net.AsyncClient;
import com.pelriria.net.UploadFile;
import com.pelriria.weshare.Backend;
import com.pelriria.weshare.Config;
import com.pelriria.weshare.EssayEditTextActivity.TextStyle;
import com.pelriria.weshare.PrefManager;
import com.pelriria.weshare.db.DBAdapter;
import com.pelriria.weshare.model.Essay;
import com.pelriria.weshare.model.EssayItem;
import com.pelriria.weshare.model.EssayListModel;
import com.pelriria.weshare.model.LoginInfo;
import com.pelriria.weshare.model.PreviewEssay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's actions against the stand-in backend, each through AsyncClient as the screens run them. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

	/**
	 * callbackType starts at -1, so a test can tell that no callback arrived at all.
	 */
	static class Result implements AsyncClient.AsyncClientListener {
		int callbackType = -1, code;
		Object model;

		@Override
		public void onRequestComplete(int callbackType, int code, Object model) {
			this.callbackType = callbackType;
			this.code = code;
			this.model = model;
		}

		@Override
		public void onLoadStart() {
		}
	}

	Context app;
	PrefManager prefs;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		prefs = PrefManager.getInstance(app);
	}

	Result run(BaseAction<?> action) throws Exception {
		Result result = new Result();
		// Settling before returning means the listener has already been called when the result is
		// read.
		new AsyncClient(app, result).execute(action);
		Backend.settle();
		return result;
	}

	PreviewEssay preview(String title, EssayItem... items) throws Exception {
		PreviewEssay essay = new PreviewEssay();
		essay.title = title;
		essay.data.addAll(Arrays.asList(items));
		// A successful preview fills the essay's essayId, url and shareObject.
		assertEquals(0, run(new PreviewEssayAction(app, essay)).callbackType);
		return essay;
	}

	PreviewEssay publish(String title, EssayItem... items) throws Exception {
		PreviewEssay essay = preview(title, items);
		// Passes 0 as the first argument, as every new-essay publish here does;
		// publishingAnEditReplacesTheEssay passes 1 for an edit.
		assertEquals(0, run(new ShareEssayAction(app, 0, essay.essayId, null, null, null)).callbackType);
		return essay;
	}

	static EssayItem text(String text, TextStyle style) {
		return new EssayItem(null, null, text, style, false);
	}

	EssayListModel essays(long beforeId, GetEssayAction.GetType type) throws Exception {
		Result result = run(new GetEssayAction(app, beforeId, type));
		assertEquals(0, result.callbackType);
		return (EssayListModel) result.model;
	}

	File picture(String name, int width) throws Exception {
		// The height is half the width, so a width of 400 gives a 400x200 image.
		Bitmap bitmap = Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xff3366cc);
		File file = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}

	static String get(String url) throws Exception {
		// Fetches the page with a plain URL stream, outside AsyncClient and the app's own
		// requests.
		InputStream in = new URL(url).openStream();
		String page = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return page;
	}

	@Test
	public void anUnknownUidMakesTheClientRegister() throws Exception {
		run(new RegisterAction(app));
		assertNotEquals(0, prefs.getUid());
		// Replaces the uid with one the server never issued.
		prefs.setUid(987654321L);

		Result refused = run(new GetEssayAction(app, 0, GetEssayAction.GetType.GET_NEW));

		// The server refuses the unknown uid with code 100, and the client registers again, so the
		// uid changes and the retry succeeds.
		assertEquals(1, refused.callbackType);
		assertEquals(100, refused.code);
		assertNotEquals(987654321L, prefs.getUid());
		assertEquals(0, run(new GetEssayAction(app, 0, GetEssayAction.GetType.GET_NEW)).callbackType);
	}

	@Test
	public void newEssaysReplaceTheCacheAndOlderOnesPageOn() throws Exception {
		for (int i = 1; i <= 12; i++) {
			publish("Essay " + i, text("text " + i, TextStyle.normal));
		}
		// A cached essay that is not on the server, used to check that GET_NEW replaces the cache
		// instead of adding to it.
		Essay stale = new Essay();
		stale.essayId = 9999;
		DBAdapter.getInstance(app).saveEssays(Arrays.asList(stale));

		EssayListModel first = essays(0, GetEssayAction.GetType.GET_NEW);

		// Of the 12 essays, GET_NEW returns the 10 newest, newest first, with the first text item
		// as the intro.
		assertEquals(10, first.getListdata().size());
		assertEquals("Essay 12", first.getListdata().get(0).title);
		assertEquals("text 12", first.getListdata().get(0).intro);
		// An essay written in the app lists with editType 1; a forwarded page lists with 0.
		assertEquals(1, first.getListdata().get(0).editType);
		ArrayList<Essay> cached = DBAdapter.getInstance(app).getEssays(0);
		assertEquals(10, cached.size());
		for (Essay e : cached) {
			assertNotEquals(9999, e.essayId);
		}
		// Paging from the 10th essay, Essay 3, returns the remaining Essay 2 and Essay 1, while
		// the cache keeps the first 10.
		EssayListModel older = essays(first.getListdata().get(9).essayId, GetEssayAction.GetType.GET_OLD);
		assertEquals(Arrays.asList("Essay 2", "Essay 1"), Arrays.asList(older.getListdata().get(0).title, older.getListdata().get(1).title));
		assertEquals(10, DBAdapter.getInstance(app).getEssays(0).size());
	}

	@Test
	public void pageViewsAreCountedAndTheClickUpdateStoresThem() throws Exception {
		publish("Read me", text("hello", TextStyle.normal));
		// The page is fetched twice below, and the click update reports those two views.
		Essay essay = essays(0, GetEssayAction.GetType.GET_NEW).getListdata().get(0);
		get(essay.url);
		get(essay.url);

		// The update stores the count both as today's clicks and on the cached essay.
		Result result = run(new UpdateEssayInfoAction(app, 0));

		assertEquals(0, result.callbackType);
		assertEquals(2, prefs.getTodayClick());
		assertEquals(2, DBAdapter.getInstance(app).getEssays(0).get(0).clicked);
		assertEquals(2, ((EssayListModel) result.model).getListdata().get(0).clicked);
	}

	@Test
	public void aPreviewIsRenderedThenPublishedAndListed() throws Exception {
		File pic = picture("sea.png", 400);
		// The picture has to be on the server before an item can name it.
		assertTrue(new UploadFile(app).upload(pic));

		PreviewEssay essay = preview("By the sea", text("Waves", TextStyle.redbold), new EssayItem("sea.png", null, null, null, true));

		assertTrue(essay.essayId > 0);
		assertEquals("By the sea", essay.shareObject.shareTitle);
		assertEquals("Waves", essay.shareObject.shareMessage);
		// The share image uses the s_ icon of the uploaded picture; the list icon below uses n_.
		assertTrue(essay.shareObject.smallImageUrl.endsWith("/pic/s_sea.png"));
		assertTrue(essay.shareObject.smallImgData.length > 0);
		String page = get(essay.url);
		// The redbold style renders as red bold text on the page.
		assertTrue(page, page.contains("<font color=\"red\"><strong>Waves</strong></font>"));
		assertTrue(page, page.contains("/pic/sea.png"));
		assertTrue(page, page.contains("function getTitle(){return \"By the sea\";}"));
		// A preview is not listed until it is shared.
		assertEquals(0, essays(0, GetEssayAction.GetType.GET_NEW).getListdata().size());

		assertEquals(0, run(new ShareEssayAction(app, 0, essay.essayId, null, null, null)).callbackType);

		Essay listed = essays(0, GetEssayAction.GetType.GET_NEW).getListdata().get(0);
		assertEquals("By the sea", listed.title);
		assertTrue(listed.showIconUrl.endsWith("/pic/n_sea.png"));
	}

	@Test
	public void editBringsBackTheDetailsWithTheirStyles() throws Exception {
		assertTrue(new UploadFile(app).upload(picture("hill.png", 200)));
		PreviewEssay published = publish("Hills", text("Big", TextStyle.bold), new EssayItem("hill.png", null, null, null, true),
				text("Red", TextStyle.red), text("Plain", TextStyle.normal));

		PreviewEssay edited = (PreviewEssay) run(new EditEssayAction(app, published.essayId)).model;

		assertEquals("Hills", edited.title);
		assertEquals(1, edited.editType);
		assertEquals(published.essayId, edited.essayId);
		// The four items come back in the order they were written, each keeping its style, and the
		// picture item carries both its name and its URL.
		assertEquals(4, edited.getListdata().size());
		assertEquals("Big", edited.getListdata().get(0).text);
		assertEquals(TextStyle.bold, edited.getListdata().get(0).mStyle);
		assertEquals("hill.png", edited.getListdata().get(1).picName);
		assertTrue(edited.getListdata().get(1).picUrl.endsWith("/pic/hill.png"));
		assertEquals(TextStyle.red, edited.getListdata().get(2).mStyle);
		assertEquals(TextStyle.normal, edited.getListdata().get(3).mStyle);
	}

	@Test
	public void deleteDropsAnEssayOrOnlyTheDraftOfAnEdit() throws Exception {
		PreviewEssay kept = publish("Kept", text("a", TextStyle.normal));
		PreviewEssay gone = publish("Gone", text("b", TextStyle.normal));
		// Editing Kept and previewing the change leaves a draft next to the published essay.
		PreviewEssay edit = (PreviewEssay) run(new EditEssayAction(app, kept.essayId)).model;
		edit.title = "Kept, edited";
		assertEquals(0, run(new PreviewEssayAction(app, edit)).callbackType);

		assertEquals(0, run(new DeleteEssayAction(app, gone.essayId, 0)).callbackType);
		// With 1 as the last argument, only the edit's draft is deleted; the published Kept, with
		// its old title, stays listed.
		assertEquals(0, run(new DeleteEssayAction(app, kept.essayId, 1)).callbackType);

		EssayListModel left = essays(0, GetEssayAction.GetType.GET_NEW);
		assertEquals(1, left.getListdata().size());
		assertEquals("Kept", left.getListdata().get(0).title);
		// Deleting the same essay again fails, as does sharing an essay id that does not exist.
		assertEquals(1, run(new DeleteEssayAction(app, gone.essayId, 0)).callbackType);
		assertEquals(1, run(new ShareEssayAction(app, 1, kept.essayId + 100, null, null, null)).callbackType);
	}

	@Test
	public void publishingAnEditReplacesTheEssay() throws Exception {
		PreviewEssay essay = publish("Old title", text("old", TextStyle.normal));
		PreviewEssay edit = (PreviewEssay) run(new EditEssayAction(app, essay.essayId)).model;
		edit.title = "New title";
		run(new PreviewEssayAction(app, edit));

		assertEquals(0, run(new ShareEssayAction(app, 1, edit.essayId, null, null, null)).callbackType);

		EssayListModel list = essays(0, GetEssayAction.GetType.GET_NEW);
		// A single essay remains, now with the new title, so publishing the edit replaced the
		// essay rather than adding one.
		assertEquals(1, list.getListdata().size());
		assertEquals("New title", list.getListdata().get(0).title);
	}

	@Test
	public void loginStoresTheAccountIdAndName() throws Exception {
		LoginInfo info = new LoginInfo(LoginInfo.AccountType.QQ);
		info.openId = "qq-openid-1";
		info.fullName = "Lin";

		assertEquals(0, run(new LoginAction(app, info)).callbackType);

		assertTrue(prefs.getAid() > 0);
		assertEquals(prefs.getAid(), info.aid);
		assertEquals("Lin", prefs.getUserName());
		long aid = prefs.getAid();
		prefs.setAid(0);
		// Logging in again with the same openId gives back the aid it was given the first time.
		run(new LoginAction(app, info));
		assertEquals(aid, prefs.getAid());
	}

	@Test
	public void configAdAndSplashSettingsAreStored() throws Exception {
		File settings = new File(app.getCacheDir(), "settings.properties");
		Files.write(settings.toPath(), ("useCartoon=1\ninterstitial.show=1\ninterstitial.times=3\nsplash.show=1\n"
				+ "splash.adImage=http://ads.example/a.png\nsplash.adUrl=http://ads.example/\nupdate.version=9\nupdate.type=1\n"
				+ "update.productName=com.pelriria.weshare\nupdate.title=New\nupdate.message=Better\nupdate.url=http://u.example/w.apk\n").getBytes());
		File defaults = Backend.server.settingsFile;
		// The settings file is swapped only for these three requests and restored in finally, so
		// later requests read the defaults again.
		Backend.server.settingsFile = settings;
		try {
			run(new GetConfigInfoAction(app));
			run(new GetAdConfigAction(app));
			run(new GetSplashAdAction(app));
		} finally {
			Backend.server.settingsFile = defaults;
		}

		assertEquals(1, prefs.getUseCartoon());
		JSONObject update = new JSONObject(prefs.getUpdateJson());
		assertEquals(9, update.getInt("version"));
		assertEquals("http://u.example/w.apk", update.getString("url"));
		assertEquals(1, prefs.getShowInterstitialAd());
		assertEquals(3, prefs.getShowInterstitialTimes());
		assertEquals(1, prefs.getShowSplashAd());
		assertEquals("http://ads.example/a.png", prefs.getAdImage());
		assertEquals("http://ads.example/", prefs.getAdUrl());
		run(new GetConfigInfoAction(app));
		// Fetched again with the default settings file, the config leaves the stored update JSON
		// empty.
		assertEquals("", prefs.getUpdateJson());
	}

	@Test
	public void aForwardedPageBecomesAnEssay() throws Exception {
		PreviewEssay source = publish("A page worth sharing", text("Its words", TextStyle.normal));
		PreviewEssay forward = new PreviewEssay();
		String pageUrl = source.shareObject.shareUrl;

		assertEquals(0, run(new ForwardUrlAction(app, pageUrl.substring("http://".length()), true, forward)).callbackType);

		assertEquals("A page worth sharing", forward.shareObject.shareTitle);
		assertTrue(get(forward.url).contains("<iframe src=\"" + pageUrl + "\""));
		Essay listed = essays(0, GetEssayAction.GetType.GET_NEW).getListdata().get(0);
		// A forwarded page lists with shareType 1 and editType 0, unlike an essay written in the
		// app.
		assertEquals(1, listed.shareType);
		assertEquals(0, listed.editType);
		// Forwarding the address of essay 0 fails.
		assertEquals(1, run(new ForwardUrlAction(app, Backend.server.url() + "/essay/0", false, new PreviewEssay())).callbackType);
	}

	@Test
	public void anUploadedPictureIsStoredWithItsIcons() throws Exception {
		File pic = picture("wide.png", 800);

		// This upload overload returns the server's JSON reply as a string; here code 1 marks
		// success.
		JSONObject reply = new JSONObject(new UploadFile(app).upload(pic, "all"));

		assertEquals(1, reply.getInt("code"));
		assertEquals("s_wide.png", reply.getString("smallName"));
		// The server stores a small icon 120 wide and a large one 640 wide, next to the 800-wide
		// original.
		assertEquals(120, ImageIO.read(new URL(reply.getString("smallIcon"))).getWidth());
		assertEquals(640, ImageIO.read(new URL(reply.getString("largeIcon"))).getWidth());
		assertEquals(800, ImageIO.read(new URL(reply.getString("url"))).getWidth());
		File notAPicture = new File(app.getCacheDir(), "notes.txt");
		Files.write(notAPicture.toPath(), "just words".getBytes());
		// A file that is not an image is refused, and the boolean upload returns false.
		assertFalse(new UploadFile(app).upload(notAPicture));
	}

	@Test
	public void aNetworkFailureReachesTheListenerAsAFailure() throws Exception {
		// Nothing listens on port 1, so the request fails to connect and reaches the listener as
		// failure type 1 with code 0 and no model.
		Config.serverUrl = "http://127.0.0.1:1/api";

		Result result = run(new GetEssayAction(app, 0, GetEssayAction.GetType.GET_NEW));

		assertEquals(1, result.callbackType);
		assertEquals(0, result.code);
		assertEquals(null, result.model);
	}
}
