/*
 * Process-wide singleton that holds the stack of open screens, plus static helpers for starting
 * screens, building URLs, checking the network and reading the current user. UI screens add
 * themselves to ActivityStack in onCreate and remove themselves in onDestroy, so getTopActivity is
 * the most recently created live screen. startNewActivity and ActivityStack.startTopActivity both
 * launch from that screen.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;

import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;

import java.util.LinkedList;

/**
 * 客户端引擎：界面栈、广播、启动界面、当前用户
 */
public class Engine {
	private static final Engine instance = new Engine();
	private final ActivityStack activityManager = new ActivityStack();

	public static Engine getInstance() {
		return instance;
	}

	public ActivityStack getActivityManager() {
		return activityManager;
	}

	public BroadcastSender getBroadcastSender(Context context) {
		return new BroadcastSender(context);
	}

	/**
	 * Appends ScreenWidth and ScreenHeight, after "?" or "&" as the url needs.
	 */
	public static String getUrlWithClientPar(String url, int width, int height) {
		// For example, "list" with 480 and 800 gives "list?ScreenWidth=480&ScreenHeight=800", and
		// "list?p=2" gives "list?p=2&ScreenWidth=480&ScreenHeight=800".
		return url + (url.contains("?") ? "&" : "?") + "ScreenWidth=" + width
				+ "&ScreenHeight=" + height;
	}

	public static void startSecondActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	/**
	 * Starts cls from the top screen as a first-level screen and closes the top screen.
	 */
	public static void startNewActivity(Class<?> cls, Intent intent) {
		Activity top = instance.activityManager.getTopActivity();
		// With no registered screen, for example before any UI has run onCreate, the intent is
		// dropped without a word.
		if (top == null) {
			return;
		}
		intent.setClass(top, cls);
		// UI.isFirstLevel reads this extra back in the new screen.
		intent.putExtra("first_level", true);
		top.startActivity(intent);
		// Finishing the old top replaces it instead of stacking on it; its onDestroy then removes
		// it from the stack.
		top.finish();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			LogManager.logEx(e);
			// 0 stands for an unreadable version, and it is then what GetClientParams sends as
			// VersionCode.
			return 0;
		}
	}

	public static void viewUrl(Context context, String url, String title) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.putExtra("title", title);
		// NEW_TASK lets this start from a context that is not an Activity, such as the
		// application.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static boolean hasInternet(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing service and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static User getMe(Context context) {
		// A new User is built on each call from the id now held in preferences, so it reflects
		// whatever GetClientParams stored last.
		return new User(new PreferencesManager(context).getUserId(""));
	}

	/**
	 * 当前用户
	 */
	public static class User {
		private final String msisdn;

		User(String msisdn) {
			this.msisdn = msisdn;
		}

		public String getMsisdn() {
			return msisdn;
		}
	}

	/**
	 * 打开的界面，最后打开的在顶
	 */
	public static class ActivityStack {
		/**
		 * Oldest first, so getLast is the top screen. All list access is synchronized, so calls
		 * from different threads do not corrupt the list.
		 */
		private final LinkedList<Activity> activities = new LinkedList<Activity>();

		public synchronized void add(Activity activity) {
			activities.add(activity);
		}

		public synchronized void remove(Activity activity) {
			activities.remove(activity);
		}

		public synchronized Activity getTopActivity() {
			return activities.isEmpty() ? null : activities.getLast();
		}

		public void startTopActivity(Class<?> cls, Bundle extras) {
			Activity top = getTopActivity();
			if (top != null) {
				Intent intent = new Intent(top, cls);
				if (extras != null) {
					intent.putExtras(extras);
				}
				top.startActivity(intent);
			}
		}

		public synchronized void finishAll() {
			// Loops over a copy so finishing screens cannot change the list under the loop. clear
			// then empties it at once, so the later onDestroy removals find nothing left to
			// remove.
			for (Activity activity : new LinkedList<Activity>(activities)) {
				activity.finish();
			}
			activities.clear();
		}
	}
}
