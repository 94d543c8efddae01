/*
 * Checks HomePage, the WebView screen of the map module. The test checks the URL built from its
 * module type, the title taken from its extras, and how toolbar child 0, child 2 and the back key
 * follow the WebView history. It also checks the error toast, and that tel: links start an
 * activity while other links load in place. Since no page really loads, the WebView client
 * callbacks are called by hand through ShadowWebView, and the history is set with setCanGoBack.
 */
package com.evdazo.f3.android.module.lbsa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.evdazo.f3.android.util.udview.TTWebViewToolBar;
import com.evdazo.f3.ec600193.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	@Test
	public void loadsMapPageAndFollowsHistory() {
		HomePage page = Robolectric.buildActivity(HomePage.class,
				new Intent().putExtra("title", "企业地图").putExtra("module_type", 2)).setup().get();
		WebView web = page.findViewById(R.id.tt_view_webview);
		ShadowWebView shadow = shadowOf(web);
		// The start URL is built from the server address, ecid 600193 and the ModuleType 2 taken
		// from the extra.
		assertEquals("http://127.0.0.1:8080/lbsawap/list.htm?ecid=600193&ModuleType=2", shadow.getLastLoadedUrl());
		assertEquals("企业地图", ((TextView) page.findViewById(R.id.content_tv_title)).getText().toString());

		TTWebViewToolBar bar = page.findViewById(R.id.tt_view_toolbar);
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		// Finishing the first page clears the history, so the back button stays disabled until a
		// later page finishes while canGoBack is true.
		assertTrue(shadow.wasClearHistoryCalled());
		// Back and forward follow the history.
		assertFalse(bar.getChildAt(0).isEnabled());
		shadow.setCanGoBack(true);
		shadow.getWebViewClient().onPageFinished(web, "http://127.0.0.1:8080/lbsawap/next.htm");
		assertTrue(bar.getChildAt(0).isEnabled());
		bar.getChildAt(0).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		// While history remains, the back key goes back a page instead of finishing, which raises
		// the goBack count to 2.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadow.getGoBackInvocations());
		assertFalse(page.isFinishing());

		bar.getChildAt(2).performClick();
		// Toolbar child 2 reloads the starting URL through the main looper, so the looper is idled
		// before the URL is checked.
		ShadowLooper.idleMainLooper();
		assertEquals("http://127.0.0.1:8080/lbsawap/list.htm?ecid=600193&ModuleType=2", shadow.getLastLoadedUrl());

		shadow.getWebViewClient().onReceivedError(web, -2, "down", shadow.getLastLoadedUrl());
		// A load error shows this toast and keeps the activity open.
		assertEquals("页面加载失败，请检查网络", ShadowToast.getTextOfLatestToast());

		shadow.setCanGoBack(false);
		// With no history, the back key sent as a down and up pair through dispatchKeyEvent
		// finishes the activity without another goBack.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(2, shadow.getGoBackInvocations());
		assertTrue(page.isFinishing());
	}

	@Test
	public void telLinksLeaveTheViewOthersStay() {
		HomePage page = Robolectric.buildActivity(HomePage.class).setup().get();
		WebView web = page.findViewById(R.id.tt_view_webview);
		// shouldOverrideUrlLoading returns true for tel: and starts an activity with that URI; an
		// http link is loaded in the same WebView and starts no activity.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086"));
		assertEquals("tel:10086", shadowOf(page).getNextStartedActivity().getDataString());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/x");
		assertEquals("http://127.0.0.1:8080/x", shadowOf(web).getLastLoadedUrl());
		assertEquals(null, shadowOf(page).getNextStartedActivity());
		// The WebView is placed inside framework_webview_container, which must not be empty after
		// setup.
		assertTrue(((ViewGroup) page.findViewById(R.id.framework_webview_container)).getChildCount() > 0);
	}
}
