/*
 * Mirrors one row of t_msg_type as a mutable bean that TTMsgTypeManager fills column by column and
 * writes back. It is Serializable so it can travel as an Intent extra, which is how InboxListUI
 * receives it. id is the table row ID, where 0 means the row is not yet inserted, while typeId is
 * the type number used to match messages in t_msg.
 */
package com.evdazo.f3.android.module.pushb;

import java.io.Serializable;

/**
 * 消息类型；status 0 接收，1 屏蔽
 */
public class TTMessageType implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id;
	private String ecId;
	private String iconKey;
	private int typeId;
	private String typeName;
	private int version;
	private int order;
	private int status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getEcId() {
		return ecId;
	}

	public void setEcId(String ecId) {
		this.ecId = ecId;
	}

	public String getIconKey() {
		return iconKey;
	}

	public void setIconKey(String iconKey) {
		this.iconKey = iconKey;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
