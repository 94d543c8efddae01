/*
 * Holds a category ID and its display name as a fixed pair: both are set once in the constructor
 * and only read afterwards.
 */
package com.evdazo.f3.android.module.articlea;

/**
 * 资讯频道
 */
public class NewsCategoryBean {
	private String categoryID;
	private String categoryName;

	public NewsCategoryBean(String categoryID, String categoryName) {
		this.categoryID = categoryID;
		this.categoryName = categoryName;
	}

	public String getCategoryID() {
		return categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}
}
