/*
 * Main screen: a WebView with JavaScript enabled loads the shop server's base address and exposes
 * an HtmlInterface to page scripts under the name "android". The settings button shows a
 * SystemSetPop, passing it the clicked view.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;

import com.android.healthpurchase.R;
import com.m7788.dlg.SystemSetPop;
import com.m7788.util.HtmlInterface;
import com.m7788.util.HttpService;

public class MainActivity extends Activity {
	private WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mWebView = findViewById(R.id.wv_main);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Added before loadUrl because an injected interface shows up only from the next page load
		// on.
		mWebView.addJavascriptInterface(new HtmlInterface(this), "android");
		mWebView.loadUrl(HttpService.getServer());
		findViewById(R.id.btn_set).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new SystemSetPop(MainActivity.this).show(v);
			}
		});
	}
}
