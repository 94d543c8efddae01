/*
 * Writes debug and error lines to logcat under a fixed tag, a given tag or a class's simple name.
 */
package com.evdazo.f3.android.util.base;

import android.util.Log;

/**
 * 调试日志
 */
public class LogUtil {
	private static final String TAG = "F3";

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		// String.valueOf makes a null message log as "null".
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(Class<?> cls, String msg) {
		// The simple name drops the package, so com.x.Foo logs under "Foo".
		d(cls.getSimpleName(), msg);
	}

	public static void e(Class<?> cls, String msg) {
		Log.e(cls.getSimpleName(), String.valueOf(msg));
	}
}
