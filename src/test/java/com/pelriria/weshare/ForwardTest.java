/*
 * These Robolectric tests drive the forwarding of a web page from the main screen through to its
 * share menu. A lazily started local HttpServer serves one fixed HTML page for every path. Each
 * test launches WeShareActivity with the guide preferences set, puts text on the clipboard or
 * types a URL, clicks through, and checks the next started activity's class and extras. forward()
 * runs ForwardUrlActivity, waits on Backend.settle() and returns the intent of the
 * EssayPreviewActivity it opened, which later tests build and exercise.
 */
package com.pelriria.weshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.utils.ShareObject;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Forwarding a web page: the guides, the clipboard, ForwardUrlActivity and the forward's preview. */
@RunWith(RobolectricTestRunner.class)
public class ForwardTest {

	/**
	 * Created on the first page() call and never stopped here, so later calls reuse the same
	 * server and port.
	 */
	static HttpServer web;

	/** A web page of this machine to forward: its title and description, and a link to another page. */
	static String page(String path) throws Exception {
		// The lazy start keeps every page() call in a test returning the same host and port, so
		// URLs built at different points compare equal.
		if (web == null) {
			// Port 0 lets the system choose a free port; page() reads the chosen one back from
			// getAddress().
			web = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			// The "/" context catches every path, so /page, /other and /third get the same title
			// and description and differ only in their URL.
			web.createContext("/", exchange -> {
				byte[] body = ("<html><head><title>Tiny page</title><meta name=\"description\" content=\"A page worth forwarding\">"
						+ "</head><body><a href=\"/other\">other</a></body></html>").getBytes(StandardCharsets.UTF_8);
				// The exact byte length is sent before the body is written; it counts UTF-8 bytes,
				// not characters.
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			web.start();
		}
		return "127.0.0.1:" + web.getAddress().getPort() + path;
	}

	/**
	 * Passing false makes the second add button open ForwardGuideActivity, and passing true makes
	 * it go to ForwardGuideActivity2, as the first two tests show.
	 */
	static ActivityController<WeShareActivity> launch(boolean forwardGuideSeen) throws Exception {
		Backend.start();
		PrefManager prefs = PrefManager.getInstance(RuntimeEnvironment.getApplication());
		// True keeps the first-run GuideActivity from being started, as
		// MainScreenTest.start(false) shows by getting it.
		prefs.setShowGuide(true);
		prefs.setShowForwardGuide(forwardGuideSeen);
		ActivityController<WeShareActivity> main = Robolectric.buildActivity(WeShareActivity.class).setup();
		// Called after setup so that requests the main screen began on start are finished before a
		// test checks anything.
		Backend.settle();
		return main;
	}

	static void copy(String text) {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces the primary clip, which is what the main screen reads on start, on resume and
		// on the second add button.
		clipboard.setPrimaryClip(ClipData.newPlainText("data", text));
	}

	/**
	 * Pops the next started activity; if none was started, the intent is null and this throws a
	 * NullPointerException rather than failing the assertion.
	 */
	static Intent next(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/**
	 * Gives the drawable's source resource id so it can be compared with R.drawable constants.
	 */
	static int dot(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Exactly the dot at index page must be white and the other two gray, and the pager must be on
	 * that same page.
	 */
	static void assertDots(ForwardGuideActivity guide, int page) {
		ImageView[] dots = { guide.imgPoint1, guide.imgPoint2, guide.imgPoint3 };
		for (int i = 0; i < 3; i++) {
			assertEquals(i == page ? R.drawable.point_white : R.drawable.point_gray, dot(dots[i]));
		}
		assertEquals(page, guide.viewPager.getCurrentItem());
	}

	/** Forwards as ForwardUrlActivity does; returns the preview it opens. */
	static Intent forward(Intent intent) throws Exception {
		// ForwardUrlActivity must finish on its own once the backend work has settled, and hand
		// off to the preview.
		ForwardUrlActivity forward = Robolectric.buildActivity(ForwardUrlActivity.class, intent).setup().get();
		Backend.settle();
		assertTrue(forward.isFinishing());
		return next(forward, EssayPreviewActivity.class);
	}

	@Test
	public void firstTimeTheSecondAddButtonShowsTheForwardGuideOnce() throws Exception {
		WeShareActivity main = launch(false).get();
		main.addBtn2.performClick();
		// The guide gets the intent the main screen started, so it sees the same extras.
		ForwardGuideActivity guide = Robolectric.buildActivity(ForwardGuideActivity.class, next(main, ForwardGuideActivity.class)).setup().get();
		assertEquals(3, guide.viewPager.getAdapter().getCount());
		assertDots(guide, 0);
		guide.viewPager.setCurrentItem(1);
		assertDots(guide, 1);
		guide.viewPager.setCurrentItem(2);
		assertDots(guide, 2);
		guide.btnTry.performClick();
		assertTrue(guide.isFinishing());

		// After the guide has been seen once, the same button opens the second guide instead of
		// the first.
		main.addBtn2.performClick();
		next(main, ForwardGuideActivity2.class);
	}

	@Test
	public void laterTheButtonAndTheReturnForwardANewClipboardUrlOnce() throws Exception {
		// Copied before launch so the main screen finds the URL on its first start.
		copy(page("/page"));
		ActivityController<WeShareActivity> controller = launch(true);
		WeShareActivity main = controller.get();
		assertEquals(page("/page"), next(main, ForwardUrlActivity.class).getStringExtra("url"));
		// The URL already forwarded is not forwarded again, so the button falls back to the second
		// guide.
		main.addBtn2.performClick();
		next(main, ForwardGuideActivity2.class);
		// Text with no URL also leads to the second guide.
		copy("no url here");
		main.addBtn2.performClick();
		next(main, ForwardGuideActivity2.class);
		copy(page("/other"));
		main.addBtn2.performClick();
		assertEquals(page("/other"), next(main, ForwardUrlActivity.class).getStringExtra("url"));

		// A URL with a scheme counts as new and is forwarded unchanged, scheme included.
		copy("http://" + page("/third"));
		// Pausing and resuming re-reads the clipboard; the second round finds nothing new and
		// starts nothing.
		controller.pause().resume();
		assertEquals("http://" + page("/third"), next(main, ForwardUrlActivity.class).getStringExtra("url"));
		controller.pause().resume();
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void theSecondGuideForwardsTypedUrlsAndTheLastForwardAgain() throws Exception {
		launch(true);
		ForwardGuideActivity2 guide = Robolectric.buildActivity(ForwardGuideActivity2.class).setup().get();
		assertEquals(View.GONE, guide.llLastShare.getVisibility());
		// With empty input, Go starts nothing and the guide stays open.
		guide.btnGo.performClick();
		assertNull(shadowOf(guide).getNextStartedActivity());
		assertFalse(guide.isFinishing());
		guide.etInput.setText(page("/page"));
		guide.btnGo.performClick();
		assertTrue(guide.isFinishing());
		Intent typed = next(guide, ForwardUrlActivity.class);
		// A typed URL is marked with the "input" extra.
		assertTrue(typed.getBooleanExtra("input", false));
		forward(typed);

		// A fresh guide shows the forward just made as the last share.
		guide = Robolectric.buildActivity(ForwardGuideActivity2.class).setup().get();
		assertEquals(View.VISIBLE, guide.llLastShare.getVisibility());
		assertEquals("Tiny page", guide.tvEssayTitle.getText().toString());
		assertEquals(page("/page"), guide.tvEssayUrl.getText().toString());
		// The page has no image, so the default cover is shown.
		assertEquals(R.drawable.icon_cover_default, dot(guide.imgIcon));
		guide.llLastShare.performClick();
		Intent again = next(guide, ForwardUrlActivity.class);
		// The last-share shortcut sends "input" false and the URL as a CharSequence extra, not a
		// String.
		assertFalse(again.getBooleanExtra("input", false));
		assertEquals(page("/page"), again.getCharSequenceExtra("url").toString());
		assertEquals("Tiny page", ((ShareObject) forward(again).getSerializableExtra("ShareObject")).shareTitle);
	}

	@Test
	public void forwardingMakesAnEssayOfThePageAndOpensItsPreview() throws Exception {
		WeShareActivity main = launch(true).get();
		// A page URL alone is enough to make an essay.
		Intent preview = forward(new Intent().putExtra("url", page("/page")));
		// The default of true makes this check fail if the extra is missing.
		assertFalse(preview.getBooleanExtra("preview", true));
		ShareObject share = (ShareObject) preview.getSerializableExtra("ShareObject");
		assertEquals("Tiny page", share.shareTitle);
		assertEquals("A page worth forwarding", share.shareMessage);
		assertEquals(page("/page"), share.originalUrl);
		assertEquals(1, share.shareType);
		// The shared URL is the backend's essay page for the new essay id, not the original page.
		assertEquals(Backend.server.url() + "/essay/" + share.essayId, share.shareUrl);
		assertEquals(share.shareUrl, preview.getStringExtra("url"));

		ListView list = main.pullListView.getRefreshableView();
		// The list has header views, so the essay adapter is unwrapped before counting rows.
		ListAdapter essays = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		assertEquals(1, essays.getCount());
		assertEquals("Tiny page", ((TextView) essays.getView(0, null, list).findViewById(R.id.tvMessage)).getText().toString());

		// A URL this test expects to fail to load: it should show network_failed, open no preview
		// and still finish.
		ForwardUrlActivity failed = Robolectric.buildActivity(ForwardUrlActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1:1/gone")).setup().get();
		Backend.settle();
		assertEquals(main.getString(R.string.network_failed), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(failed).getNextStartedActivity());
		assertTrue(failed.isFinishing());
	}

	@Test
	public void theShareMenuOfAForwardTakesThePagesTitleMessageAndFollowedLink() throws Exception {
		ActivityController<WeShareActivity> main = launch(true);
		EssayPreviewActivity preview = Robolectric.buildActivity(EssayPreviewActivity.class,
				forward(new Intent().putExtra("url", page("/page")))).setup().get();
		ShadowWebView web = shadowOf(preview.mWebView);
		assertEquals(preview.shareObject.shareUrl, web.getLastLoadedUrl());

		// Simulates following the page's link inside the preview's web view.
		web.getWebViewClient().shouldOverrideUrlLoading(preview.mWebView, "http://" + page("/other"));
		preview.findViewById(R.id.imageBtnTitleRight).performClick();
		// Opening the share menu asks the page for its message through the JavaScript interface.
		assertEquals("javascript:window.JsInterface.setMessage(getMessage())", web.getLastLoadedUrl());
		assertEquals("http://" + page("/other"), preview.shareObject.shareUrl);
		// The test plays the page's part by calling the interface's setters directly.
		EssayPreviewActivity.JsInterface page = (EssayPreviewActivity.JsInterface) web.getJavascriptInterface("JsInterface");
		page.setTitle("Other page");
		page.setMessage("The page the link led to");
		ListView menu = (ListView) preview.popupWindow.getContentView().findViewById(R.id.listView);
		// Menu position 5 copies the link, which is now the followed page, not the essay.
		menu.performItemClick(null, 5, 5);
		ClipboardManager clipboard = (ClipboardManager) preview.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://" + page("/other"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The link this copy put on the clipboard is not forwarded when the main screen resumes.
		main.pause().resume();
		assertNull(shadowOf(main.get()).getNextStartedActivity());

		preview.findViewById(R.id.imageBtnTitleRight).performClick();
		menu = (ListView) preview.popupWindow.getContentView().findViewById(R.id.listView);
		// Cleared so that index 0 is the request from this click.
		WXAPIFactory.sentRequests.clear();
		// Position 1 sends a SendMessageToWX request built from the title and message set above.
		menu.performItemClick(null, 1, 1);
		SendMessageToWX.Req sent = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
		assertEquals("Other page", sent.message.title);
		assertEquals("The page the link led to", sent.message.description);
		assertEquals("http://" + page("/other"), sent.message.mediaObject.webpageUrl);
	}

	@Test
	public void theShareMenuOfAnOwnEssayKeepsItsOwnTitleAndUrl() throws Exception {
		launch(true);
		ShareObject own = new ShareObject();
		own.shareTitle = "Mine";
		own.shareUrl = Backend.server.url() + "/essay/1";
		// An own essay opened with "preview" false, as a tap on the main list opens one.
		EssayPreviewActivity preview = Robolectric.buildActivity(EssayPreviewActivity.class, new Intent()
				.putExtra("preview", false).putExtra("url", own.shareUrl).putExtra("ShareObject", own)).setup().get();
		ShadowWebView web = shadowOf(preview.mWebView);
		web.getWebViewClient().shouldOverrideUrlLoading(preview.mWebView, "http://" + page("/other"));
		preview.findViewById(R.id.imageBtnTitleRight).performClick();
		// For an own essay, following a link changes neither the loaded URL nor the share's URL or
		// title.
		assertEquals(own.shareUrl, web.getLastLoadedUrl());
		assertEquals(own.shareUrl, preview.shareObject.shareUrl);
		assertEquals("Mine", preview.shareObject.shareTitle);
	}
}
