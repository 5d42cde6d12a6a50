/*
 * Stand-in for the Umeng social SDK (sign-in only). It holds no account of its own:
 * every sign-in fails until a test's or a run's own call to setAccount names the
 * account (uid, nickname, avatar URL) that it then answers with.
 */
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMSocialService {
	public static final int STATUS_OK = 200;
	public static final int STATUS_FAILED = 40000;

	public interface UMDataListener {
		void onComplete(int status, Map<String, Object> info);
	}

	private static Map<String, Object> sAccount;

	/** Sets the account that sign-in answers with; null makes sign-in fail again. */
	public static void setAccount(String uid, String nickname, String avatarUrl) {
		if (uid == null) {
			sAccount = null;
			return;
		}
		sAccount = new HashMap<String, Object>();
		sAccount.put("uid", uid);
		sAccount.put("screen_name", nickname);
		sAccount.put("profile_image_url", avatarUrl);
	}

	/** Signs in on the platform and answers with the account's info, or fails without one. */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, UMDataListener listener) {
		if (sAccount == null) {
			listener.onComplete(STATUS_FAILED, null);
		} else {
			listener.onComplete(STATUS_OK, new HashMap<String, Object>(sAccount));
		}
	}
}
