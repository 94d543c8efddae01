/*
 * Stand-in for the Sina Weibo Android SDK (com.weibo.sdk.android), which no registry here serves:
 * only the members this project calls. Sign-in grants a token at once; StatusesAPI keeps each
 * post and answers its listener.
 */
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	public WeiboException(String message) {
		super(message);
	}
}
