/*
 * Robolectric tests of making an album: picking a cover and cropping it, refusals from the server
 * and from the app, adding captioned photos in the order they were picked, and checking the
 * published result against the server. They also test the gallery on its own, including its folder
 * list and the ordered paths it hands back over EventBus.
 */
package com.dalmevo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalmevo.entity.Event;
import com.dalmevo.global.DataCenter;
import com.dalmevo.net.NetEngine;
import com.dalmevo.ui.activity.MakeActivity;
import com.dalmevo.ui.custom.gallery.GalleryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MakeTest extends AppTestCase {
	/**
	 * Path of a.jpg, the first picture in the camera folder, which pick(…, 0) selects.
	 */
	private String mCamera;
	/**
	 * Set by onEvent when the gallery posts its result.
	 */
	private Event.SelectPhotoDoneEvent mPicked;

	/** Picks the photos of the first folder, by their places in it, and presses OK. */
	private static void pick(Activity from, int... positions) {
		GalleryActivity gallery = startNext(from, GalleryActivity.class);
		AdapterView<?> folders = (AdapterView<?>) gallery.findViewById(R.id.list_view);
		folders.performItemClick(null, 0, 0);
		AdapterView<?> photos = (AdapterView<?>) gallery.findViewById(R.id.grid_view);
		for (int position : positions) {
			photos.performItemClick(null, position, position);
		}
		gallery.findViewById(R.id.ok_button).performClick();
		assertTrue(gallery.isFinishing());
	}

	private static void type(ViewGroup page, int id, String text) {
		EditText et = (EditText) page.findViewById(id);
		// The field must take focus before the text is set.
		assertTrue(et.requestFocus());
		et.setText(text);
	}

	/** A full-size camera photo. */
	private static String writePhoto(File dir, String name) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// A real 4000x3000 JPEG, wider than twice any screen under 2000 px, so assertSampled
			// passes only if the app decodes it downsampled.
			Bitmap.createBitmap(4000, 3000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return file.getPath();
	}

	/** The page's picture is decoded no wider than twice the screen. */
	private static void assertSampled(ImageView iv) {
		assertTrue(iv.getDrawable().getIntrinsicWidth() <= 2 * iv.getResources().getDisplayMetrics().widthPixels);
	}

	private static byte[] download(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	private MakeActivity openMake() throws Exception {
		File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		// Small placeholder files, so that a.jpg and b.jpg sort as positions 0 and 1 in the
		// gallery.
		mCamera = writePicture(camera, "a.jpg");
		writePicture(camera, "b.jpg");
		Activity main = launchSignedIn("u1", "Ann");
		main.findViewById(R.id.iv_menu_make).performClick();
		return startNext(main, MakeActivity.class);
	}

	@Test
	public void madeAlbumIsPublishedAndShowsInTheHomeList() throws Exception {
		MakeActivity make = openMake();
		// Replaces b.jpg with a real full-size photo; its bytes are compared later with what the
		// server serves.
		String b = writePhoto(new File(mCamera).getParentFile(), "b.jpg");
		ViewGroup pager = (ViewGroup) make.findViewById(R.id.vp_make);
		// 封面：选图，系统裁剪
		make.findViewById(R.id.iv_pageritem_make_addcover).performClick();
		// Position 0 is a.jpg, which the crop intent below must name as its data.
		pick(make, 0);
		Intent crop = shadowOf(make).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(Uri.fromFile(new File(mCamera)), crop.getData());
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The app's crop result is a file written at the path the crop intent gave, so a real
		// photo is placed there before a successful result is delivered.
		writePhoto(cropped.getParentFile(), cropped.getName());
		shadowOf(make).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertSampled((ImageView) pager.findViewById(R.id.iv_pageritem_make_addcover));
		// 没有标题，服务器拒绝，留在制作界面
		make.findViewById(R.id.tv_make_publish).performClick();
		// With no title the server refuses; its answer is shown as a toast verbatim and the screen
		// stays open.
		waitFor(() -> "{\"success\":0}".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(make.isFinishing());
		type(pager, R.id.et_pageritem_cover_title, "Trip");
		type(pager, R.id.et_pageritem_cover_content, "Our trip");

		// 两张图片，按选择的顺序，各有描述
		make.findViewById(R.id.iv_make_addphoto).performClick();
		// Picks b.jpg and then a.jpg; the test expects the pager to hold four children after they
		// are added.
		pick(make, 1, 0);
		waitFor(() -> pager.getChildCount() == 4);
		for (int i = 0; i < pager.getChildCount(); i++) {
			EditText et = (EditText) pager.getChildAt(i).findViewById(R.id.et_pageritem_make_content);
			if (et != null) {
				assertSampled((ImageView) pager.getChildAt(i).findViewById(R.id.iv_pageritem_make));
				// Each caption embeds the page's tag. After publishing, "photo 1" sits on b.jpg
				// and "photo 2" on a.jpg, which proves that the pick order is kept.
				type((ViewGroup) pager.getChildAt(i), R.id.et_pageritem_make_content, "photo " + et.getTag());
			}
		}
		make.findViewById(R.id.tv_make_publish).performClick();
		waitFor(() -> make.isFinishing());

		final JSONObject[] page = new JSONObject[1];
		// Fetches the first page of 10 directly from the server, without the UI, to inspect the
		// stored album.
		NetEngine.getPage(DataCenter.getInstance().mRequestQueue, "http://app-host.example/api/homelist", "u1", 0, 10,
				json -> page[0] = json);
		waitFor(() -> page[0] != null);
		JSONObject album = page[0].getJSONArray("item_list").getJSONObject(0);
		assertEquals("Trip", album.getString("title"));
		assertEquals("Our trip", album.getString("content"));
		assertEquals("Ann", album.getString("uname"));
		JSONArray photos = album.getJSONArray("item_piclist");
		// The cover and the two picked photos; the cover's caption is the album's content text.
		assertEquals(3, photos.length());
		assertEquals("Our trip", photos.getJSONObject(0).getString("item_desc"));
		assertEquals("photo 1", photos.getJSONObject(1).getString("item_desc"));
		assertEquals("photo 2", photos.getJSONObject(2).getString("item_desc"));
		assertArrayEquals(Files.readAllBytes(new File(b).toPath()), download(photos.getJSONObject(1).getString("item")));
		assertArrayEquals("picture a.jpg".getBytes(), download(photos.getJSONObject(2).getString("item")));

		// 首页列表：头部、新组图、底部
		Activity main = launchSignedIn("u1", "Ann");
		// This count includes the header and footer, so 3 means exactly one album.
		waitFor(() -> ((android.widget.ListView) main.findViewById(R.id.xlv_home)).getCount() == 3);
	}

	@Test
	public void publishingWithoutACoverIsRefused() throws Exception {
		MakeActivity make = openMake();
		make.findViewById(R.id.tv_make_publish).performClick();
		// The missing cover is caught in the app: the toast appears without waiting for any server
		// answer.
		assertEquals("没有封面哦", ShadowToast.getTextOfLatestToast());
		assertFalse(make.isFinishing());
		make.findViewById(R.id.tv_make_cancel).performClick();
		assertTrue(make.isFinishing());
	}

	/** What the gallery hands back to its caller. */
	public void onEvent(Event.SelectPhotoDoneEvent event) {
		// EventBus delivers the posted event to this method by its name once the test object is
		// registered at 739.
		mPicked = event;
	}

	@Test
	public void galleryListsFoldersAndHandsBackThePickedPathsInOrder() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		String a = writePicture(new File(root, "DCIM/Camera"), "a.jpg");
		String b = writePicture(new File(root, "DCIM/Camera"), "b.png");
		String c = writePicture(new File(root, "DCIM/Camera"), "c.jpg");
		writePicture(new File(root, "Pictures/Trip"), "d.jpg");
		writePicture(new File(root, "Download"), "notes.txt");
		EventBus.getDefault().register(this);
		// The extras are expected to come back unchanged in the event as position 2 and not a
		// cover.
		Intent intent = new Intent().putExtra("isCover", false).putExtra("position", 2);
		GalleryActivity gallery = org.robolectric.Robolectric.buildActivity(GalleryActivity.class, intent).setup().get();

		AdapterView<?> folders = (AdapterView<?>) gallery.findViewById(R.id.list_view);
		// Camera and Trip; the Download folder, which holds only a text file, must not appear, and
		// b.png counts among Camera's 3.
		assertEquals(2, folders.getCount());
		ViewGroup row = (ViewGroup) folders.getAdapter().getView(0, null, folders);
		assertEquals("Camera", ((TextView) row.findViewById(R.id.album_name)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.album_num)).getText().toString());
		gallery.findViewById(R.id.ok_button).performClick();
		assertEquals("还没有选择图片", ShadowToast.getTextOfLatestToast());

		folders.performItemClick(null, 0, 0);
		AdapterView<?> photos = (AdapterView<?>) gallery.findViewById(R.id.grid_view);
		// Taps c, b and a, then b again, which drops it, so the handed-back order is [c, a].
		photos.performItemClick(null, 2, 2);
		photos.performItemClick(null, 1, 1);
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 1);
		gallery.findViewById(R.id.ok_button).performClick();

		assertEquals(Arrays.asList(c, a), mPicked.photos);
		assertEquals(2, mPicked.position);
		assertFalse(mPicked.isCover);
		assertTrue(gallery.isFinishing());
	}
}
