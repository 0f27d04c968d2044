/*
 * Publishes one essay to Backend through PreviewEssayAction and ShareEssayAction, then starts the
 * app from its manifest launch intent. It prints the app name, the server URL, today's click count
 * and one line per essay row of the main list. launch() is also used by WeShareStartTest.
 */
package com.pelriria.weshare;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.net.AsyncClient;
import com.pelriria.weshare.EssayEditTextActivity.TextStyle;
import com.pelriria.weshare.model.EssayItem;
import com.pelriria.weshare.model.PreviewEssay;
import com.pelriria.weshare.protocol.PreviewEssayAction;
import com.pelriria.weshare.protocol.ShareEssayAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (see the README): the stand-in backend, one essay written to it through the app's own actions, then
 * the app on its host, Robolectric, which creates the manifest's Application and launcher activity; the main
 * screen it shows is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	/** Starts the launcher activity as the host does, from the manifest. */
	public static WeShareActivity launch() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package manager resolves the manifest's launcher activity, so the test starts
		// whichever class the manifest names.
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class is loaded by reflection from the intent's component; the cast at the return
		// fails if it is not a WeShareActivity.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (WeShareActivity) Robolectric.buildActivity(launcher, intent).setup().get();
	}

	static CharSequence text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText();
	}

	@Test
	public void start() throws Exception {
		Backend.start();
		Application app = RuntimeEnvironment.getApplication();
		PreviewEssay essay = new PreviewEssay();
		essay.title = "Hello WeShare";
		essay.data.add(new EssayItem(null, null, "The first essay on this server.", TextStyle.normal, false));
		// The preview request gives the essay the essayId that the share request below publishes.
		new AsyncClient(app, null).execute(new PreviewEssayAction(app, essay));
		Backend.settle();
		new AsyncClient(app, null).execute(new ShareEssayAction(app, 0, essay.essayId, null, null, null));
		Backend.settle();
		PrefManager.getInstance(app).setShowGuide(true);

		WeShareActivity main = launch();
		// Lets the requests the main screen makes on start finish before its views are read.
		Backend.settle();

		System.out.println("== " + main.getString(R.string.app_name) + " (server " + Config.serverUrl + ")");
		System.out.println("today's clicks: " + main.tvTodayClicked.getText());
		ListView list = main.pullListView.getRefreshableView();
		// The list's adapter is a HeaderViewListAdapter; unwrapping it leaves the essay adapter,
		// so the count and positions exclude header rows.
		ListAdapter essays = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		for (int i = 0; i < essays.getCount(); i++) {
			// Passing a null convertView makes the adapter inflate a fresh row for each position.
			View row = essays.getView(i, null, list);
			System.out.println("- " + text(row, R.id.tvMessage) + " | " + text(row, R.id.tvContent) + " | "
					+ text(row, R.id.tvTime) + " | clicks " + text(row, R.id.tvClicked));
		}
	}
}
