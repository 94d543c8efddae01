/*
 * Carries one news item, whether fetched or stored. The constructor fixes every field except the
 * read flag, which starts false; loaders set it afterwards, as NewsListManager.query does from the
 * isread column.
 */
package com.evdazo.f3.android.module.articlea;

/**
 * 资讯条目
 */
public class NewsListBean {
	private int msgID;
	private int version;
	private int categoryID;
	private int msgType;
	private String title;
	private String description;
	private int iconFileID;
	private int orderNum;
	private String source;
	private String addTime;
	/**
	 * The favourite flag changes through the adapter's star and through saveNewsListToDB, which
	 * copies the stored flag into the bean.
	 */
	private boolean isCollect;
	/**
	 * The read flag is not a constructor argument; it is set by a row tap or copied from the
	 * stored row.
	 */
	private boolean isRead;

	public NewsListBean(int msgID, int version, int categoryID, int msgType, String title,
			String description, int iconFileID, int orderNum, String source, String addTime,
			boolean isCollect) {
		this.msgID = msgID;
		this.version = version;
		this.categoryID = categoryID;
		this.msgType = msgType;
		this.title = title;
		this.description = description;
		this.iconFileID = iconFileID;
		this.orderNum = orderNum;
		this.source = source;
		this.addTime = addTime;
		this.isCollect = isCollect;
	}

	public int getMsgID() {
		return msgID;
	}

	public int getVersion() {
		return version;
	}

	public int getCategoryID() {
		return categoryID;
	}

	public int getMsgType() {
		return msgType;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getIconFileID() {
		return iconFileID;
	}

	public int getOrderNum() {
		return orderNum;
	}

	public String getSource() {
		return source;
	}

	public String getAddTime() {
		return addTime;
	}

	public boolean isCollect() {
		return isCollect;
	}

	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}

	public boolean isRead() {
		return isRead;
	}

	public void setRead(boolean isRead) {
		this.isRead = isRead;
	}
}
