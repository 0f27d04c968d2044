package com.pelriria.weshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;
import com.pelriria.net.AsyncClient;
import com.pelriria.net.UploadFile;
import com.pelriria.weshare.EssayEditTextActivity.TextStyle;
import com.pelriria.weshare.model.EssayItem;
import com.pelriria.weshare.model.PreviewEssay;
import com.pelriria.weshare.protocol.PreviewEssayAction;
import com.pelriria.weshare.protocol.ShareEssayAction;
import com.pelriria.weshare.weibo.WeiboShareActivity;
import com.pelriria.weshare.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share menu of an essay, Share's other calls, and the answers of the host apps. */
@RunWith(RobolectricTestRunner.class)
public class EssayShareTest {

	/**
	 * Every host app's request must carry this title and this message, which the asserts below
	 * compare against.
	 */
	static final String TITLE = "Spring walk", MESSAGE = "Blossoms by the river.";
	Application app;
	String url;

	/** An essay written to the server through the app's action, with a 400x300 picture if asked; not yet published. */
	PreviewEssay draft(boolean picture) throws Exception {
		// The server has to be running before the upload and the action post to it;
		// Backend.server.url() below also comes from it.
		Backend.start();
		app = RuntimeEnvironment.getApplication();
		String pic = null;
		if (picture) {
			File f = new File(app.getCacheDir(), "walk.jpg");
			// The picture is a blank 400x300 JPEG. The upload has to succeed before its file name
			// can go into the essay item.
			ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", f);
			assertTrue(new UploadFile(app).upload(f));
			pic = f.getName();
		}
		PreviewEssay essay = new PreviewEssay();
		essay.title = TITLE;
		essay.data.add(new EssayItem(pic, null, MESSAGE, TextStyle.normal, picture));
		new AsyncClient(app, null).execute(new PreviewEssayAction(app, essay));
		// The essay's id is set only by the server's answer, so the url is built after settling.
		Backend.settle();
		// This is the essay's page on the server, and every share must link to it.
		url = Backend.server.url() + "/essay/" + essay.essayId;
		return essay;
	}

	/** The preview CreateEssayActivity opens for a draft. */
	EssayPreviewActivity preview(PreviewEssay essay) {
		// With "preview" true, the first tap on the title's right button publishes before the menu
		// opens.
		return Robolectric.buildActivity(EssayPreviewActivity.class, new Intent(app, EssayPreviewActivity.class)
				.putExtra("preview", true).putExtra("PreviewEssay", essay)).setup().get();
	}

