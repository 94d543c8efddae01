/*
 * Reads and replaces the stored news categories of one module type. open makes sure that type's
 * tables exist before any query, so both methods work on a fresh database. saving writes each
 * category's list position as orders and reading sorts by orders, so categories come back in the
 * order they were saved.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯频道存取
 */
public class NewsCatagoryManager {

	/**
	 * A helper whose database holds the module's tables; the caller closes it.
	 */
	static DataBaseHelper open(Context context, int moduleType) {
		DataBaseHelper helper = new DataBaseHelper(context);
		// A writable database is needed even for reads, because creating the tables writes.
		InfobDababase.createNewsTable(moduleType, helper.getWritableDatabase());
		return helper;
	}

	public static List<NewsCategoryBean> getNewsCatagoryListFromDB(Context context, int moduleType) {
		List<NewsCategoryBean> list = new ArrayList<NewsCategoryBean>();
		DataBaseHelper helper = open(context, moduleType);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT categoryid, categoryname FROM "
				+ InfobDababase.categoryTable(moduleType) + " ORDER BY orders", null);
		while (c.moveToNext()) {
			list.add(new NewsCategoryBean(c.getString(0), c.getString(1)));
		}
		c.close();
		helper.close();
		return list;
	}

	/**
	 * Replaces the stored categories with these, kept in the given order.
	 */
	public static void saveNewsCatagoryList(Context context, List<NewsCategoryBean> list, int moduleType) {
		DataBaseHelper helper = open(context, moduleType);
		SQLiteDatabase db = helper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and all inserts share one transaction, so if any step throws the old
			// categories are kept.
			db.delete(InfobDababase.categoryTable(moduleType), null, null);
			for (int i = 0; i < list.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("categoryid", list.get(i).getCategoryID());
				values.put("categoryname", list.get(i).getCategoryName());
				// For example, a list A, B, C stores orders 0, 1, 2 and reads back as A, B, C.
				values.put("orders", i);
				db.insert(InfobDababase.categoryTable(moduleType), null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
	}
}
