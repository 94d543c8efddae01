/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry here serves:
 * only the members this project calls. It acts as an installed WeChat that accepts and keeps
 * each request it is sent.
 */
package com.tencent.mm.sdk.openapi;

public class SendMessageToWX {
	public static class Req {
		public static final int WXSceneTimeline = 1;
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
