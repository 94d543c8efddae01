/*
 * String helpers: null or empty checks, DOM node text, int parsing with a default, short date text
 * and MD5 hex.
 */
package com.evdazo.f3.android.util.base;

import android.content.Context;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * 字符串工具
 */
public class StringUtil {

	public static boolean isNullOrEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * The text of the node, or def when it has none.
	 */
	public static String getNodeValue(Node node, String def) {
		String text = node == null ? null : node.getTextContent();
		// Text is trimmed only when non-empty, so whitespace-only text returns "" rather than def.
		return isNullOrEmpty(text) ? def : text.trim();
	}

	public static int convertToInt(String str, int def) {
		try {
			// Null, blank or non-numeric input returns def; " 42 " gives 42 after trimming.
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/**
	 * 短日期时间文本，如 12-16 11:02
	 */
	public static String getDate(Context context, long time) {
		// Formats in the device's default time zone and drops the year.
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(time));
	}

	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255, so each byte gives two lowercase
				// hex digits, 32 in all for MD5.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// "" when MD5 or UTF-8 is unavailable.
			return "";
		}
	}
}
