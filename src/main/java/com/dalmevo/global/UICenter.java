/*
 * Singleton that loads the two asset fonts once, in init, so every view reuses the same Typeface
 * objects instead of reading the font files again. init must run before getInstance, which returns
 * null until DalmevoApplication calls it.
 */
package com.dalmevo.global;

import android.content.Context;
import android.graphics.Typeface;

/** 全局界面资源：字体 */
public class UICenter {
	private static UICenter sInstance;

	private Typeface mTheGoldenEraTypeface;
	private Typeface mYueHeiTypeface;

	private UICenter(Context context) {
		mTheGoldenEraTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/TheGoldenEra.ttf");
		mYueHeiTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/YueHei.ttf");
	}

	public static void init(Context context) {
		sInstance = new UICenter(context);
	}

	public static UICenter getInstance() {
		return sInstance;
	}

	public Typeface getTheGoldenEraTypeface() {
		return mTheGoldenEraTypeface;
	}

	public Typeface getYueHeiTypeface() {
		return mYueHeiTypeface;
	}
}
