/*
 * Reads and replaces the rows of t_company_app, the local copy of the company app list.
 * replaceComAppList is called after SynComAppThread gets a successful reply, and getComAppList
 * reads the rows back as TTCompanyApp objects in ascending id order. Each method opens its own
 * DataBaseHelper and closes it before returning.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.List;

/**
 * 企业应用存取（t_company_app）
 */
public class TTCompanyAppMananger {

	/**
	 * Refills list with the stored apps, in id order, and returns it.
	 */
	public static List<TTCompanyApp> getComAppList(Context context, List<TTCompanyApp> list) {
		// The caller's list is emptied first, so after a failed query it holds no old entries,
		// only rows read before the error.
		list.clear();
		DataBaseHelper helper = new DataBaseHelper(context);
		try {
			Cursor c = helper.getReadableDatabase().rawQuery(
					"SELECT id, appname, iconkey, url, nativetype, moduleid, interfaceurl, moduletype"
							+ " FROM t_company_app ORDER BY id", null);
			while (c.moveToNext()) {
				TTCompanyApp app = new TTCompanyApp();
				// Column indexes follow the SELECT list, from 0 for id to 7 for moduletype.
				app.setId(c.getInt(0));
				app.setAppName(c.getString(1));
				app.setIconKey(c.getString(2));
				app.setUrl(c.getString(3));
				app.setNativeType(c.getString(4));
				app.setModuleId(c.getInt(5));
				app.setInterfaceUrl(c.getString(6));
				app.setModuleType(c.getString(7));
				list.add(app);
			}
			c.close();
		} catch (Exception e) {
			// Errors are logged, not thrown, so callers cannot tell a failed read from an empty
			// table.
			LogManager.logEx(e);
		} finally {
			helper.close();
		}
		return list;
	}

	/**
	 * Replaces every stored app with these.
	 */
	public static void replaceComAppList(Context context, List<TTCompanyApp> list) {
		DataBaseHelper helper = new DataBaseHelper(context);
		SQLiteDatabase db = helper.getWritableDatabase();
		// The delete and all inserts share one transaction. If any step throws, endTransaction
		// runs without setTransactionSuccessful, everything rolls back and the old rows stay.
		db.beginTransaction();
		try {
			db.delete("t_company_app", null, null);
			for (TTCompanyApp app : list) {
				ContentValues values = new ContentValues();
				values.put("id", app.getId());
				values.put("appname", app.getAppName());
				values.put("iconkey", app.getIconKey());
				values.put("url", app.getUrl());
				values.put("nativetype", app.getNativeType());
				values.put("moduleid", app.getModuleId());
				values.put("interfaceurl", app.getInterfaceUrl());
				values.put("moduletype", app.getModuleType());
				db.insert("t_company_app", null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
	}
}
