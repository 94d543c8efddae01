/*
 * Turns on JavaScript and adds a bridge named f3; its pickPicture call stores this view in a
 * static field of GetPicLocal and starts that activity in a new task.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.evdazo.f3.android.corea.ui.GetPicLocal;

/**
 * 网页视图：开启 JavaScript，页面可通过 window.f3.pickPicture() 选图上传，
 * 上传结果回调页面的 getPath。
 */
public class TTWebView extends WebView {

	public TTWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		addJavascriptInterface(new PictureBridge(), "f3");
	}

	public class PictureBridge {
		@JavascriptInterface
		public void pickPicture() {
			// This is set before the activity starts, so GetPicLocal can find the view that should
			// receive the result.
			GetPicLocal.mWebView = TTWebView.this;
			Intent intent = new Intent(getContext(), GetPicLocal.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}
}
