/*
 * Opens the app's SQLite database and creates its three tables: messages, message types and
 * enterprise apps. Each table is created with IF NOT EXISTS, so onUpgrade can rerun onCreate
 * without dropping data; that adds missing tables but never alters columns of existing ones.
 * TTMsgManager constructs one per operation and closes it when done.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 客户端数据库：消息、消息类型、企业应用。资讯表由 InfobDababase 按模块建立。
 */
public class DataBaseHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "f3_ec600193.db";
	/**
	 * Raising this makes onUpgrade run on existing installs.
	 */
	private static final int DB_VERSION = 1;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Columns map to TTMessage fields and to the indices of TTMsgManager.COLUMNS; try_number
		// has no field there.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_msg (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " mailid TEXT, msgtype INTEGER, fromuserid TEXT, touserid TEXT, subject TEXT,"
				+ " content TEXT, attachments TEXT, attachmentid TEXT, status INTEGER, time INTEGER,"
				+ " locked INTEGER DEFAULT 0, report INTEGER DEFAULT 0, edittype INTEGER DEFAULT 0,"
				+ " forwardid TEXT, received INTEGER DEFAULT 0, isprivate INTEGER DEFAULT 0,"
				+ " try_number INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_msg_type (id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ " ecid TEXT, iconkey TEXT, typeid INTEGER, typename TEXT, version INTEGER,"
				+ " orders INTEGER, status INTEGER DEFAULT 0)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_company_app (id INTEGER PRIMARY KEY,"
				+ " appname TEXT, iconkey TEXT, url TEXT, nativetype TEXT, moduleid TEXT,"
				+ " interfaceurl TEXT, moduletype TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Returns the number of rows changed, 0 when no row has this id; it opens the writable
	 * database but leaves closing to the caller.
	 */
	public int updateColumnValues(String table, int id, String column, String value) {
		ContentValues values = new ContentValues();
		values.put(column, value);
		return getWritableDatabase().update(table, values, "id = ?",
				new String[] { String.valueOf(id) });
	}
}
