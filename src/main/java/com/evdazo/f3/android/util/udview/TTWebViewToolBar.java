/*
 * Toolbar with back, forward and refresh buttons of equal weight. initBar must run first, to bind
 * the web view and a handler; after that, setStatus enables back and forward to match the view's
 * history.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 网页工具栏：后退、前进、刷新（刷新向页面的 handler 发 111）
 */
public class TTWebViewToolBar extends LinearLayout {
	private WebView webView;
	private Button back;
	private Button forward;

	public TTWebViewToolBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initBar(final WebView webView, final Handler handler) {
		this.webView = webView;
		// Removing the old views first means initBar can run again without adding a second set of
		// buttons.
		removeAllViews();
		back = addButton("后退", new OnClickListener() {
			public void onClick(View v) {
				webView.goBack();
			}
		});
		forward = addButton("前进", new OnClickListener() {
			public void onClick(View v) {
				webView.goForward();
			}
		});
		addButton("刷新", new OnClickListener() {
			public void onClick(View v) {
				// Refresh doesn't touch the web view; it only sends message 111 to the handler
				// passed in.
				handler.sendEmptyMessage(111);
			}
		});
		setStatus();
	}

	private Button addButton(String text, OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setOnClickListener(listener);
		addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return button;
	}

	/**
	 * Back and forward are enabled only where the view's history allows them.
	 */
	public void setStatus() {
		// Before initBar runs, the buttons are null as well, so this guard also keeps setStatus
		// from using them.
		if (webView != null) {
			back.setEnabled(webView.canGoBack());
			forward.setEnabled(webView.canGoForward());
		}
	}

	public void showBar() {
		setVisibility(View.VISIBLE);
	}

	public void hiddenBar() {
		setVisibility(View.GONE);
	}
}
