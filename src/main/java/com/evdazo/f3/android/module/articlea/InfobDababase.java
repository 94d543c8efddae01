/*
 * Names and creates the news tables of each module type, one pair per type: type 3 uses t_news_3
 * and t_news_category_3. NewsCatagoryManager.open calls createNewsTable before each use, and IF
 * NOT EXISTS makes repeated calls harmless.
 */
package com.evdazo.f3.android.module.articlea;

import android.database.sqlite.SQLiteDatabase;

/**
 * 资讯模块的表，每个模块类型一组
 */
public class InfobDababase {

	static String newsTable(int moduleType) {
		return "t_news_" + moduleType;
	}

	static String categoryTable(int moduleType) {
		return "t_news_category_" + moduleType;
	}

	public static void createNewsTable(int moduleType, SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + newsTable(moduleType)
				+ " (msgid INTEGER PRIMARY KEY, version INTEGER, categoryid INTEGER,"
				+ " msgtype INTEGER, title TEXT, description TEXT, iconfileid INTEGER,"
				+ " ordernum INTEGER, source TEXT, addtime TEXT, isread INTEGER DEFAULT 0,"
				+ " iscollect INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + categoryTable(moduleType)
				+ " (categoryid TEXT PRIMARY KEY, categoryname TEXT, orders INTEGER)");
	}
}
