/*
 * Robolectric tests of the feedback screen, the about-us links and the declaration of the WeChat
 * callback activity, against the test server, which records the feedback it receives.
 */
package com.dalmevo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.dalmevo.ui.activity.WebActivity;
import com.dalmevo.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FeedbackAboutTest extends AppTestCase {

	@Test
	public void sentFeedbackReachesTheServerAndShowsInTheList() throws Exception {
		final Activity main = launchSignedIn("u1", "Ann");
		main.findViewById(R.id.iv_menu_feedback).performClick();
		waitFor(() -> main.findViewById(R.id.et_feedback_content) != null);
		final EditText et = (EditText) main.findViewById(R.id.et_feedback_content);
		final ListView list = (ListView) main.findViewById(R.id.xlv_feedback);

		main.findViewById(R.id.btn_feedback_send).performClick();
		// The server's list ends up with one entry, which shows that this empty send reached no
		// server.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		// The spaces around the text check trimming: the list and the server both hold the trimmed
		// text.
		et.setText("  more albums please ");
		main.findViewById(R.id.btn_feedback_send).performClick();
		// The test expects three items once the send succeeds, with the new text at index 1, and
		// the input field cleared.
		waitFor(() -> list.getAdapter().getCount() == 3);
		assertEquals("more albums please", list.getAdapter().getItem(1));
		assertEquals("", et.getText().toString());
		assertEquals(1, mServer.mFeedback.size());
		assertEquals("u1", mServer.mFeedback.get(0)[0]);
		assertEquals("more albums please", mServer.mFeedback.get(0)[1]);
	}

	@Test
	public void aboutUsLinksOpenTheirPages() {
		Activity main = launchSignedIn("u1", "Ann");
		main.findViewById(R.id.iv_menu_aboutus).performClick();
		// Menu clicks replace the fragment asynchronously; running the pending transactions makes
		// the new title readable right away.
		main.getFragmentManager().executePendingTransactions();
		assertEquals("关于我们", ((TextView) main.findViewById(R.id.tv_titlebar_title)).getText().toString());

		main.findViewById(R.id.tv_aboutus_service).performClick();
		// Each link starts WebActivity; its web view's last loaded URL shows which page the link
		// opened.
		WebView web = (WebView) startNext(main, WebActivity.class).findViewById(R.id.wv_web);
		assertEquals("http://app-host.example/UserAgreement.html", shadowOf(web).getLastLoadedUrl());
		main.findViewById(R.id.tv_aboutus_private).performClick();
		web = (WebView) startNext(main, WebActivity.class).findViewById(R.id.wv_web);
		assertEquals("http://app-host.example/PrivacyPolicy.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void weChatsCallbackActivityIsDeclaredAndExported() throws Exception {
		ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.getActivityInfo(new ComponentName("com.dalmevo", WXEntryActivity.class.getName()), 0);
		assertTrue(info.exported);
		// The activity is expected to finish itself as soon as it is set up with no intent data.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class).setup().get().isFinishing());
	}
}
