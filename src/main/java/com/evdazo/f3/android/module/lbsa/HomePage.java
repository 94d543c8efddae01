/*
 * Shows a server page in a TTWebView, using a fixed map address with the module type from the
 * launching intent appended. initUIResource binds the views and builds the address, and initUIData
 * then loads it and installs the chrome and view clients. Both clients report back through
 * mHandler, which runs on the main thread and drives the progress bar and the loading spinner. The
 * toolbar gets the same handler, which also serves its reload, show and hide codes. Back walks web
 * history first, and onDestroy tears down the web view before the activity.
 */
package com.evdazo.f3.android.module.lbsa;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.CustomWebViewClient;
import com.evdazo.f3.android.util.udview.TTWebView;
import com.evdazo.f3.android.util.udview.TTWebViewToolBar;
import com.evdazo.f3.ec600193.android.R;

public class HomePage extends UI {
	
	public void initUIResource() {
		// The layout is set first so every findViewById below resolves against it.
		setContentView(R.layout.module_lbsa_homepage);
		super.initUIResource();
		
		// A missing extra defaults to 1, so the address ends with "&ModuleType=1"; an extra of 3
		// gives "&ModuleType=3".
		moduleType = getIntent().getIntExtra("module_type", 1);
		
		url = url + "&ModuleType=";
		url = url + moduleType;
		
		mProgressBar = (ProgressBar) findViewById(R.id.tt_view_probar);
		mLoadingBar = (ProgressBar) findViewById(R.id.view_progress_bar);
		
		mWebView = (TTWebView) findViewById(R.id.tt_view_webview);
		mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		
		// Caching is turned off, so each load fetches the page from the server again.
		mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		
		webview_container = (ViewGroup)findViewById(R.id.framework_webview_container);
		rootView = (ViewGroup)findViewById(R.id.framework_webview_root);
		
		toolBar = (TTWebViewToolBar)findViewById(R.id.tt_view_toolbar);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		
		Bundle myBundle = this.getIntent().getExtras();
		
		// The title extra is optional; without it the bar title is not changed here.
		if (myBundle != null && myBundle.containsKey("title")) {
			tbSetBarTitleText(myBundle.getString("title"));
		}
		
		// Only a non-blank address is loaded; the spinner shown now is hidden later by
		// onPageFinished or onReceivedError through mHandler.
		if (url != null && !url.trim().equalsIgnoreCase("")) {
			mLoadingBar.setVisibility(View.VISIBLE);
			mWebView.loadUrl(url);
			mWebView.setWebChromeClient(new CustomWebChromeClient());
			mWebView.setWebViewClient(new MCustomWebViewClient(this));
			
		}
		
		// The toolbar gets the web view and mHandler, whose codes 111, 112 and 113 reload the
		// start page, show the bar and hide it.
		toolBar.initBar(mWebView, mHandler);
		
	}
	
