/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry here serves:
 * only the members this project calls. It acts as an installed WeChat that accepts and keeps
 * each request it is sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	/** Every request the stand-in WeChat has accepted, oldest first. */
	public static final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean isWXAppSupportAPI() {
				return true;
			}

			public boolean registerApp(String id) {
				registered = id;
				return id != null && id.equals(appId);
			}

			public int getWXAppSupportAPI() {
				return 0x21020001;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (registered == null || req.message == null) {
					return false;
				}
				synchronized (sent) {
					sent.add(req);
				}
				return true;
			}
		};
	}
}
