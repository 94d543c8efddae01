/*
 * Reads and writes message types in t_msg_type, and counts or marks messages in t_msg, opening a
 * new DataBaseHelper for each call and closing it before returning. Every type lookup goes through
 * query, which maps the eight selected columns by position into TTMessageType. A message counts as
 * unread when received = 1 and its status is MSG_STATUS_DOWNLOAD_DONE. setMsgStatus moves exactly
 * those rows to MSG_STATUS_READED, so getUnreadCount for that type then returns 0.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息类型存取（t_msg_type）
 */
public class TTMsgTypeManager {

	/**
	 * The caller's clause is appended after WHERE and may carry its own ORDER BY; with no matching
	 * row the result is an empty list.
	 */
	private static List<TTMessageType> query(Context context, String where, String[] args) {
		List<TTMessageType> list = new ArrayList<TTMessageType>();
		DataBaseHelper helper = new DataBaseHelper(context);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT id, ecid, iconkey, typeid, typename,"
				+ " version, orders, status FROM t_msg_type WHERE " + where, args);
		while (c.moveToNext()) {
			TTMessageType t = new TTMessageType();
			t.setId(c.getInt(0));
			t.setEcId(c.getString(1));
			t.setIconKey(c.getString(2));
			t.setTypeId(c.getInt(3));
			t.setTypeName(c.getString(4));
			t.setVersion(c.getInt(5));
			t.setOrder(c.getInt(6));
			t.setStatus(c.getInt(7));
			list.add(t);
		}
		c.close();
		helper.close();
		return list;
	}

	public static TTMessageType getMsgTypeByTypeId(Context context, String typeId) {
		List<TTMessageType> list = query(context, "typeid = ?", new String[] { typeId });
		// Returns the first row that matches, or null when none does.
		return list.isEmpty() ? null : list.get(0);
	}

	/** The stored types in their order. */
	public static List<TTMessageType> getMsgTypeList(Context context) {
		// Types with the delete status are left out; ties in orders are broken by typeid.
		return query(context, "status <> ? ORDER BY orders, typeid",
				new String[] { String.valueOf(Constants.MSGTYPE_STATUS_DELETE) });
	}

	/**
	 * Inserts a type whose id is 0, setting its id; otherwise rewrites the stored row.
	 */
	public static void saveMsgType(Context context, TTMessageType type) {
		ContentValues v = new ContentValues();
		v.put("ecid", type.getEcId());
		v.put("iconkey", type.getIconKey());
		v.put("typeid", type.getTypeId());
		v.put("typename", type.getTypeName());
		v.put("version", type.getVersion());
		v.put("orders", type.getOrder());
		v.put("status", type.getStatus());
		DataBaseHelper helper = new DataBaseHelper(context);
		if (type.getId() == 0) {
			// The new row ID, narrowed to int, becomes the type's id, so a later save updates that
			// row instead of inserting it again.
			type.setId((int) helper.getWritableDatabase().insert("t_msg_type", null, v));
		} else {
			helper.getWritableDatabase().update("t_msg_type", v, "id = ?",
					new String[] { String.valueOf(type.getId()) });
		}
		helper.close();
	}

	/**
	 * Marks every downloaded message of the type read; true when that ran.
	 */
	public static boolean setMsgStatus(Context context, String typeId) {
		DataBaseHelper helper = new DataBaseHelper(context);
		try {
			ContentValues v = new ContentValues();
			v.put("status", Constants.MSG_STATUS_READED);
			helper.getWritableDatabase().update("t_msg", v, "received = 1 AND msgtype = ? AND status = ?",
					new String[] { typeId, String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE) });
			return true;
		} catch (Exception e) {
			LogManager.logEx(e);
			return false;
		} finally {
			helper.close();
		}
	}

	/** Unread (downloaded, not read) messages of the type. */
	public static int getUnreadCount(Context context, int typeId) {
		DataBaseHelper helper = new DataBaseHelper(context);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM t_msg WHERE received = 1"
				+ " AND msgtype = ? AND status = ?", new String[] { String.valueOf(typeId),
				String.valueOf(Constants.MSG_STATUS_DOWNLOAD_DONE) });
		// COUNT(*) always returns exactly one row, so the cursor can be read without checking the
		// move.
		c.moveToFirst();
		int count = c.getInt(0);
		c.close();
		helper.close();
		return count;
	}
}
