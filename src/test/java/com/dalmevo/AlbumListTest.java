/*
 * Robolectric tests of the album lists, run against the test server: home paging and load-more,
 * pull-to-refresh, liking into favourites, the user page, photo browsing, and deleting. Each test
 * first publishes albums through the app's upload call and launches signed in. It then polls with
 * waitFor, because server answers are handled only as the main looper runs.
 */
package com.dalmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AlbumListTest extends AppTestCase {

	/**
	 * Unwraps the list's header/footer adapter so that counts and positions cover albums only, not
	 * the pull header and load-more footer.
	 */
	private static ListAdapter albums(Activity main, int listId) {
		return ((HeaderViewListAdapter) ((ListView) main.findViewById(listId)).getAdapter()).getWrappedAdapter();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row of the album at that position, as the list shows it. */
	private static View row(Activity main, int listId, int position) {
		ListView list = (ListView) main.findViewById(listId);
		// Binds a new row from the adapter instead of reading on-screen children, so positions
		// that are not laid out can be checked too.
		return albums(main, listId).getView(position, null, list);
	}

	@Test
	public void homeListShowsTheServersAlbumsPageByPage() throws Exception {
		// Twelve albums against a page of ten: the first load shows 10, one load-more click adds
		// the last 2, and a third request finds nothing.
		for (int i = 1; i <= 12; i++) {
			publish("u2", "Bob", "album " + i, "text " + i);
		}
		final Activity main = launchSignedIn("u1", "Ann");
		waitFor(() -> albums(main, R.id.xlv_home).getCount() == 10);
		View first = row(main, R.id.xlv_home, 0);
		// The newest album comes first, so the album published last is at position 0.
		assertEquals("album 12", text(first, R.id.tv_photoalbum_title));
		assertEquals("text 12", text(first, R.id.tv_photoalbum_content));
		assertEquals("Bob", text(first, R.id.tv_photoalbum_nickname));

		// 底部加载更多
		main.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		waitFor(() -> albums(main, R.id.xlv_home).getCount() == 12);
		assertEquals("album 1", text(row(main, R.id.xlv_home, 11), R.id.tv_photoalbum_title));

		main.findViewById(R.id.xlistview_footer_hint_textview).performClick();
		waitFor(() -> "没有更多了".equals(ShadowToast.getTextOfLatestToast()));
		// The empty page leaves the count at 12; only the toast reports it.
		assertEquals(12, albums(main, R.id.xlv_home).getCount());
	}

	/**
	 * Drags a finger down by distance pixels in ten equal moves from y = 10, then lifts it. The
	 * test expects 50 px to leave the header's hint unchanged and 300 px to start a load.
	 */
	private static void pull(ListView list, float distance) {
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, i, MotionEvent.ACTION_MOVE, 10, 10 + distance * i / 10, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + distance, 0));
	}

	@Test
	public void pullingDownPastTheHeaderRefreshes() throws Exception {
		publish("u2", "Bob", "old", "old text");
		final Activity main = launchSignedIn("u1", "Ann");
		final ListView list = (ListView) main.findViewById(R.id.xlv_home);
		waitFor(() -> albums(main, R.id.xlv_home).getCount() == 1);
		// Published after the first load, so only a refresh can show it.
		publish("u2", "Bob", "new", "new text");

		pull(list, 50);
		assertEquals("下拉刷新", text(list, R.id.xlistview_header_hint_textview));
		pull(list, 300);
		assertEquals("正在加载...", text(list, R.id.xlistview_header_hint_textview));
		waitFor(() -> albums(main, R.id.xlv_home).getCount() == 2);
		assertEquals("new", text(row(main, R.id.xlv_home, 0), R.id.tv_photoalbum_title));
		// After the refreshed page arrives, the header hint is back to its resting text.
		assertEquals("下拉刷新", text(list, R.id.xlistview_header_hint_textview));
	}

	@Test
	public void likeFillsFavouritesAndTheUserPageHoldsOwnAlbums() throws Exception {
		publish("u1", "Ann", "mine", "my text");
		publish("u2", "Bob", "theirs", "their text");
		final Activity main = launchSignedIn("u1", "Ann");
		waitFor(() -> albums(main, R.id.xlv_home).getCount() == 2);
		final ListView home = (ListView) main.findViewById(R.id.xlv_home);
		waitFor(() -> home.getChildCount() > 2);
		// Child 0 is the pull header, so child 1 is the row at position 0, which is Bob's album
		// because it was published last.
		final View heart = home.getChildAt(1).findViewById(R.id.iv_photoalbum_favourite);
		assertFalse(heart.isSelected());
		// The wait below checks both the live row and a freshly bound one, so the like must be
		// kept in the row's data, not only in the view's selected state.
		heart.performClick();
		// 行滚走再回来，重新绑定后仍是喜欢
		waitFor(() -> home.getChildAt(1).findViewById(R.id.iv_photoalbum_favourite).isSelected()
				&& row(main, R.id.xlv_home, 0).findViewById(R.id.iv_photoalbum_favourite).isSelected());

		main.findViewById(R.id.iv_menu_favourite).performClick();
		// The favourites fragment is created on the menu click, so its list id resolves only after
		// the transaction runs.
		waitFor(() -> main.findViewById(R.id.xlv_favourite) != null && albums(main, R.id.xlv_favourite).getCount() == 1);
		assertEquals("theirs", text(row(main, R.id.xlv_favourite, 0), R.id.tv_photoalbum_title));
		final View liked = row(main, R.id.xlv_favourite, 0).findViewById(R.id.iv_photoalbum_favourite);
		assertTrue(liked.isSelected());
		// Unliking in favourites clears the heart on rebind; the row itself still exists at
		// position 0.
		liked.performClick();
		waitFor(() -> !row(main, R.id.xlv_favourite, 0).findViewById(R.id.iv_photoalbum_favourite).isSelected());

		main.findViewById(R.id.civ_menu_avatar).performClick();
		// The user page lists only Ann's own album, out of the two on the server.
		waitFor(() -> main.findViewById(R.id.xlv_user) != null && albums(main, R.id.xlv_user).getCount() == 1);
		assertEquals("mine", text(row(main, R.id.xlv_user, 0), R.id.tv_photoalbum_title));
		assertEquals("Ann", text(main.getWindow().getDecorView(), R.id.tv_user_nickname));
	}

	@Test
	public void tappingAPhotoBrowsesTheAlbumAndBackRestoresTheTitleBar() throws Exception {
		publish("u2", "Bob", "trip", "first photo", "second photo");
		final Activity main = launchSignedIn("u1", "Ann");
		final ListView list = (ListView) main.findViewById(R.id.xlv_home);
		// Waits until the first album row's photo pager has built at least one page.
		waitFor(() -> list.getChildCount() > 1 && ((ViewGroup) list.getChildAt(1).findViewById(R.id.vp_photoalbum)).getChildCount() > 0);
		ViewGroup page = (ViewGroup) ((ViewGroup) list.getChildAt(1).findViewById(R.id.vp_photoalbum)).getChildAt(0);
		page.getChildAt(0).performClick();
		waitFor(() -> main.findViewById(R.id.tv_pageritem_browse_title) != null);

		assertEquals("trip", text(main.getWindow().getDecorView(), R.id.tv_pageritem_browse_title));
		assertEquals("Bob", text(main.getWindow().getDecorView(), R.id.tv_pageritem_browse_author));
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.vp_make);
		Set<String> texts = new HashSet<String>();
		// The captions are gathered as a set, so the order of the pager's children does not
		// matter.
		for (int i = 0; i < pager.getChildCount(); i++) {
			texts.add(text(pager.getChildAt(i), R.id.tv_pageritem_browse_content));
		}
		assertEquals(new HashSet<String>(Arrays.asList("first photo", "second photo")), texts);
		// Browsing hides the main title bar; pressing back below restores it and removes the
		// browse views.
		assertEquals(View.GONE, main.findViewById(R.id.mmv_titlebar).getVisibility());

		main.findViewById(R.id.mmv_browse_titlebar_back).performClick();
		waitFor(() -> main.findViewById(R.id.mmv_browse_titlebar_back) == null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mmv_titlebar).getVisibility());
		assertNull(main.findViewById(R.id.tv_pageritem_browse_title));

		// 界面重建（旋转屏幕）后仍显示该组图
		page.getChildAt(0).performClick();
		waitFor(() -> main.findViewById(R.id.tv_pageritem_browse_title) != null);
		// Recreates the activity as a configuration change would, through the controller held in
		// the activity's shadow, which is read by reflection.
		final Activity recreated = ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(main), "controller")).recreate().get();
		waitFor(() -> recreated.findViewById(R.id.tv_pageritem_browse_title) != null);
		assertEquals("trip", text(recreated.getWindow().getDecorView(), R.id.tv_pageritem_browse_title));
	}

	@Test
	public void deleteRemovesAnOwnAlbumAndLeavesAnotherUsers() throws Exception {
		publish("u2", "Bob", "theirs", "their text");
		publish("u1", "Ann", "mine", "my text");
		final Activity main = launchSignedIn("u1", "Ann");
		waitFor(() -> albums(main, R.id.xlv_home).getCount() == 2);

		// Position 0 is Ann's album because it was published last, so this deletes her own album.
		row(main, R.id.xlv_home, 0).findViewById(R.id.iv_photoalbum_delete).performClick();
		waitFor(() -> albums(main, R.id.xlv_home).getCount() == 1);
		assertEquals("theirs", text(row(main, R.id.xlv_home, 0), R.id.tv_photoalbum_title));

		row(main, R.id.xlv_home, 0).findViewById(R.id.iv_photoalbum_delete).performClick();
		// Deleting Bob's album is refused: the server's answer is shown as a toast verbatim and
		// the count stays at 1.
		waitFor(() -> "{\"status\":0}".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, albums(main, R.id.xlv_home).getCount());
	}
}
