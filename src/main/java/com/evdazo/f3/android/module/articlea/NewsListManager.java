/*
 * Reads and writes news rows in the per-module table named by InfobDababase.newsTable. Each call
 * opens its own DataBaseHelper through NewsCatagoryManager.open and closes it before returning, so
 * no connection is shared between calls. Queries build a WHERE clause with ? placeholders, bind
 * every value as a string, and map the selected columns by position into NewsListBean. The save
 * path never writes isread or iscollect, so the flags kept on the device survive refreshes;
 * updateMsgIsRead and updateMsgIsCollect are the ones that set them.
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
 * 资讯条目存取。Category "0" stands for every category.
 */
public class NewsListManager {
	/**
	 * The column order must match the cursor indices 0 to 11 that query reads.
	 */
	private static final String COLUMNS = "msgid, version, categoryid, msgtype, title, description,"
			+ " iconfileid, ordernum, source, addtime, iscollect, isread";

	/**
	 * One page of stored rows, newest first: below minMsgId when it is above 0, and only
	 * favourites when isCollect.
	 */
	public static List<NewsListBean> getNewsListFromDB(Context context, String categoryId,
			int pageSize, int offset, int minMsgId, boolean isCollect, int moduleType) {
		// The always-true start lets each optional condition be appended with a leading AND.
		StringBuilder where = new StringBuilder("1 = 1");
		List<String> args = new ArrayList<String>();
		if (categoryId != null && !"0".equals(categoryId)) {
			where.append(" AND categoryid = ?");
			args.add(categoryId);
		}
		if (minMsgId > 0) {
			where.append(" AND msgid < ?");
			args.add(String.valueOf(minMsgId));
		}
		if (isCollect) {
			where.append(" AND iscollect = 1");
		}
		// LIMIT and OFFSET come after all conditions, so their values go last. For example,
		// category "5", minMsgId 120, pageSize 20 and offset 0 bind ["5", "120", "20", "0"].
		args.add(String.valueOf(pageSize));
		args.add(String.valueOf(offset));
		return query(context, moduleType, where + " ORDER BY msgid DESC LIMIT ? OFFSET ?",
				args.toArray(new String[args.size()]));
	}

	/**
	 * Stored rows of the category whose title holds the keyword, newest first.
	 */
	public static List<NewsListBean> searchNews(Context context, String categoryId, String keyword,
			int moduleType) {
		if (categoryId == null || "0".equals(categoryId)) {
			// Wrapping the keyword in % matches it anywhere in the title; any % or _ inside the
			// keyword also act as LIKE wildcards.
			return query(context, moduleType, "title LIKE ? ORDER BY msgid DESC",
					new String[] { "%" + keyword + "%" });
		}
		return query(context, moduleType, "categoryid = ? AND title LIKE ? ORDER BY msgid DESC",
				new String[] { categoryId, "%" + keyword + "%" });
	}

	private static List<NewsListBean> query(Context context, int moduleType, String where, String[] args) {
		List<NewsListBean> list = new ArrayList<NewsListBean>();
		DataBaseHelper helper = NewsCatagoryManager.open(context, moduleType);
		Cursor c = helper.getReadableDatabase().rawQuery("SELECT " + COLUMNS + " FROM "
				+ InfobDababase.newsTable(moduleType) + " WHERE " + where, args);
		// No matching rows yields an empty list rather than null.
		while (c.moveToNext()) {
			NewsListBean bean = new NewsListBean(c.getInt(0), c.getInt(1), c.getInt(2), c.getInt(3),
					c.getString(4), c.getString(5), c.getInt(6), c.getInt(7), c.getString(8),
					c.getString(9), c.getInt(10) == 1);
			bean.setRead(c.getInt(11) == 1);
			list.add(bean);
		}
		c.close();
		helper.close();
		return list;
	}

	/**
	 * Stores the rows and returns how many of them are stored. A refresh (append false) rewrites
	 * rows already stored; append adds only rows not stored yet. Read and favourite flags stay,
	 * and a row already stored hands them to its bean.
	 */
	public static int saveNewsListToDB(Context context, List<NewsListBean> list, int moduleType,
			boolean append) {
		if (list == null) {
			return 0;
		}
		int saved = 0;
		// All rows are written in one transaction. If any row throws, setTransactionSuccessful is
		// skipped, so endTransaction rolls back every row, and the helper is still closed.
		DataBaseHelper helper = NewsCatagoryManager.open(context, moduleType);
		SQLiteDatabase db = helper.getWritableDatabase();
		String table = InfobDababase.newsTable(moduleType);
		db.beginTransaction();
		try {
			for (NewsListBean bean : list) {
				ContentValues values = new ContentValues();
				values.put("version", bean.getVersion());
				values.put("categoryid", bean.getCategoryID());
				values.put("msgtype", bean.getMsgType());
				values.put("title", bean.getTitle());
				values.put("description", bean.getDescription());
				values.put("iconfileid", bean.getIconFileID());
				values.put("ordernum", bean.getOrderNum());
				values.put("source", bean.getSource());
				values.put("addtime", bean.getAddTime());
				String[] id = { String.valueOf(bean.getMsgID()) };
				// The stored row is looked up by msgid first. Its read and favourite flags are
				// copied into the bean, so the caller's beans show what the device already knows.
				Cursor c = db.rawQuery("SELECT isread, iscollect FROM " + table + " WHERE msgid = ?", id);
				boolean stored = c.moveToFirst();
				if (stored) {
					bean.setRead(c.getInt(0) == 1);
					bean.setCollect(c.getInt(1) == 1);
				}
				c.close();
				if (!stored) {
					// msgid is put only for an insert, because an update finds its row by msgid.
					values.put("msgid", bean.getMsgID());
					db.insert(table, null, values);
				} else if (!append) {
					db.update(table, values, "msgid = ?", id);
				}
				// Every bean is counted whether it was inserted, updated or skipped, so a
				// successful call returns list.size().
				saved++;
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			helper.close();
		}
		return saved;
	}

	/**
	 * Keeps the newest rows of the category, and every favourite.
	 */
	public static void clearMsg(Context context, String categoryId, int keep, int moduleType) {
		DataBaseHelper helper = NewsCatagoryManager.open(context, moduleType);
		String table = InfobDababase.newsTable(moduleType);
		// The subquery picks the newest keep msgids of the category, and every other non-favourite
		// row of that category is deleted. For example, 80 non-favourite rows with keep 50 lose
		// the 30 oldest.
		helper.getWritableDatabase().delete(table, "categoryid = ? AND iscollect = 0 AND msgid NOT IN"
				+ " (SELECT msgid FROM " + table + " WHERE categoryid = ? ORDER BY msgid DESC LIMIT ?)",
				new String[] { categoryId, categoryId, String.valueOf(keep) });
		helper.close();
	}

	public static void updateMsgIsRead(int msgId, Context context, int moduleType) {
		update(context, moduleType, msgId, "isread", 1);
	}

	public static void updateMsgIsCollect(int msgId, Context context, int moduleType, boolean collect) {
		update(context, moduleType, msgId, "iscollect", collect ? 1 : 0);
	}

	/**
	 * Sets one integer flag column on the row with this msgid; if no row matches, nothing changes.
	 */
	private static void update(Context context, int moduleType, int msgId, String column, int value) {
		DataBaseHelper helper = NewsCatagoryManager.open(context, moduleType);
		ContentValues values = new ContentValues();
		values.put(column, value);
		helper.getWritableDatabase().update(InfobDababase.newsTable(moduleType), values,
				"msgid = ?", new String[] { String.valueOf(msgId) });
		helper.close();
	}
}
