/*
 * Robolectric tests of the sign-in screen: a successful sign-in saves the account and opens the
 * main screen, a failed one stays put and saves nothing, and a saved uid skips sign-in entirely.
 */
package com.dalmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dalmevo.global.DataCenter;
import com.dalmevo.ui.activity.MainActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends AppTestCase {

	@Test
	public void signInSavesTheAccountAndOpensTheMainScreen() {
		// The assertions below expect sign-in to come back with exactly these three values.
		UMSocialService.setAccount("wx42", "Ann", "http://app-host.example/face/ann.png");
		Activity splash = launch();
		splash.findViewById(R.id.iv_login_wechat).performClick();

		SharedPreferences sp = splash.getSharedPreferences("userinfo", 0);
		assertEquals("wx42", sp.getString("uid", ""));
		assertEquals("Ann", sp.getString("nickname", ""));
		assertEquals("http://app-host.example/face/ann.png", sp.getString("avatar", ""));
		assertEquals("Ann", DataCenter.getInstance().mCurrentUser.nickname);
		assertTrue(splash.isFinishing());
		startNext(splash, MainActivity.class);
	}

	@Test
	public void failedSignInStaysOnTheSignInScreen() {
		Activity splash = launch();
		// No account is set in this test (the teardown resets it to null), and the test expects
		// this sign-in to fail.
		splash.findViewById(R.id.iv_login_weibo).performClick();

		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(splash.isFinishing());
		// On failure no activity is started and no uid is saved.
		assertEquals(null, shadowOf(splash).getNextStartedActivity());
		assertEquals("", splash.getSharedPreferences("userinfo", 0).getString("uid", ""));
	}

	@Test
	public void returningUserSkipsSignIn() {
		// Preferences written before launch stand in for an earlier sign-in; the splash screen
		// forwards straight to the main screen with that user loaded.
		Activity main = launchSignedIn("u7", "Bob");
		assertEquals("u7", DataCenter.getInstance().mCurrentUser.uid);
		assertEquals("Bob", ((android.widget.TextView) main.findViewById(R.id.tv_menu_nickname)).getText().toString());
	}
}
