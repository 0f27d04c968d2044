/*
 * Drives the settings screen under Robolectric against Backend. Each host app's signed-in account
 * is a "stubs.<host>.account" system property holding an id, a display name and an avatar
 * location, separated by commas. registered() makes sure the prefs hold a uid. open() builds the
 * activity on top of it, and tap() clicks a view and then waits in Backend.settle() so server
 * replies land before the assertions run. The @After hook clears the three properties so an
 * account set by one test is not seen by the next. Other test classes reuse registered(),
 * avatarShown() and signOutOfTheHostApps().
 */
package com.pelriria.weshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.net.AsyncClient;
import com.pelriria.weshare.account.FacebookAccount;
import com.pelriria.weshare.protocol.RegisterAction;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen: the DID, logins through QQ, Weibo and Facebook, logout, rating and feedback. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	static final String AVATAR = "assets://share_default_cn.png"; // 128x128; the placeholder is 1x1
	/**
	 * Assigned by open(), so it is null in a test until open() has run.
	 */
	PrefManager prefs;

	/** The prefs of an app that has started once: it registered with the server. */
	public static PrefManager registered() throws Exception {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		// A uid of 0 means the app has not registered yet; only then is RegisterAction sent, so
		// later calls in the same test keep the uid they already have.
		if (PrefManager.getInstance(app).getUid() == 0) {
			new AsyncClient(app, null).execute(new RegisterAction(app));
			// Waits for the asynchronous registration to finish before the prefs are read again.
			Backend.settle();
		}
		return PrefManager.getInstance(app);
	}

	SettingActivity open() throws Exception {
		prefs = registered();
		// Robolectric's setup() takes the activity through create, start and resume, so its views
		// are filled in when get() returns it.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	static String text(SettingActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	static void tap(SettingActivity s, int id) throws Exception {
		s.findViewById(id).performClick();
		// Settling after the click lets any login or logout request the click starts reach the
		// server and come back before the caller asserts.
		Backend.settle();
	}

	/** Waits for the image loader to show the avatar in place of the placeholder (or of nothing). */
	public static boolean avatarShown(ImageView avatar) throws Exception {
		// Polls at most 500 times with a 10 ms sleep, about five seconds, and idles the main
		// looper each round so image loads posted to it can run; returns false if the drawable is
		// still null or still the placeholder.
		for (int i = 0; i < 500; i++) {
			Drawable d = avatar.getDrawable();
			// A drawable created from the ic_user_profile resource is the placeholder; any other
			// drawable counts as the loaded avatar.
			if (d != null && shadowOf(d).getCreatedFromResId() != R.drawable.ic_user_profile) {
				return true;
			}
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return false;
	}

	public static void signOutOfTheHostApps() {
		for (String host : new String[] { "qq", "weibo", "facebook" }) {
			System.clearProperty("stubs." + host + ".account");
		}
	}

	@After
	public void signOut() {
		signOutOfTheHostApps();
	}

	@Test
	public void logsInWithQQAndWeiboAndShowsTheSavedAccount() throws Exception {
		// The value holds three comma-separated fields: account id, display name and avatar.
		System.setProperty("stubs.qq.account", "qq-77,Qiu Ming," + AVATAR);
		System.setProperty("stubs.weibo.account", "3141592,Wei Lan," + AVATAR);
		SettingActivity s = open();
		// Before any login the DID line shows the device's uid.
		assertEquals("DID:" + prefs.getUid(), text(s, R.id.tvAID));
		assertEquals(s.getString(R.string.not_loggin), text(s, R.id.tvUserName));

		tap(s, R.id.llQQLogin);
		assertEquals("Qiu Ming|Qiu Ming", text(s, R.id.tvUserName) + "|" + text(s, R.id.tvQQName));
		assertTrue(avatarShown(s.imgAvatar));
		long qqAid = prefs.getAid();
		assertTrue(qqAid > 0);
		assertEquals("Qiu Ming", prefs.getUserName());
		assertTrue(prefs.isLogin3rdInfoBind());
		assertEquals(View.VISIBLE, s.btnLogout.getVisibility());

		tap(s, R.id.llWeiboLogin);
		assertEquals("Wei Lan|Wei Lan", text(s, R.id.tvUserName) + "|" + text(s, R.id.tvWeiboName));
		assertEquals("Wei Lan", prefs.getUserName());
		// The second login is given a new aid, larger than the one from the first.
		assertTrue(prefs.getAid() > qqAid);
		System.clearProperty("stubs.qq.account"); // a second tap shows the saved account, it does not log in
		tap(s, R.id.llQQLogin);
		assertEquals("Qiu Ming", text(s, R.id.tvUserName));

		// A fresh activity has only the prefs to go on, so both saved names must have been stored
		// by the logins.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Once logged in, the DID line shows the aid instead of the uid.
		assertEquals("DID:" + prefs.getAid(), text(again, R.id.tvAID));
		assertEquals("Qiu Ming|Wei Lan", text(again, R.id.tvQQName) + "|" + text(again, R.id.tvWeiboName));
	}

	@Test
	public void loginWithNoAccountInTheHostAppIsCancelled() throws Exception {
		// No stub property is set, so neither host app has an account and both taps end without a
		// login.
		SettingActivity s = open();
		tap(s, R.id.llQQLogin);
		tap(s, R.id.llWeiboLogin);
		assertEquals(s.getString(R.string.not_loggin), text(s, R.id.tvUserName));
		assertEquals(s.getString(R.string.login), text(s, R.id.tvQQName));
		assertEquals(0, prefs.getAid());
		assertEquals(View.GONE, s.btnLogout.getVisibility());
	}

	@Test
	public void facebookAccountLogsInTheSameWay() throws Exception {
		System.setProperty("stubs.facebook.account", "fb-5,Fay Bee," + AVATAR);
		SettingActivity s = open();
		// The Facebook row is hidden on this screen, so the login is started directly through
		// FacebookAccount, with the activity passed as both constructor arguments.
		assertEquals(View.GONE, s.findViewById(R.id.llFB).getVisibility());
		new FacebookAccount(s, s).login();
		Backend.settle();
		assertEquals("Fay Bee|Fay Bee", text(s, R.id.tvUserName) + "|" + text(s, R.id.tvFBName));
		assertEquals("Fay Bee", prefs.getUserName());
		assertTrue(prefs.getAid() > 0 && prefs.isLogin3rdInfoBind());
	}

	@Test
	public void logoutAsksFirstThenClearsTheAccountsAndAid() throws Exception {
		System.setProperty("stubs.qq.account", "qq-78,Qiu Ming," + AVATAR);
		SettingActivity s = open();
		tap(s, R.id.llQQLogin);
		tap(s, R.id.btnLogout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals(s.getString(R.string.logout_confirm), ((TextView) confirm.findViewById(R.id.tvMessage)).getText().toString());
		// The left button dismisses the dialog without logging out, so the aid and the name
		// remain.
		confirm.findViewById(R.id.leftBtn).performClick();
		assertTrue(prefs.getAid() > 0);
		assertEquals("Qiu Ming", text(s, R.id.tvUserName));

		tap(s, R.id.btnLogout);
		// The right button confirms; the logout then shows a toast and resets the aid to 0 and the
		// login object name to empty.
		ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
		assertEquals(s.getString(R.string.logout_finish), ShadowToast.getTextOfLatestToast());
		assertEquals(0, prefs.getAid());
		assertEquals("", prefs.getLoginObjectName());
		assertEquals(s.getString(R.string.not_loggin), text(s, R.id.tvUserName));
		assertEquals(s.getString(R.string.login), text(s, R.id.tvQQName));
		assertEquals(View.GONE, s.btnLogout.getVisibility());
		// After logout a new activity goes back to showing the uid on the DID line.
		assertEquals("DID:" + prefs.getUid(), text(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.tvAID));
	}

	@Test
	public void rateOpensTheMarketAndFeedbackMailsSupportWithTheDeviceInfo() throws Exception {
		SettingActivity s = open();
		tap(s, R.id.tvRate);
		Intent market = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market link is built from the app's package name.
		assertEquals(Uri.parse("market://details?id=com.pelriria.weshare"), market.getData());
		tap(s, R.id.tvFeedback);
		Intent mail = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(Config.supportEmail, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(s.getString(R.string.feedback_title), mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String body = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The body must start with the feedback text, contain a Model line and end with the DID
		// line carrying the uid.
		assertTrue(body, body.startsWith(s.getString(R.string.feedback_text)) && body.contains("\nModel:")
				&& body.endsWith("\nDID:" + prefs.getUid()));
	}
}
