/*
 * Keeps a static table of threads by name; removeThread drops an entry, and Hashtable's methods
 * are synchronized, so threads may call it at once.
 */
package com.evdazo.f3.android.util;

import java.util.Hashtable;

/**
 * 后台线程登记表，按线程名
 */
public class ThreadManager {
	private static Hashtable<String, Thread> threadTable = new Hashtable<String, Thread>();

	public static void removeThread(String name) {
		threadTable.remove(name);
	}
}
