/*
 * Stores and queries messages in the t_msg table, and takes pushed messages from arrival through
 * download to a status-bar notice. Reads go through query, which maps each row with read in the
 * column order of COLUMNS; every read or write opens its own DataBaseHelper and closes it
 * afterwards. A push calls receiveMessage, which skips ids already stored, inserts a row at
 * downloading status, fetches the details with download, then posts a notice. Changes that affect
 * lists end in broadcasts so the outbox and inbox reload, and the editor is opened through
 * openEditor with the message and an edit type.
 */
package com.evdazo.f3.android.module.senda;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.module.pushb.InboxIconUI;
import com.evdazo.f3.android.module.pushb.TTMessageNotify;
import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.FileUtils;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec600193.android.R;

import java.util.List;

import org.w3c.dom.Document;

/**
 * 消息存取（t_msg）：发出和收到的消息
 */
public class TTMsgManager {
	/**
	 * The order here must match the indices read uses: id is 0, mailid 1, up to isprivate at 16.
	 * The table's try_number column is not selected.
	 */
	private static final String COLUMNS = "id, mailid, msgtype, fromuserid, touserid, subject, content,"
			+ " attachments, attachmentid, status, time, locked, report, edittype, forwardid, received,"
			+ " isprivate";

	/**
	 * Columns 11, 12 and 15 hold flags; any value other than 1 reads as false.
	 */
	private static TTMessage read(Cursor c) {
		TTMessage m = new TTMessage();
		m.setId(c.getInt(0));
		m.setTtId(c.getString(1));
		m.setMsgType(c.getInt(2));
		m.setFromUserId(c.getString(3));
		m.setToUserId(c.getString(4));
		m.setSubject(c.getString(5));
		m.setContent(c.getString(6));
		m.setAttachments(c.getString(7));
		m.setAttachmentId(c.getString(8));
		m.setStatus(c.getInt(9));
		m.setTime(c.getLong(10));
		m.setLocked(c.getInt(11) == 1);
		m.setReport(c.getInt(12) == 1);
		m.setEditType(c.getInt(13));
		m.setForwardId(c.getString(14));
		m.setReceived(c.getInt(15) == 1);
		m.setIsPrivate(c.getInt(16));
		return m;
	}

	/**
	 * Adds the rows matching where to list, in the given order; returns how many matched.
	 */
	private static int query(Context context, String where, String[] args, List<TTMessage> list) {
		DataBaseHelper helper = new DataBaseHelper(context);
		Cursor c = helper.getReadableDatabase().rawQuery(
				"SELECT " + COLUMNS + " FROM t_msg WHERE " + where, args);
		int count = 0;
		while (c.moveToNext()) {
			list.add(read(c));
			count++;
		}
		// Closed before returning, so the TTMessage objects added to list stay usable without an
		// open cursor.
		c.close();
		helper.close();
		return count;
	}

