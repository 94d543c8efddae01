/*
 * A plain ListView that is built from a context only, with no attributes.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.widget.ListView;

/**
 * 列表视图
 */
public class TTListView extends ListView {

	public TTListView(Context context) {
		super(context);
	}
}
