/*
 * A screen with no layout of its own that shares share_text, with the optional imageUrl, through
 * SinaWeiboManager and closes itself on either outcome. Any other share_way, including a missing
 * one that reads as 0, finishes at once.
 */
package com.evdazo.f3.android.corea.ui;

import android.app.Activity;
import android.os.Bundle;

import com.evdazo.f3.android.util.share.sinaweibo.SinaWeiboManager;

/**
 * 微博分享：share_way 1 为新浪微博，听到结果后关闭
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String text = getIntent().getStringExtra("share_text");
		String imageUrl = getIntent().getStringExtra("imageUrl");
		if (getIntent().getIntExtra("share_way", 0) != 1) {
			finish();
			return;
		}
		new SinaWeiboManager(this, imageUrl, new SinaWeiboManager.Listener() {
			@Override
			public void onShareSucceed() {
				finish();
			}

			@Override
			public void onShareFailed() {
				finish();
			}
		}).share2Weibo(text);
	}
}