	@Override
	protected void onDestroy() {
		// Any failure during teardown is printed and swallowed, so super.onDestroy still runs.
		try {
			if(mWebView!=null){
				// Empty content is loaded first to stop the current page before the cache is
				// cleared and the view destroyed; the containers are emptied afterwards so the
				// destroyed view is detached from the layout.
				mWebView.loadDataWithBaseURL("", "", "text/html", "utf-8", "");
				mWebView.clearCache(false);
				mWebView.destroyDrawingCache();
				mWebView.destroy();
				
				webview_container.removeAllViews();
				rootView.removeAllViews();
				System.gc();
				
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Back steps through web history while there is any; when history is empty, or for any
		// other key, the base class handles the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			result = true;
			mWebView.goBack();

		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/**
	 * Only the exit button is handled; any other id falls through the switch with no effect.
	 */
	public void onClick(View v) {
		
		switch(v.getId()) {
		case R.id.btn_exit:
			finish();
			break;
		}
	}
	
	/**
	 * These codes share mHandler with raw progress values from 0 to 100, so all of them sit above
	 * 100 to keep the two kinds of message apart.
	 */
	static final int msgShowSaveMsg = 201;
	static final int msgShowProgressDialog = 205;
	static final int msgHideProgressDialog = 206;

	String url = Constants.LBSA_INTERFACE_GETMAP + "600193";
	/**
	 * True until the first page finishes and set again by a 111 reload, so onPageFinished clears
	 * history once after that load and back then leaves the activity instead of returning to older
	 * pages.
	 */
	private boolean isClearHistory = true;
	private String imgPath = "";
	private int moduleType;

	public class CustomWebChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);

			// 设置webview 进度条
			if (newProgress > 0) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			// Each progress step is posted with the percentage as its what, so the bar is updated
			// through mHandler and not set here.
			Message msg = Message.obtain();
			msg.what = newProgress;
			mHandler.sendMessage(msg);

			// At 100 the bar is hidden and reset at once and the toolbar status refreshed; the
			// queued 100 reaches the handler later.
			if (newProgress >= 100) {
				mProgressBar.setVisibility(View.GONE);
				mProgressBar.setProgress(0);
				
				toolBar.setStatus();
			}
		}
		
		@Override
		public void onConsoleMessage(String message, int lineNumber, String sourceID) {
			super.onConsoleMessage(message, lineNumber, sourceID);
		}
		
		@Override
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			super.onReceivedTouchIconUrl(view, url, precomposed);
		}
	}

	/**
	 * Each message carries either a command code or, in the default branch, a load percentage from
	 * CustomWebChromeClient.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgShowSaveMsg:
				if (!"".equalsIgnoreCase(imgPath)) {
					Toast.makeText(HomePage.this, "图片已保存至:" + imgPath, Toast.LENGTH_LONG).show();
				}
				break;
			case 111:
				// The reload clears history again when it finishes, leaving the start page as the
				// only entry.
				isClearHistory=true;
        		mWebView.loadUrl(url);
        		break;
			case 112:
				toolBar.showBar();
				break;
			case 113:
				toolBar.hiddenBar();
				break;
			case msgShowProgressDialog:
				try {
					mLoadingBar.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					LogManager.logEx(e);
				}
				break;
			case msgHideProgressDialog:
				try {
					mLoadingBar.setVisibility(View.GONE);
				} catch (Exception e) {
					LogManager.logEx(e);
				}
				break;
			default:
				// A queued 100 comes after the direct reset to 0, so it leaves the bar empty too.
				mProgressBar.setProgress(msg.what < 100 ? msg.what : 0);
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Logs resource and navigation loads and ties page start, finish and error events to the
	 * spinner and the toolbar.
	 */
	private class MCustomWebViewClient extends CustomWebViewClient {

		
		public MCustomWebViewClient(Activity activity) {
			super(activity);
		}
		
		@Override
		public void onLoadResource(WebView view, String url) {
			LogManager.d("onLoadResource: url:" + url);
			super.onLoadResource(view, url);
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtil.d(getClass(), "Loading Url: " + url);

			// Passes mWebView in place of the callback's view; in the code shown this client is
			// set only on mWebView, so both refer to the same view.
			return super.shouldOverrideUrlLoading(mWebView,
					url);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Any certificate error cancels the load, so the page is not shown.
			handler.cancel();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			mHandler.sendEmptyMessage(msgHideProgressDialog);
			LogUtil.d(getClass(), "onReceivedError errorCode = " + errorCode);
			// Blank content replaces the WebView's own error page before the toast asks the user
			// to check the network.
			view.loadData("", "", "utf-8");
			
			toolBar.setStatus();
			Toast.makeText(HomePage.this, "页面加载失败，请检查网络", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onPageStarted(WebView view, String url,
				Bitmap favicon) {
			try {
				// A failure to post is ignored so the base client still receives the page start.
				mHandler.sendEmptyMessage(msgShowProgressDialog);
			} catch (Exception e) {

			}
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			mHandler.sendEmptyMessage(msgHideProgressDialog);
			if (isClearHistory) {
				view.clearHistory();
				isClearHistory = false;
			}
			toolBar.setStatus();
			super.onPageFinished(view, url);
		}
	}



	private TTWebView mWebView;
	private ProgressBar mProgressBar;
	private ProgressBar mLoadingBar;
	private ViewGroup webview_container;
	private ViewGroup rootView;
	private TTWebViewToolBar toolBar;

}
