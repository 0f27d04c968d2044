package com.pelriria.weshare;

import static com.pelriria.weshare.CreateEssayTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.pelriria.weshare.model.Essay;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EssayPreviewTest {

	WeShareActivity main;

	@Before
	public void setUp() throws Exception {
		Backend.start();
		media();
		pictures(1);
		PrefManager.getInstance(RuntimeEnvironment.getApplication()).setShowGuide(true);
		main = Start.launch();
		Backend.settle();
	}

	/** The resource the icon shows once the image loader is done, -1 for a fetched picture. */
	static int icon(EssayPreviewActivity p, boolean fetched) throws Exception {
		for (int i = 0; i < 500 && fetched && iconRes(p) != -1; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return iconRes(p);
	}

	static int iconRes(EssayPreviewActivity p) {
		return shadowOf(((BitmapDrawable) p.imgIcon.getDrawable()).getBitmap()).getCreatedFromResId();
	}

	/** Changes the icon to the picture the picker returns, and gives its name for the publish. */
	static String pickIcon(EssayPreviewActivity preview) throws Exception {
		preview.imgEdit.performClick();
		choose(R.string.pick_photo);
		gallery(preview, 1);
		return preview.smallImageName;
	}

	CreateEssayActivity write() {
		click(main, R.id.addBtn);
		return build(CreateEssayActivity.class, shadowOf(main).getNextStartedActivity());
	}

	ListAdapter essays() {
		return ((HeaderViewListAdapter) main.pullListView.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	/** Opens the main list's first essay, then its edit button. */
	CreateEssayActivity edit() throws Exception {
		essays().getView(0, null, main.pullListView.getRefreshableView()).findViewById(R.id.llContent).performClick();
		EssayPreviewActivity shown = build(EssayPreviewActivity.class, shadowOf(main).getNextStartedActivity());
		assertEquals(View.VISIBLE, shown.findViewById(R.id.imageBtnTitleRight1).getVisibility());
		click(shown, R.id.imageBtnTitleRight1);
		Backend.settle();
		assertTrue(shown.isFinishing());
		return build(CreateEssayActivity.class, shadowOf(shown).getNextStartedActivity());
	}

	@Test
	public void changeIcon() throws Exception {
		CreateEssayActivity create = write();
		create.etTitle.setText("Icon");
		addText(create, "Words", R.id.btnNormal);
		EssayPreviewActivity preview = preview(create);
		assertEquals(R.drawable.share_default, icon(preview, false));
		preview.imgEdit.performClick();
		assertEquals(strings(preview, R.string.take_photo, R.string.pick_photo, R.string.use_default_icon, R.string.cancel), menu());
		dialog().dismiss();
		String picked = pickIcon(preview);
		assertEquals(pic(picked), preview.shareObject.smallImageUrl);
		assertEquals(200, get(preview.shareObject.smallImageUrl));
		assertEquals(-1, icon(preview, true));

		preview.imgEdit.performClick();
		choose(R.string.take_photo);
		shoot(preview);
		assertNotEquals(picked, preview.smallImageName);
		assertEquals(-1, icon(preview, true));

		// the system stops the preview while the camera is open: the shot still reaches the new one
		ActivityController<EssayPreviewActivity> stopped = Robolectric.buildActivity(EssayPreviewActivity.class, preview.getIntent()).setup();
		stopped.get().imgEdit.performClick();
		choose(R.string.take_photo);
		File shot = new File(((Uri) shadowOf(stopped.get()).getNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		picture(shot.getParentFile(), shot.getName(), 130);
		stopped.recreate();
		stopped.get().onActivityResult(1, Activity.RESULT_OK, null);
		Backend.settle();
		assertNotNull(stopped.get().smallImageName);

		preview.imgEdit.performClick();
		choose(R.string.use_default_icon);
		assertNull(preview.smallImageName);
		assertEquals(R.drawable.share_default, icon(preview, false));
	}

	@Test
	public void publish() throws Exception {
		CreateEssayActivity create = write();
		create.etTitle.setText("News");
		addText(create, "Fresh", R.id.btnBold);
		click(create, R.id.btnTitleLeft);
		dialog().findViewById(R.id.rightBtn).performClick();
		create = write();
		EssayPreviewActivity preview = preview(create);
		String icon = pickIcon(preview);
		click(preview, R.id.btnTitleRight);
		Backend.settle();
		assertEquals(preview.getString(R.string.published), text(preview, R.id.tvTitle));
		assertTrue(preview.popupWindow.isShowing());
		assertTrue(create.isFinishing());
		assertEquals(1, essays().getCount());
		Essay listed = (Essay) essays().getItem(0);
		assertEquals("News", listed.title);
		assertEquals(pic(icon), listed.iconUrl);
		assertEquals("", write().etTitle.getText().toString());
	}

	@Test
	public void editPublished() throws Exception {
		CreateEssayActivity create = write();
		create.etTitle.setText("Old");
		addText(create, "Red", R.id.btnRed);
		pick(create, 1);
		Backend.settle();
		String picName = create.essayItems.get(1).getFileName();
		click(preview(create), R.id.btnTitleRight);
		Backend.settle();
		long id = create.essay.essayId;
		assertTrue(new File(MainApplication.appDir + picName).delete());

		create = edit();
		Backend.settle();
		assertEquals("Old", create.etTitle.getText().toString());
		assertEquals("Red", textOf(create, 0).getText().toString());
		assertEquals("red", style(textOf(create, 0)));
		assertEquals(picName, create.essayItems.get(1).getFileName());
		assertNotNull(((ImageView) create.llEssayList.getChildAt(1).findViewById(R.id.imgShare)).getDrawable());
		click(preview(create), R.id.btnTitleLeft);
		assertEquals(200, get(url("/draft/" + id)));
		click(create, R.id.btnTitleLeft);
		assertEquals(create.getString(R.string.exit_edit_text), text(dialog(), R.id.tvMessage));
		dialog().findViewById(R.id.rightBtn).performClick();
		Backend.settle();
		assertTrue(create.isFinishing());
		assertEquals(404, get(url("/draft/" + id)));

		create = edit();
		textOf(create, 0).performClick();
		EssayEditTextActivity text = open(create, EssayEditTextActivity.class);
		text.etText.setText("Blue");
		click(text, R.id.btnTitleRight);
		returnResult(create, text);
		click(preview(create), R.id.btnTitleRight);
		Backend.settle();
		String page = page(url("/essay/" + id));
		assertTrue(page.contains("<font color=\"red\">Blue</font>") && !page.contains("Red"));
		assertEquals(1, essays().getCount());
	}
}
