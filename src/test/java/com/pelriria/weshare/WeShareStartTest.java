/*
 * Launches the app from its manifest and checks that MainApplication is the application. It also
 * checks that the main screen shows, with no server refresh in between, the essays already saved
 * in the database and the stored today's click count.
 */
package com.pelriria.weshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelriria.weshare.db.DBAdapter;
import com.pelriria.weshare.model.Essay;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeShareStartTest {

	/**
	 * Builds a cached essay whose intro is derived from its title; the fixed time only fills the
	 * row's time field.
	 */
	static Essay essay(long id, String title, int clicked) {
		Essay e = new Essay();
		e.essayId = id;
		e.title = title;
		e.intro = title + " intro";
		e.time = "2026-01-02 10:30:00";
		e.clicked = clicked;
		return e;
	}

	@Test
	public void startsFromTheManifestAndListsTheCachedEssays() throws Exception {
		Backend.start();
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		// Saved with id 2 first, and the assertions below expect that essay in row 0.
		DBAdapter.getInstance(RuntimeEnvironment.getApplication()).saveEssays(Arrays.asList(essay(2, "Second", 7), essay(1, "First", 3)));
		PrefManager.getInstance(RuntimeEnvironment.getApplication()).setTodayClick(5);

		WeShareActivity main = Start.launch();

		assertEquals(View.VISIBLE, main.findViewById(R.id.imageBtnTitleLeft).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgRefresh).getVisibility());
		assertEquals("5", main.tvTodayClicked.getText().toString());
		assertEquals(View.VISIBLE, main.addBtn.getVisibility());
		assertEquals(View.VISIBLE, main.addBtn2.getVisibility());
		ListView list = main.pullListView.getRefreshableView();
		ListAdapter essays = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Exactly the two saved essays appear; nothing else is added to the list.
		assertEquals(2, essays.getCount());
		View row = essays.getView(0, null, list);
		assertEquals("Second", ((TextView) row.findViewById(R.id.tvMessage)).getText().toString());
		assertEquals("7", ((TextView) row.findViewById(R.id.tvClicked)).getText().toString());
	}
}
