/*
 * Loads the page named by the intent's url extra in a WebView; the plain WebViewClient keeps
 * followed links inside this view instead of handing them to a browser.
 */
package com.dalmevo.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalmevo.R;

/** 显示 intent 中 "url" 指定的网页 */
public class WebActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		WebView wv = (WebView) findViewById(R.id.wv_web);
		// 链接在本页面中打开
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}
}
