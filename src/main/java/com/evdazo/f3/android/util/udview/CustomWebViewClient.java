/*
 * Hands tel:, sms: and mailto: links to whatever activity handles a VIEW intent for them, and
 * loads every other link in the same web view.
 */
package com.evdazo.f3.android.util.udview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 电话、短信、邮件链接交给系统，其他链接在本视图中打开
 */
public class CustomWebViewClient extends WebViewClient {
	private final Activity activity;

	public CustomWebViewClient(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("tel:") || url.startsWith("sms:") || url.startsWith("mailto:")) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} else {
			view.loadUrl(url);
		}
		// Returning true in both branches tells the WebView that this method handled the load.
		return true;
	}
}
