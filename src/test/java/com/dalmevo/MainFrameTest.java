/*
 * Robolectric tests of the main screen's frame: the sliding menu toggled by the title bar, menu
 * choices swapping the content fragment and title, logout back to sign-in, and a native-graphics
 * draw of the home list.
 */
package com.dalmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dalmevo.global.DataCenter;
import com.dalmevo.ui.activity.MakeActivity;
import com.dalmevo.ui.activity.SplashActivity;
import com.dalmevo.ui.custom.FoldSlidingPaneLayout;
import com.dalmevo.ui.fragment.FavouriteFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

public class MainFrameTest extends AppTestCase {

	/** Plays the menu's slide to its end, as the screen's frames would. */
	private static void settle(FoldSlidingPaneLayout fspl) {
		// Each step waits 16 ms and calls computeScroll, as one frame would. The 100 steps give
		// the slide about 1.6 s to finish.
		for (int i = 0; i < 100; i++) {
			SystemClock.sleep(16);
			fspl.computeScroll();
		}
	}

	@Test
	public void hamburgerOpensAndClosesTheMenu() {
		Activity main = launchSignedIn("u1", "Ann");
		FoldSlidingPaneLayout fspl = (FoldSlidingPaneLayout) main.findViewById(R.id.fspl_main);
		assertFalse(fspl.isOpen());
		// The title bar's click toggles the menu: the first click opens it and the second closes
		// it.
		main.findViewById(R.id.mmv_titlebar).performClick();
		settle(fspl);
		assertTrue(fspl.isOpen());
		main.findViewById(R.id.mmv_titlebar).performClick();
		settle(fspl);
		assertFalse(fspl.isOpen());
	}

	@Test
	public void menuChoiceReplacesTheContentAndTheTitle() {
		Activity main = launchSignedIn("u1", "Ann");
		main.findViewById(R.id.iv_menu_favourite).performClick();
		main.getFragmentManager().executePendingTransactions();

		assertTrue(main.getFragmentManager().findFragmentById(R.id.fl_main_content) instanceof FavouriteFragment);
		assertEquals("喜欢", ((TextView) main.findViewById(R.id.tv_titlebar_title)).getText().toString());

		main.findViewById(R.id.iv_menu_make).performClick();
		// startNext throws if the last started intent does not name MakeActivity.
		startNext(main, MakeActivity.class);
	}

	@Test
	public void logoutClearsTheUserAndReturnsToSignIn() {
		Activity main = launchSignedIn("u1", "Ann");
		main.findViewById(R.id.iv_menu_logout).performClick();

		// Logout clears the saved uid and the in-memory user, then finishes and starts the sign-in
		// screen.
		assertEquals("", main.getSharedPreferences("userinfo", 0).getString("uid", ""));
		assertEquals(null, DataCenter.getInstance().mCurrentUser.uid);
		assertTrue(main.isFinishing());
		Activity splash = startNext(main, SplashActivity.class);
		assertTrue(splash.findViewById(R.id.iv_login_wechat).isShown());
	}

	/** Draws the home list as the screen would: the app's fonts load, a row without an avatar draws. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void homeListDraws() throws Exception {
		// NATIVE mode renders for real, so a failure to load a font or to draw the row would fail
		// this test.
		publish("u2", "Bob", "trip", "first photo");
		Activity main = launchSignedIn("u1", "Ann");
		ListView list = (ListView) main.findViewById(R.id.xlv_home);
		waitFor(() -> list.getChildCount() > 1);
		View screen = main.getWindow().getDecorView();
		screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
	}
}
