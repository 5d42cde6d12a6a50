/*
 * Declares a tag-keyed WeakHashMap and a default limit of five. Neither put nor get touches the
 * map.
 */
package com.dalmevo.ui.fragment;

import android.app.Fragment;

import java.util.WeakHashMap;

public class FragmentCache {
	public static final int DEFAULT_MAX_CACHE = 5;

	private WeakHashMap<String, Fragment> mCache;

	public void putFragment(String tag, Fragment fragment) {

	}

	public void getFragment(String tag, Fragment fragment) {

	}
}
