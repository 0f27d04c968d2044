package com.pelriria.weshare.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelriria.weshare.Backend;
import com.pelriria.weshare.BaseActivity;
import com.pelriria.weshare.PrefManager;
import com.pelriria.weshare.R;
import com.pelriria.weshare.SettingActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The slide menu and the main fragment, hosted by a plain FragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class SlideMenuFragmentTest {

	/**
	 * Set by show(), which every login test reaches through logIn().
	 */
	PrefManager prefs;

	/** The fragment's view, once a FragmentActivity of an app that registered with the server shows it. */
	View show(Fragment fragment) throws Exception {
		// Shows the fragment inside a plain FragmentActivity, after registered() has made sure the
		// prefs hold a uid.
		prefs = SettingActivityTest.registered();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the committed transaction at once, so the fragment's view exists when getView() is
		// called.
		host.getSupportFragmentManager().executePendingTransactions();
		return fragment.getView();
	}

	/** Logs in with the login button for that host app, whose signed-in account is given; returns the menu. */
	View logIn(int button, String property, String account, String name) throws Exception {
		// Reaching the menu through SlideMenuFragment, checks the logged-out layout before the
		// click and the logged-in layout after it. It then shows a second, fresh menu to check
		// that the name comes back from the saved account.
		System.setProperty(property, account);
		View menu = show(new SlideMenuFragment());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.llLogoutLayout).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.llLoginLayout).getVisibility());
		menu.findViewById(button).performClick();
		// The click may start a login request, so the test waits for it before reading the layout.
		Backend.settle();
		assertEquals(View.GONE, menu.findViewById(R.id.llLogoutLayout).getVisibility());
		assertEquals(name, ((TextView) menu.findViewById(R.id.tvUserName)).getText().toString());
		assertTrue(prefs.getAid() > 0 && prefs.isLogin3rdInfoBind());
		// A new fragment instance has only the prefs to read from, so this shows that the login
		// was stored.
		View again = show(new SlideMenuFragment());
		assertEquals(View.VISIBLE, again.findViewById(R.id.llLoginLayout).getVisibility());
		assertEquals(name, ((TextView) again.findViewById(R.id.tvUserName)).getText().toString());
		return menu;
	}

	/** A fragment that keeps the request code of the activity result it is handed. */
	public static class Asking extends Fragment {
		/**
		 * Stays 0 until a result is delivered, so a 0 shows that no result reached the fragment.
		 */
		int answered;

		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			answered = requestCode;
		}
	}

	@After
	public void signOut() {
		SettingActivityTest.signOutOfTheHostApps();
	}

	@Test
	public void slideMenuLogsInWithQQAndShowsTheAccount() throws Exception {
		// The avatar field points at an asset, so the menu's image should change from the
		// placeholder.
		View menu = logIn(R.id.qzone_btn, "stubs.qq.account", "qq-9,Qiu Ming,assets://share_default_cn.png", "Qiu Ming");
		assertTrue(SettingActivityTest.avatarShown((ImageView) menu.findViewById(R.id.imgAvatar)));
	}

	@Test
	public void slideMenuLogsInWithWeibo() throws Exception {
		// The third field is empty, so there is no avatar, and none is checked.
		logIn(R.id.weibo_btn, "stubs.weibo.account", "2718,Wei Lan,", "Wei Lan");
	}

	@Test
	public void slideMenuLogsInWithFacebook() throws Exception {
		// The tencent_btn view is the one clicked while only the Facebook account property is set.
		logIn(R.id.tencent_btn, "stubs.facebook.account", "fb-3,Fay Bee,", "Fay Bee");
	}

	@Test
	public void aFragmentOnTheAppsScreensGetsItsActivityResult() throws Exception {
		// Hosts the fragment in BaseActivity, not in a plain FragmentActivity, to check how the
		// app's own activity delivers results.
		FragmentActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
		Asking fragment = new Asking();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		// Robolectric records the started intent instead of running an activity for it.
		fragment.startActivityForResult(new Intent(Intent.ACTION_PICK), 3);
		// The result is handed to the host activity, which must pass it on to the fragment with
		// its original request code 3.
		shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals(3, fragment.answered);
	}

	@Test
	public void mainFragmentShowsTodaysClicks() throws Exception {
		// The click count is stored before the fragment is created; show() calls registered()
		// again, which keeps the same uid.
		SettingActivityTest.registered().setTodayClick(9);
		View main = show(new MainFragment());
		TextView today = (TextView) main.findViewById(R.id.tvTodayClicked);
		// isShown() is true only if the view and all of its parents are visible.
		assertTrue(today != null && today.isShown());
		assertEquals("9", today.getText().toString());
	}
}
