/*
 * Holds one server notification as plain strings: per the class note, fromUserId carries the
 * message type and msgContent the server message ID, while notifFrom records its origin, such as
 * NOTIFY_FROM_SEARCH.
 */
package com.evdazo.f3.android.module.pushb;

/**
 * 服务器的消息通知：From 为消息类型，Content 为服务器消息ID
 */
public class TTMessageNotify {
	public static final int NOTIFY_FROM_SEARCH = 1;
	private String fromUserId;
	private String msgContent;
	private int notifFrom;

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	public void setNotifFrom(int notifFrom) {
		this.notifFrom = notifFrom;
	}
}
