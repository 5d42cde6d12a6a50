/*
 * Process-wide singleton holding the current user, the Volley request queue and the shared bitmap
 * cache. init must run before getInstance, which returns null until then; DalmevoApplication calls
 * it in onCreate. Fields are public and are replaced directly, as logout does with mCurrentUser.
 */
package com.dalmevo.global;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.dalmevo.entity.UserInfo;

/** 全局数据：当前用户、请求队列、图片缓存 */
public class DataCenter {
	private static DataCenter sInstance;

	public UserInfo mCurrentUser = new UserInfo();
	public RequestQueue mRequestQueue;
	public LruImageCache mLruImageCache = new LruImageCache();

	private DataCenter(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static void init(Context context) {
		sInstance = new DataCenter(context);
	}

	public static DataCenter getInstance() {
		return sInstance;
	}
}
