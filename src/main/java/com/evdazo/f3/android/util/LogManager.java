/*
 * Logs to logcat and, for errors and info lines, appends a timestamped line to system.log under
 * Constants.TT_CRASH. write creates the folder when needed and opens the file in append mode for
 * each line; it is synchronized so lines from different threads don't interleave. readLog returns
 * the whole file, and uploadSysLog posts it with the user id and a server command id to the
 * central server, returning whether the server reported success.
 */
package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 系统日志：写入 Constants.TT_CRASH 下的一个日志文件，可回传中心服务器
 */
public class LogManager {
	private static final String TAG = "LogManager";
	private static final String LOG_FILE = "system.log";

	public static void d(String msg) {
		// Only logcat, not the file; String.valueOf turns a null message into "null".
		Log.d(TAG, String.valueOf(msg));
	}

	public static void logEx(Throwable e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		Log.e(TAG, sw.toString());
		write("ERROR " + sw);
	}

	public static void logSysInfo(String msg) {
		Log.i(TAG, String.valueOf(msg));
		write("INFO " + msg);
	}

	public static void logSysConnect(String url, boolean ok, String notice) {
		logSysInfo("CONNECT " + url + (ok ? " ok " : " failed ") + notice);
	}

	/**
	 * An Exception here, such as unwritable storage, is only logged to logcat and doesn't reach
	 * the caller.
	 */
	private static synchronized void write(String line) {
		try {
			FileUtils.createDir(Constants.TT_CRASH, true);
			FileWriter writer = new FileWriter(getLogFile(), true);
			writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
					.format(new Date()) + " " + line + "\n");
			writer.close();
		} catch (Exception e) {
			Log.e(TAG, "log not written", e);
		}
	}

	private static File getLogFile() {
		// TT_CRASH is concatenated with no separator, so it must end with one.
		return new File(Constants.TT_CRASH + LOG_FILE);
	}

	/**
	 * The whole log, "" when none is written yet.
	 */
	public static String readLog() {
		try {
			// Any read failure, a missing file included, yields "".
			return new String(Files.readAllBytes(getLogFile().toPath()),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * 回传系统日志，cmdId 为服务器指令的 Id
	 */
	public static boolean uploadSysLog(Context context, String cmdId) {
		ContentValues values = new ContentValues();
		values.put("LoginMsisdn", new PreferencesManager(context).getUserId(""));
		values.put("ECID", "600193");
		values.put("CmdId", cmdId);
		// The whole log goes in one form field, so the request grows with the file.
		values.put("Log", readLog());
		Response response = new Response().execute(
				Constants.getCentralInterfaceServer(context)
						+ Constants.INTERFACE_SUBMITSYSTEMLOG, values);
		return response != null && response.isResult();
	}
}
