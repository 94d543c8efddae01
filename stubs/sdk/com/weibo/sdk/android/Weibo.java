/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which no registry here serves:
 * only the members this project calls. Sign-in grants a token at once; StatusesAPI keeps each
 * post and answers its listener.
 */
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class Weibo {
	/** Tokens this stand-in granted; StatusesAPI accepts no other. */
	public static final Set<String> granted = new HashSet<String>();
	private static Weibo instance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (instance == null) {
			instance = new Weibo();
		}
		return instance;
	}

	/** Signs in at once, granting a token valid for a day. */
	public void authorize(Context context, WeiboAuthListener listener) {
		String token = UUID.randomUUID().toString();
		synchronized (granted) {
			granted.add(token);
		}
		Bundle values = new Bundle();
		values.putString("access_token", token);
		values.putString("expires_in", "86400");
		listener.onComplete(values);
	}
}
