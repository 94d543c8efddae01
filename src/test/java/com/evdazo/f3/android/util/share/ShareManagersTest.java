/*
 * Tests the Sina Weibo and WeChat share managers. The SDK classes StatusesAPI and WXAPIFactory
 * keep what they receive in the static lists posts and sent, which the tests clear first and read
 * afterwards. Weibo login state is held by AccessTokenKeeper, so tests store or clear tokens there
 * before asking the manager, and they wait for background work with Wait.
 */
package com.evdazo.f3.android.util.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.evdazo.f3.android.Wait;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.sinaweibo.AccessTokenKeeper;
import com.evdazo.f3.android.util.share.sinaweibo.SinaWeiboManager;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareManagersTest {
	/**
	 * A plain set-up activity used as the managers' context; the WeChat share finishes it.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void weiboTextIsCutTo140() {
		SinaWeiboManager manager = new SinaWeiboManager(activity);
		// 140 copies of a are returned unchanged; one more character makes the result 140
		// characters long, ending in a's followed by ...
		String s140 = new String(new char[140]).replace('\0', 'a');
		assertEquals(s140, manager.getLengthLimitedString(s140));
		String cut = manager.getLengthLimitedString(s140 + "b");
		assertEquals(140, cut.length());
		assertTrue(cut.endsWith("aaa..."));
	}

	@Test
	public void loginNeedsAnUnexpiredToken() {
		SinaWeiboManager manager = new SinaWeiboManager(activity);
		assertFalse(manager.hasLogin());
		// A token with expiry -10 counts as expired and one with 60 counts as valid; clearUserInfo
		// removes the stored token.
		AccessTokenKeeper.keepAccessToken(activity, new Oauth2AccessToken("t", "-10"));
		assertFalse(manager.hasLogin());
		AccessTokenKeeper.keepAccessToken(activity, new Oauth2AccessToken("t", "60"));
		assertTrue(manager.hasLogin());
		manager.clearUserInfo(activity);
		assertFalse(manager.hasLogin());
	}

	/** A rejected token is reported once; the share signs in again and posts, picture and all. */
	@Test
	public void rejectedTokenIsReportedOnceThenSignsInAndResends() throws Exception {
		final List<String> heard = new ArrayList<String>();
		// A token that is unexpired but gets rejected when posting, so the first post fails.
		AccessTokenKeeper.keepAccessToken(activity, new Oauth2AccessToken("revoked", "600"));
		// The picture cache file is named by the MD5 of its URL under TT_IMG_CACHE_FOLDE; an empty
		// file there gives the post a picture path to send.
		File picture = new File(Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5("http://img/a.png"));
		picture.getParentFile().mkdirs();
		new FileOutputStream(picture).close();
		StatusesAPI.posts.clear();
		SinaWeiboManager manager = new SinaWeiboManager(activity, "http://img/a.png", new SinaWeiboManager.Listener() {
			public void onShareSucceed() {
				heard.add("ok");
			}

			public void onShareFailed() {
				heard.add("failed");
			}
		});
		// The listener hears failed and then ok, the toast reports the expired token, the manager
		// is logged in again, and the first recorded post carries the text and the cached
		// picture's path.
		manager.share2Weibo("hello");
		Wait.until(() -> heard.size() >= 2);
		Wait.settle();
		assertEquals(Arrays.asList("failed", "ok"), heard);
		assertTrue(manager.hasLogin());
		assertTrue(ShadowToast.showedToast("token过期，请重新登录"));
		assertArrayEquals(new String[] { "hello", picture.getPath() }, StatusesAPI.posts.get(0));
	}

	@Test
	public void weixinFallsBackForEmptyTextAndUrl() throws Exception {
		WXAPIFactory.sent.clear();
		// With an empty description and an empty URL, the request falls back to the default
		// description and the download URL, and it has a transaction starting with webpage and a
		// non-empty thumbnail.
		new WeiXinManager().share2Weixin(activity, "", "t", "", 0);
		// The share finishes the activity after it sends, so waiting for the finish waits for both.
		Wait.until(() -> activity.isFinishing());
		SendMessageToWX.Req req = WXAPIFactory.sent.get(0);
		assertEquals("点击查看内容", req.message.description);
		assertEquals("http://127.0.0.1:8080/download?ecid=", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertTrue(req.transaction.startsWith("webpage"));
		assertTrue(req.message.thumbData.length > 0);
		assertTrue(activity.isFinishing());
	}
}
