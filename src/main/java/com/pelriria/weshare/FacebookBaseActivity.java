/*
 * Forwards each lifecycle call to a Facebook SDK UiLifecycleHelper created in onCreate, always
 * after the superclass call. Activity results also go to the helper along with dialogCallback,
 * which only logs success or the error.
 */
package com.pelriria.weshare;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.FacebookDialog;

public class FacebookBaseActivity extends BaseActivity {

	protected UiLifecycleHelper uiLifecycleHelper;
	
	/**
	 * EssayPreviewActivity calls this first, so the helper sees each result before that activity's
	 * own request-code handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The helper stays null until onCreate has run.
		if (uiLifecycleHelper != null) {
			uiLifecycleHelper.onActivityResult(requestCode, resultCode, data, dialogCallback);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		uiLifecycleHelper = new UiLifecycleHelper(this, sessionCallback);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (uiLifecycleHelper != null) {
			uiLifecycleHelper.onDestroy();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (uiLifecycleHelper != null) {
			uiLifecycleHelper.onPause();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (uiLifecycleHelper != null) {
			uiLifecycleHelper.onResume();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (uiLifecycleHelper != null) {
			uiLifecycleHelper.onSaveInstanceState(outState);
		}
	}
	
	/**
	 * Passed to UiLifecycleHelper in onCreate; session state changes are ignored.
	 */
	@SuppressWarnings("unused")
	private Session.StatusCallback sessionCallback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception)
		{
		}
	};

	private FacebookDialog.Callback dialogCallback = new FacebookDialog.Callback() {
		@Override
		public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data)
		{
			Log.d("HelloFacebook", "Success!");
		}

		@Override
		public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data)
		{
			Log.d("HelloFacebook", String.format("Error: %s", error.toString()));
		}
	};

}
