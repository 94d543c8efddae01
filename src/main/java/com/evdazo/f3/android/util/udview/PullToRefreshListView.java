/*
 * Wraps a TTListView that fills this vertical layout, with a centred text header added as a list
 * header row; callers reach the list through getRefreshableView and set the header text through
 * setLastUpdatedLabel and onRefreshComplete.
 */
package com.evdazo.f3.android.util.udview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新列表：包着一个 TTListView，列表带一个头部（刷新状态和上次更新时间），
 * so list positions are one ahead of the adapter's.
 */
public class PullToRefreshListView extends LinearLayout {
	private final TTListView listView;
	private final TextView header;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new TextView(context);
		header.setPadding(0, 8, 0, 8);
		header.setGravity(android.view.Gravity.CENTER);
		listView = new TTListView(context);
		// The header row stays even when hidden; only its label collapses.
		android.widget.FrameLayout row = new android.widget.FrameLayout(context);
		row.addView(header);
		// Passing false makes the header row unselectable, so it can't be clicked as an item;
		// because it is a header, adapter position 0 is list position 1.
		listView.addHeaderView(row, null, false);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public TTListView getRefreshableView() {
		return listView;
	}

	public void setPullToRefreshEnabled(boolean enabled) {
		header.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void onRefreshComplete() {
		header.setText("");
	}

	public void setLastUpdatedLabel(CharSequence label) {
		header.setText("上次更新：" + label);
	}
}
