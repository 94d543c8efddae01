package com.evdazo.f3.android.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

/**
 * 发送应用内广播
 */
public class BroadcastSender {
	private final Context context;

	public BroadcastSender(Context context) {
		this.context = context;
	}

	public void broadcast(String action) {
		broadcast(action, null);
	}

	/**
	 * Each value goes with the intent as a string extra under its key.
	 */
	public void broadcast(String action, ContentValues values) {
		Intent intent = new Intent(action);
		if (values != null) {
			for (String key : values.keySet()) {
				intent.putExtra(key, values.getAsString(key));
			}
		}
		context.sendBroadcast(intent);
	}
}
