package com.dalmevo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.dalmevo.entity.PhotoAlbum;
import com.dalmevo.entity.UserInfo;
import com.dalmevo.global.DataCenter;
import com.dalmevo.net.NetEngine;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** Starts the server replacement for each test and plays the host's part: the launcher, the looper, the pictures. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected AppServer mServer;

	@Before
	public void startServer() throws IOException {
		// The port actually used is read back with port().
		mServer = new AppServer(0);
		// Sends the app's plain-HTTP requests through the local server, so the app's fixed host
		// names reach it without change.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(mServer.port()));
	}

	@After
	public void stopServer() throws Exception {
		mServer.stop();
		// A later test starts with no account, so its sign-in fails unless it sets one.
		UMSocialService.setAccount(null, null, null);
		// EventBus's default instance outlives the test's activities
		java.lang.reflect.Field field = EventBus.class.getDeclaredField("defaultInstance");
		field.setAccessible(true);
		// With the static field null, the next getDefault() builds a new bus with no handlers left
		// from earlier tests.
		field.set(null, null);
	}

	/** Runs the main looper until the condition holds, as the server's answers come in. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Ten seconds of wall time. Each round sleeps 20 ms of real time for network threads, then
		// runs 20 ms of the main looper's clock.
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
	}

	/** Starts the activity that the last started intent names. */
	protected static <T extends Activity> T startNext(Activity from, Class<T> clz) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// getNextStartedActivity consumes the intent. A missing or different activity fails and
		// names what was started.
		if (intent == null || !clz.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("not started: " + clz.getSimpleName() + ", but " + intent);
		}
		return Robolectric.buildActivity(clz, intent).setup().get();
	}

	/** Launches the app as a returning user: the launcher intent, then the main screen it opens. */
	protected static Activity launchSignedIn(String uid, String nickname) {
		// commit, not apply, so the values are stored before the splash screen reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("userinfo", 0).edit().putString("uid", uid)
				.putString("nickname", nickname).putString("avatar", "").commit();
		return startNext(launch(), com.dalmevo.ui.activity.MainActivity.class);
	}

	protected static Activity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(com.dalmevo.ui.activity.SplashActivity.class, intent).setup().get();
	}

	/** Publishes an album of the given photo texts as that user, through the app's upload call. */
	protected static void publish(String uid, String nickname, String title, String... texts) throws Exception {
		DataCenter dc = DataCenter.getInstance();
		// Saved and put back, so publishing as another user leaves the app's signed-in user as it
		// was.
		UserInfo current = dc.mCurrentUser;
		dc.mCurrentUser = new UserInfo();
		dc.mCurrentUser.uid = uid;
		dc.mCurrentUser.nickname = nickname;
		PhotoAlbum album = new PhotoAlbum();
		album.title = title;
		// The first text is also the album text, so at least one text is required.
		album.content = texts[0];
		album.item_piclist = new ArrayList<PhotoAlbum.Photo>();
		for (String text : texts) {
			PhotoAlbum.Photo photo = new PhotoAlbum.Photo();
			photo.item = writePicture(RuntimeEnvironment.getApplication().getCacheDir(), title + text + ".jpg");
			photo.item_desc = text;
			album.item_piclist.add(photo);
		}
		// A one-element array, because the lambda may only capture effectively final locals.
		final JSONObject[] answer = new JSONObject[1];
		NetEngine.uploadPhotoAlbum(dc.mRequestQueue, album, json -> answer[0] = json);
		waitFor(() -> answer[0] != null);
		dc.mCurrentUser = current;
	}

	/** Writes a picture file, as the device's camera would. */
	protected static String writePicture(File dir, String name) throws IOException {
		dir.mkdirs();
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// The file's bytes are "picture " plus the name; tests compare downloads against them.
			out.write(("picture " + name).getBytes());
		}
		return file.getPath();
	}
}