	private static TTMessage first(Context context, String where, String[] args) {
		List<TTMessage> list = new java.util.ArrayList<TTMessage>();
		// LIMIT 1 is appended, so where must not already end in its own LIMIT.
		query(context, where + " LIMIT 1", args, list);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Inserts a message whose id is 0, setting its id; otherwise rewrites the stored row.
	 */
	public static void saveMessage(Context context, TTMessage msg) {
		ContentValues v = new ContentValues();
		// mailid comes from getMailId, that is the ttId field; id is not put, so the row keeps or
		// receives its own key.
		v.put("mailid", msg.getMailId());
		v.put("msgtype", msg.getMsgType());
		v.put("fromuserid", msg.getFromUserId());
		v.put("touserid", msg.getToUserId());
		v.put("subject", msg.getSubject());
		v.put("content", msg.getContent());
		v.put("attachments", msg.getAttachments());
		v.put("attachmentid", msg.getAttachmentId());
		v.put("status", msg.getStatus());
		v.put("time", msg.getTime());
		v.put("locked", msg.isLocked() ? 1 : 0);
		v.put("report", msg.isReport() ? 1 : 0);
		v.put("edittype", msg.getEditType());
		v.put("forwardid", msg.getForwardId());
		v.put("received", msg.isReceived() ? 1 : 0);
		v.put("isprivate", msg.getIsPrivate());
		DataBaseHelper helper = new DataBaseHelper(context);
		if (msg.getId() == 0) {
			// insert returns the new row id, which becomes the message's id so later saves of the
			// same object update this row.
			msg.setId((int) helper.getWritableDatabase().insert("t_msg", null, v));
		} else {
			// An id that matches no row changes nothing here; no insert happens in that case.
			helper.getWritableDatabase().update("t_msg", v, "id = ?",
					new String[] { String.valueOf(msg.getId()) });
		}
		helper.close();
	}

	public static TTMessage getMessageByPrimary(Context context, String id) {
		return first(context, "id = ?", new String[] { id });
	}

	public static void updateMessageById(Context context, int id, String column, String value) {
		ContentValues values = new ContentValues();
		// The value goes in as a string; SQLite's column affinity stores "1" in an INTEGER column
		// as the number 1.
		values.put(column, value);
		updateMessageById(context, id, values);
	}

	public static void updateMessageById(Context context, int id, ContentValues values) {
		DataBaseHelper helper = new DataBaseHelper(context);
		helper.getWritableDatabase().update("t_msg", values, "id = ?",
				new String[] { String.valueOf(id) });
		helper.close();
	}

	public static void deleteMessage(Context context, int id) {
		DataBaseHelper helper = new DataBaseHelper(context);
		helper.getWritableDatabase().delete("t_msg", "id = ?", new String[] { String.valueOf(id) });
		helper.close();
	}

	public static void deleteMessages(Context context, List<String> ids) {
		for (String id : ids) {
			// Ids that aren't numbers become 0, which matches no row because AUTOINCREMENT keys
			// start at 1.
			deleteMessage(context, StringUtil.convertToInt(id, 0));
		}
	}

	/**
	 * Takes file system paths and removes each with all it holds; no t_msg rows are touched.
	 */
	public static void deleteFolders(List<String> folders) {
		for (String folder : folders) {
			FileUtils.deleteFile(folder);
		}
	}

	public static void lockMessage(Context context, int id, int locked) {
		updateMessageById(context, id, "locked", String.valueOf(locked));
		// The refresh follows the write so both lists reload with the new value.
		refresh(context);
	}

	public static void setReadMessage(Context context, int id, int status) {
		updateMessageById(context, id, "status", String.valueOf(status));
		refresh(context);
	}

	/** Tells the outbox and the inbox to reload. */
	private static void refresh(Context context) {
		BroadcastSender sender = new BroadcastSender(context);
		sender.broadcast(Constants.BROADCAST_REFRESH_INBOX_LIST);
		sender.broadcast(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
	}

	/**
	 * Adds one page of the messages not received (sent ones and drafts), newest first; true when
	 * more follow.
	 */
	public static boolean getSendMessageList(Context context, List<TTMessage> list, int pageSize, int offset) {
		// Asks for one row more than a page: with pageSize 10 and offset 20 it reads up to 11 rows
		// starting at the 21st, and an 11th row means another page exists.
		int found = query(context, "received = 0 ORDER BY time DESC, id DESC LIMIT ? OFFSET ?",
				new String[] { String.valueOf(pageSize + 1), String.valueOf(offset) }, list);
		if (found > pageSize) {
			// The extra row is dropped so list gains at most pageSize items; the next call with
			// offset + pageSize returns it again.
			list.remove(list.size() - 1);
			return true;
		}
		return false;
	}

	/**
	 * The content as a short subject: tags such as [/img=...] dropped, at most 20 characters.
	 */
	public static String formatSubject(String content) {
		// The pattern removes each run from "[/" to the next "]": "hi [/img=a.png] there" becomes
		// "hi  there" before trimming.
		String text = content.replaceAll("\\[/[^\\]]*\\]", "").trim();
		// A 25-character text gives its first 20 characters plus "...", 23 in all; 20 or fewer are
		// kept whole.
		return text.length() > 20 ? text.substring(0, 20) + "..." : text;
	}

	public static void viewMessage(Context context, TTMessage msg, Class<?> from) {
		// Only a received message whose download is done moves to read; failed or still
		// downloading ones keep their status.
		if (msg.isReceived() && msg.getStatus() == Constants.MSG_STATUS_DOWNLOAD_DONE) {
			setReadMessage(context, msg.getId(), Constants.MSG_STATUS_READED);
			// The in-memory copy is changed too, so the editor receives the read status without
			// reloading the row.
			msg.setStatus(Constants.MSG_STATUS_READED);
		}
		openEditor(context, msg, Constants.MSG_EDIT_TYPE_DRAFT);
	}

	public static void replyMessage(Context context, TTMessage msg) {
		openEditor(context, msg, Constants.MSG_EDIT_TYPE_REPLY);
	}

	public static void forwardMessage(Context context, TTMessage msg) {
		openEditor(context, msg, Constants.MSG_EDIT_TYPE_FORWARD);
	}

	private static void openEditor(Context context, TTMessage msg, int type) {
		Intent intent = new Intent(context, NewEditUI.class);
		// TTMessage is Serializable, so the whole message travels in the intent under "item".
		intent.putExtra("item", msg);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	// <--------- 接收（pushb） --------->

	/**
	 * Stores a pushed message not stored yet, fetches its details and tells the inbox; a failed
	 * fetch leaves it at status 60 for continueDownloadMsg.
	 */
	public static void receiveMessage(Context context, TTMessageNotify notify) {
		// A mailid already stored as received makes a repeated push do nothing: no new row,
		// download or notice.
		if (getMessagebyMsgID(context, notify.getMsgContent(), true) != null) {
			return;
		}
		TTMessage msg = new TTMessage();
		msg.setTtId(notify.getMsgContent());
		// The sender id doubles as the message type; a non-numeric sender gives type 0.
		msg.setMsgType(StringUtil.convertToInt(notify.getFromUserId(), 0));
		msg.setFromUserId(notify.getFromUserId());
		msg.setReceived(true);
		msg.setStatus(Constants.MSG_STATUS_DOWNLOADING);
		msg.setTime(System.currentTimeMillis());
		// Saving first gives the message its row id, so the save inside download updates this row
		// rather than inserting a second one.
		saveMessage(context, msg);
		// Runs on the calling thread and blocks on the network, up to the 30-second connect and
		// read timeouts of Response.execute.
		download(context, msg);
		// The notice shows the subject that download filled in; after a failed fetch the subject
		// is still null.
		notifyArrival(context, msg);
	}

	/**
	 * Fetches the details from PushB ReceiveNMS and stores them: status 80, or 60 on failure.
	 */
	private static void download(Context context, final TTMessage msg) {
		ContentValues values = new ContentValues();
		// Form fields for the ReceiveNMS call; MsgID is the server id that the push carried.
		values.put("LoginMsisdn", new PreferencesManager(context).getUserId(""));
		values.put("ECID", "600193");
		values.put("MsgID", msg.getMailId());
		Response response = new Response() {
			// Fills msg directly while parsing, so a success leaves subject, content, privacy and
			// send time on the object saved below.
			@Override
			public Response parseXML(Document doc) {
				Response resp = new Response();
				getDefaultNode(doc, resp);
				if (resp.isResult()) {
					msg.setSubject(getNodeByTagName(doc, "Subject"));
					msg.setContent(getNodeByTagName(doc, "Content"));
					msg.setIsPrivate(StringUtil.convertToInt(getNodeByTagName(doc, "IsPrivate"), 0));
					try {
						// SendTime is read in the default time zone as yyyy-MM-dd HH:mm:ss; when
						// it is missing or malformed, the arrival time set earlier stays.
						msg.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
								.parse(getNodeByTagName(doc, "SendTime")).getTime());
					} catch (Exception e) {
						LogManager.logEx(e);
					}
				}
				return resp;
			}
		};
		response = response.execute(Constants.getModuleInterfaceServer(context)
				+ Constants.PUSHB_INTERFACE_ReceiveNMS_XMLINFO, values);
		// A null response, from a connection or parse failure, counts as failed just like a Result
		// other than 1 or true.
		msg.setStatus(response != null && response.isResult() ? Constants.MSG_STATUS_DOWNLOAD_DONE
				: Constants.MSG_STATUS_DOWNLOAD_FAIL);
		saveMessage(context, msg);
		// Only the PushB inbox is told to reload here.
		new BroadcastSender(context).broadcast(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
	}

	/** Status-bar notice id 0, which InboxIconUI cancels. */
	private static void notifyArrival(Context context, TTMessage msg) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// From API 26 a notice needs a channel; creating an existing channel id again doesn't add
		// a second channel, so this runs on every arrival.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("push", "消息推送",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, "push");
		} else {
			builder = new Notification.Builder(context);
		}
		Intent open = new Intent(context, InboxIconUI.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Always id 0, so each arrival replaces the previous notice instead of stacking a new one.
		nm.notify(0, builder.setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getString(R.string.Global_AppName))
				.setContentText(msg.getSubject()).setAutoCancel(true)
				.setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
				.build());
		((App) context.getApplicationContext()).setNotify_State(1);
	}

	/** Fetches a received message again, off the calling thread. */
	public static void continueDownloadMsg(final Context context, final TTMessage msg) {
		new Thread() {
			public void run() {
				// The application context keeps the thread from holding an activity; download
				// itself saves the result and broadcasts.
				download(context.getApplicationContext(), msg);
			}
		}.start();
	}

	/**
	 * Server ids of sent messages that asked for a report, joined by commas.
	 */
	public static String getSendReportMsgIds(Context context) {
		List<TTMessage> list = new java.util.ArrayList<TTMessage>();
		// Missing or empty server ids are skipped: ids a1 and b2 give "a1,b2", and no matching
		// rows give "".
		query(context, "received = 0 AND report = 1 AND mailid IS NOT NULL AND mailid <> ''", null, list);
		StringBuilder ids = new StringBuilder();
		for (TTMessage m : list) {
			// A comma goes only before the second and later ids.
			ids.append(ids.length() == 0 ? "" : ",").append(m.getMailId());
		}
		return ids.toString();
	}

	/** Every received message, newest first. */
	public static void getReceivedMessages(Context context, List<TTMessage> list) {
		query(context, "received = 1 ORDER BY time DESC, id DESC", null, list);
	}

	public static TTMessage getMessagebyMsgID(Context context, String ttId, boolean received) {
		// received is matched as "1" or "0", so a sent and a received message can share a mailid
		// without clashing.
		return first(context, "mailid = ? AND received = ?", new String[] { ttId, received ? "1" : "0" });
	}

	/**
	 * Adds the received messages of a type, newest first.
	 */
	public static void getMessagesByMsgType(Context context, String typeId, List<TTMessage> list) {
		query(context, "received = 1 AND msgtype = ? ORDER BY time DESC, id DESC", new String[] { typeId }, list);
	}
}
