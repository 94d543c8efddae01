/*
 * Drives ShareMenu through its popup and through ShareActivity. The tests check which share
 * targets are shown and the SMS body built from the title and url. They check that Weibo logs in
 * on the first share and then posts, reusing the token on the second share, that a picture share
 * fails, and that Weixin sends webpage messages to chat and to the timeline. Static lists in the
 * SDK classes (WXAPIFactory.sent, StatusesAPI.posts, Weibo.granted) record what was sent.
 */
package com.evdazo.f3.android.corea.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.evdazo.f3.android.Wait;
import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.ec600193.android.R;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareMenuTest {
	private Activity activity;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// These lists are static, so they are cleared before each test; Weibo.granted is not
		// cleared, which is why the Weibo test counts from its current size.
		WXAPIFactory.sent.clear();
		StatusesAPI.posts.clear();
	}

	private PopupWindow show(String url) {
		new ShareMenu(activity, "标题", "正文", url, "", "新闻", 1).showShareMenu();
		// The popup is taken as the latest one the application showed.
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	private static void click(PopupWindow pw, int id) {
		pw.getContentView().findViewById(id).performClick();
	}

	@Test
	public void menuShowsKeyedTargetsAndSmsComposesBody() {
		PopupWindow pw = show("http://u");
		assertTrue(pw.isShowing());
		View menu = pw.getContentView();
		assertEquals(View.GONE, menu.findViewById(R.id.btn_shared_totencent).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_shared_tosinaweibo).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_shared_toweixin_circle).getVisibility());
		click(pw, R.id.btn_shared_sms);
		// With a url, the title and the url are joined by a space before the download link; with
		// an empty url, as below, both the space and the url are left out.
		assertEquals("企业客户端分享：标题 http://u，http://127.0.0.1:8080/download?ecid=600193",
				shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
		click(pw, R.id.btn_shared_cancel);
		assertFalse(pw.isShowing());

		click(show(""), R.id.btn_shared_sms);
		assertEquals("企业客户端分享：标题，http://127.0.0.1:8080/download?ecid=600193",
				shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));
	}

	@Test
	public void sinaWeiboLogsInOnceAndPosts() throws Exception {
		click(show("http://u"), R.id.btn_shared_tosinaweibo);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
		// The Weibo button's intent carries share_way 1, the Weibo route in ShareActivity.
		assertEquals(1, intent.getIntExtra("share_way", 0));
		int grants = Weibo.granted.size();
		final ShareActivity first = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		Wait.until(() -> first.isFinishing());
		assertEquals("#新闻分享#：标题，http://u。", StatusesAPI.posts.get(0)[0]);
		// The first share adds exactly one grant; the second share below posts again without a new
		// grant, so the stored token is reused.
		assertEquals(grants + 1, Weibo.granted.size());

		final ShareActivity second = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		Wait.until(() -> second.isFinishing());
		assertEquals(2, StatusesAPI.posts.size());
		assertEquals(grants + 1, Weibo.granted.size());
	}

	@Test
	public void pictureMissingFromCacheFails() throws Exception {
		Weibo.granted.add("signed-in");
		// A stored token and grant let the share skip login and go straight to the picture step;
		// the image url has nothing in the cache, so the share fails with a toast and posts
		// nothing.
		AccessTokenKeeper.keepAccessToken(activity, new Oauth2AccessToken("signed-in", "600"));
		Intent intent = new Intent(activity, ShareActivity.class).putExtra("share_text", "t")
				.putExtra("imageUrl", "http://img/none.png").putExtra("share_way", 1);
		final ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
		Wait.until(() -> share.isFinishing());
		assertEquals("分享内容失败", ShadowToast.getTextOfLatestToast());
		assertTrue(StatusesAPI.posts.isEmpty());
	}

	@Test
	public void weixinSendsWebpageToChatAndCircle() throws Exception {
		click(show("http://u"), R.id.btn_shared_toweixin);
		Wait.until(() -> WXAPIFactory.sent.size() == 1);
		click(show("http://u"), R.id.btn_shared_toweixin_circle);
		Wait.until(() -> WXAPIFactory.sent.size() == 2);
		SendMessageToWX.Req chat = WXAPIFactory.sent.get(0);
		// The chat button sends scene 0; the circle button sends the timeline scene constant.
		assertEquals(0, chat.scene);
		assertEquals("标题", chat.message.title);
		assertEquals("正文", chat.message.description);
		assertEquals("http://u", ((WXWebpageObject) chat.message.mediaObject).webpageUrl);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.sent.get(1).scene);
	}
}