	/** A published essay without picture, opened from its row on the main screen. */
	EssayPreviewActivity published() throws Exception {
		PreviewEssay essay = draft(false);
		new AsyncClient(app, null).execute(new ShareEssayAction(app, 0, essay.essayId, null, null, null));
		Backend.settle();
		// Marking the guide as seen keeps GuideActivity from opening first, which would leave the
		// list empty.
		PrefManager.getInstance(app).setShowGuide(true);
		WeShareActivity main = Start.launch();
		// The list must hold the refreshed essays before row 0 is read.
		Backend.settle();
		// The header adapter wraps the essays. Position 0 of the wrapped adapter is the single
		// published essay, whatever headers come before it.
		ListView list = main.pullListView.getRefreshableView();
		((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(0, null, list).findViewById(R.id.llContent).performClick();
		// The preview is built from the intent the row's click started, so it carries the extras
		// the main screen set.
		return Robolectric.buildActivity(EssayPreviewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the share menu from the title bar (in a preview, the first tap publishes) and taps the entry so named. */
	static void share(EssayPreviewActivity a, int entry) throws Exception {
		(a.isPreview ? a.titleRightButton : a.titleRightImageButton).performClick();
		// In a preview the tap first publishes, so the popup is read only after the server has
		// answered.
		Backend.settle();
		ListView menu = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView);
		for (int i = 0; i < menu.getCount(); i++) {
			View row = menu.getAdapter().getView(i, null, menu);
			// The entry is matched by its shown text rather than its position, so a reordered menu
			// still finds it.
			if (((TextView) row.findViewById(R.id.text)).getText().toString().equals(a.getString(entry))) {
				menu.performItemClick(row, i, menu.getAdapter().getItemId(i));
				return;
			}
		}
		throw new AssertionError("no menu entry " + a.getString(entry));
	}

	/**
	 * On an empty list, get(-1) throws IndexOutOfBoundsException. The cast is unchecked, so a
	 * wrong T fails at the caller.
	 */
	static <T> T last(List<?> list) {
		@SuppressWarnings("unchecked")
		T t = (T) list.get(list.size() - 1);
		return t;
	}

	static int width(byte[] png) {
		// decodeByteArray returns null for bytes it can't decode, and getWidth then throws.
		return BitmapFactory.decodeByteArray(png, 0, png.length).getWidth();
	}

	void assertWechat(String transaction, int scene, int thumbWidth) {
		SendMessageToWX.Req req = last(WXAPIFactory.sentRequests);
		assertEquals(transaction, req.transaction);
		assertEquals(scene, req.scene);
		assertEquals(TITLE, req.message.title);
		assertEquals(MESSAGE, req.message.description);
		assertEquals(url, req.message.mediaObject.webpageUrl);
		assertEquals(thumbWidth, width(req.message.thumbData));
	}

	@Test
	public void publishedPreviewSharesTheEssayToEachHostApp() throws Exception {
		PreviewEssay essay = draft(true);
		EssayPreviewActivity a = preview(essay);
		// A preview's shares use the transaction "essayId:<id>"; an essay opened from the list
		// uses "share".
		String tx = "essayId:" + essay.essayId, icon = essay.shareObject.smallImageUrl;

		share(a, R.string.share_wx_circle);
		// The first share publishes the preview, which retitles the screen.
		assertEquals(a.getString(R.string.published), ((TextView) a.findViewById(R.id.tvTitle)).getText().toString());
		assertWechat(tx, SendMessageToWX.Req.WXSceneTimeline, 120); // the cached icon, 120 wide on the server
		share(a, R.string.share_weixin);
		assertWechat(tx, SendMessageToWX.Req.WXSceneSession, 120);
		share(a, R.string.share_qq_space);
		// QQ zone takes its image URLs as a list, so the expected value is "[" + icon + "]", as
		// ArrayList.toString gives it.
		Bundle qzone = last(Tencent.qzoneShares);
		assertEquals(TITLE + "|" + MESSAGE + "|" + url + "|[" + icon + "]", qzone.getString("title") + "|"
				+ qzone.getString("summary") + "|" + qzone.getString("targetUrl") + "|" + qzone.getStringArrayList("imageUrl"));
		share(a, R.string.share_qq);
		// QQ takes a single image URL as a plain string.
		Bundle qq = last(Tencent.qqShares);
		assertEquals(TITLE + "|" + MESSAGE + "|" + url + "|" + icon, qq.getString("title") + "|"
				+ qq.getString("summary") + "|" + qq.getString("targetUrl") + "|" + qq.getString("imageUrl"));
		share(a, R.string.share_weibo);
		SendMultiMessageToWeiboRequest weibo = last(WeiboShareSDK.sentRequests);
		assertEquals(tx, weibo.transaction);
		assertEquals(TITLE + "|" + MESSAGE + "|" + url, weibo.message.mediaObject.title + "|"
				+ weibo.message.mediaObject.description + "|" + weibo.message.mediaObject.actionUrl);
		// Weibo's thumbnail is a bitmap rather than encoded bytes.
		assertEquals(120, weibo.message.mediaObject.thumbImage.getWidth());
		share(a, R.string.copy_url);
		ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		// The app keeps its own last copied URL so that returning to the main screen doesn't
		// forward it.
		assertEquals(url, PrefManager.getInstance(app).getLastCopiedUrl());
		assertEquals(a.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void essayOpenedFromTheListSharesAsShareWithTheDefaultImage() throws Exception {
		EssayPreviewActivity a = published();
		share(a, R.string.share_weixin);
		assertWechat("share", SendMessageToWX.Req.WXSceneSession, 128); // share_default_cn.png is 128 wide
		share(a, R.string.share_weibo);
		SendMultiMessageToWeiboRequest weibo = last(WeiboShareSDK.sentRequests);
		assertEquals("share", weibo.transaction);
		assertEquals(128, weibo.message.mediaObject.thumbImage.getWidth());
		share(a, R.string.share_qq); // QQ's answer closes only a preview that was published
		// A zero ret leaves an essay opened from the list open.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("key_response", "{\"ret\":0}"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void shareToFacebookTwitterAndTheSystemChooser() throws Exception {
		EssayPreviewActivity a = published();
		// Without the Facebook app, the share goes through a web dialog.
		a.shareHelper.shareToFacebook(a.shareObject, a.uiLifecycleHelper);
		assertEquals(url + "|" + MESSAGE, WebDialog.lastShown.getString("link") + "|" + WebDialog.lastShown.getString("description"));
		assertTrue(ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
		PackageInfo facebook = new PackageInfo();
		facebook.packageName = "com.facebook.katana";
		// Once the Facebook app is installed, the native dialog is used and its call is kept for
		// the result.
		shadowOf(app.getPackageManager()).installPackage(facebook);
		a.shareHelper.shareToFacebook(a.shareObject, a.uiLifecycleHelper);
		assertEquals(url + "|" + MESSAGE, FacebookDialog.lastPresented.getString("link") + "|" + FacebookDialog.lastPresented.getString("description"));
		assertTrue(a.uiLifecycleHelper.pendingCall != null);

		a.shareHelper.shareToTwitter(a.shareObject);
		// With no activity taking SEND for images, the intent names no component.
		assertNull(shadowOf(a).getNextStartedActivity().getComponent());
		ComponentName twitter = new ComponentName("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addDataType("image/*");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(twitter);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(twitter, filter);
		a.shareHelper.shareToTwitter(a.shareObject);
		Intent tweet = shadowOf(a).getNextStartedActivity();
		assertEquals(twitter, tweet.getComponent());
		// The tweet text is the title, a space, then the url.
		assertEquals(TITLE + " " + url, tweet.getStringExtra(Intent.EXTRA_TEXT));

		a.shareHelper.shareBySystemChooser(a.shareObject);
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(TITLE, send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The system share sends the message and url as text, the title as subject, and the
		// default share picture as the stream.
		assertEquals(MESSAGE + " " + url, send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(Uri.fromFile(new File(MainApplication.defaultSharePicPath)), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** What WeChat or Weibo answered, opened as the host app opens it, and whether it closed. */
	static String answer(Class<? extends Activity> screen, Intent answer) {
		// The screen is built from the host app's intent, as the host app would open it.
		Activity a = Robolectric.buildActivity(screen, answer).setup().get();
		// For example, "<share_success> and closed" when the answer finishes the screen.
		return ShadowToast.getTextOfLatestToast() + (a.isFinishing() ? " and closed" : "");
	}

	@Test
	public void hostAppsAnswerTheSharesAndQQClosesThePublishedPreview() throws Exception {
		EssayPreviewActivity a = preview(draft(false));
		String ok = a.getString(R.string.share_success) + " and closed", failed = a.getString(R.string.share_failed) + " and closed";
		share(a, R.string.share_weixin);
		// WeChat's request is started from the application, while Weibo's and QQ's are started
		// from the activity.
		Intent wechat = shadowOf(app).getNextStartedActivity();
		assertEquals(ok, answer(WXEntryActivity.class, wechat));
		// The same intent returned with an error code extra reads as a failure and still closes
		// the screen.
		assertEquals(failed, answer(WXEntryActivity.class, wechat.putExtra("wechat_resp_errcode", -2)));
		share(a, R.string.share_weibo);
		Intent weibo = shadowOf(a).getNextStartedActivity();
		assertEquals(ok, answer(WeiboShareActivity.class, weibo));
		assertEquals(failed, answer(WeiboShareActivity.class, weibo.putExtra("weibo_resp_errcode", 1)));

		share(a, R.string.share_qq);
		Intent qq = shadowOf(a).getNextStartedActivityForResult().intent;
		// A nonzero ret or a cancel leaves the preview open; only ret 0 on a published preview
		// closes it.
		shadowOf(a).receiveResult(qq, Activity.RESULT_OK, new Intent().putExtra("key_response", "{\"ret\":-6,\"msg\":\"denied\"}"));
		assertFalse(a.isFinishing());
		shadowOf(a).receiveResult(qq, Activity.RESULT_CANCELED, null);
		assertFalse(a.isFinishing());
		share(a, R.string.share_qq_space);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("key_response", "{\"ret\":0}"));
		assertTrue(a.isFinishing());
	}
}
