package com.dalmevo;

import android.app.Activity;
import android.widget.TextView;

import com.dalmevo.ui.activity.MainActivity;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;

/**
 * The host's part of starting the app: the server replacement, then the manifest's launcher
 * activity under Robolectric; prints the screen that shows. With -Daccount=uid:nickname the
 * sign-in stand-in answers with that account and the run signs in with WeChat.
 * Run: mvn -q test -Dtest=AppLauncher [-Daccount=uid:nickname]
 */
public class AppLauncher extends AppTestCase {

	/**
	 * Prints the first screen. With an account, it also signs in and prints the main screen's
	 * title and nickname.
	 */
	@Test
	public void start() throws Exception {
		Activity splash = launch();
		System.out.println("screen: " + splash.getClass().getSimpleName()
				+ (splash.findViewById(R.id.iv_login_wechat) != null ? " (sign in with WeChat or Weibo)" : ""));
		String account = System.getProperty("account");
		if (account != null) {
			// The limit of 2 keeps any further colons in the nickname. A value without a colon
			// fails at parts[1].
			String[] parts = account.split(":", 2);
			UMSocialService.setAccount(parts[0], parts[1], "");
			splash.findViewById(R.id.iv_login_wechat).performClick();
			Activity main = startNext(splash, MainActivity.class);
			System.out.println("screen: " + main.getClass().getSimpleName() + " ("
					+ ((TextView) main.findViewById(R.id.tv_titlebar_title)).getText() + ", signed in as "
					+ ((TextView) main.findViewById(R.id.tv_menu_nickname)).getText() + ")");
		}
	}
}
