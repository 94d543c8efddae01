/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk.openapi), which no registry here serves:
 * only the members this project calls. It acts as an installed WeChat that accepts and keeps
 * each request it is sent.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
