/*
 * Holds one message, sent or received, as a serializable bean that TTMsgManager maps to and from a
 * t_msg row and passes to the editor as an intent extra. Each field mirrors a t_msg column, with
 * the booleans stored there as 0 or 1. getMailId returns the same ttId field, and isRead compares
 * status with the read constant.
 */
package com.evdazo.f3.android.module.senda;

import com.evdazo.f3.android.corea.manager.Constants;

import java.io.Serializable;

/**
 * 一条消息：发出的（发送给企业）或收到的（推送）。状态码见 Constants.MSG_STATUS_*。
 */
public class TTMessage implements Serializable {
	/**
	 * Fixed so the serialized form put into an Intent doesn't depend on a computed class hash.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Local t_msg row id; 0 means not stored yet, which makes TTMsgManager.saveMessage insert
	 * instead of update.
	 */
	private int id;
	/**
	 * Server message id, stored in the mailid column and also returned by getMailId.
	 */
	private String ttId;
	/**
	 * For received messages TTMsgManager sets this from the sender id parsed as an int, 0 when
	 * that is not numeric.
	 */
	private int msgType;
	private String fromUserId;
	private String toUserId;
	private String subject;
	private String content;
	private String attachments;
	private String attachmentId;
	/**
	 * One of the Constants.MSG_STATUS_* codes; a received message goes from downloading to
	 * download done or failed, and from done to read when viewed.
	 */
	private int status;
	/**
	 * Milliseconds since the epoch; message lists sort on this, newest first.
	 */
	private long time;
	private boolean locked;
	private boolean report;
	private int editType;
	private String forwardId;
	private boolean received;
	/**
	 * An int rather than a boolean: it holds the parsed IsPrivate node, 0 when that is missing or
	 * not numeric.
	 */
	private int isPrivate;
	/** 列表中是否勾选 */
	public boolean isChecked = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTtId() {
		return ttId;
	}

	public void setTtId(String ttId) {
		this.ttId = ttId;
	}

	public int getMsgType() {
		return msgType;
	}

	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getFromUserId() {
		return fromUserId;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getToUserId() {
		return toUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAttachments() {
		return attachments;
	}

	public void setAttachments(String attachments) {
		this.attachments = attachments;
	}

	public String getAttachmentId() {
		return attachmentId;
	}

	public void setAttachmentId(String attachmentId) {
		this.attachmentId = attachmentId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isReport() {
		return report;
	}

	public void setReport(boolean report) {
		this.report = report;
	}

	public int getEditType() {
		return editType;
	}

	public void setEditType(int editType) {
		this.editType = editType;
	}

	public String getForwardId() {
		return forwardId;
	}

	public void setForwardId(String forwardId) {
		this.forwardId = forwardId;
	}

	public boolean isReceived() {
		return received;
	}

	public void setReceived(boolean received) {
		this.received = received;
	}

	public int getIsPrivate() {
		return isPrivate;
	}

	public void setIsPrivate(int isPrivate) {
		this.isPrivate = isPrivate;
	}

	/** The server's message id. */
	public String getMailId() {
		return ttId;
	}

	public boolean isRead() {
		return status == Constants.MSG_STATUS_READED;
	}

	/** The message's own folder under Constants.TT_STORE. */
	public String getFolderName() {
		// Built from the local row id, so it is only distinct once saveMessage has assigned one;
		// id 12 gives "msg_12".
		return "msg_" + id;
	}
}
