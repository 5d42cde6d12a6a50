/*
 * Creates the DataCenter and UICenter singletons at process start, before any screen reads them.
 */
package com.dalmevo.global;

import android.app.Application;

public class DalmevoApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化全局数据和界面资源
		DataCenter.init(this);
		UICenter.init(this);
	}
}
