/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which no registry here serves:
 * only the members this project calls. Sign-in grants a token at once; StatusesAPI keeps each
 * post and answers its listener.
 */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class StatusesAPI {
	/** Every accepted post, oldest first: its text, and the picture path when it has one. */
	public static final List<String[]> posts = new ArrayList<String[]>();
	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, null, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content, file, listener);
	}

	/** Answers on a background thread, as a network call would. */
	private void post(final String content, final String file, final RequestListener listener) {
		new Thread() {
			public void run() {
				String key = token == null ? "" : token.getToken();
				boolean known;
				synchronized (Weibo.granted) {
					known = Weibo.granted.contains(key);
				}
				if (key == null || key.isEmpty()) {
					listener.onError(new WeiboException("{\"error\":\"auth faild!\",\"error_code\":21301}"));
				} else if (!known || token.getExpiresTime() < System.currentTimeMillis()) {
					listener.onError(new WeiboException("{\"error\":\"expired_token\",\"error_code\":21327}"));
				} else if (file != null && !new File(file).isFile()) {
					listener.onIOException(new IOException("file not found: " + file));
				} else {
					int id;
					synchronized (posts) {
						posts.add(new String[] { content, file });
						id = posts.size();
					}
					listener.onComplete("{\"id\":" + id + "}");
				}
			}
		}.start();
	}
}
