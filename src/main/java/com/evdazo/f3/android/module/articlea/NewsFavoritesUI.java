/*
 * Shows this module's favourite news items in a plain list and reloads them from the database each
 * time the screen resumes, so stars toggled in other screens appear here.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.Bundle;
import android.widget.ListView;

import com.evdazo.f3.android.corea.ui.UI;

/**
 * 我的收藏：本模块收藏的资讯
 */
public class NewsFavoritesUI extends UI {
	private NewsListAdapter adapter;
	private int moduleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ListView list = new ListView(this);
		setContentView(list);
		super.onCreate(savedInstanceState);
		setTitle("我的收藏");
		moduleType = getIntent().getIntExtra("module_type", 9);
		adapter = new NewsListAdapter(this, "", moduleType);
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Category "0", a page size of Integer.MAX_VALUE, offset 0 and minMsgId 0 together fetch
		// every stored favourite of the module, newest first.
		adapter.setNewsList(NewsListManager.getNewsListFromDB(this, "0", Integer.MAX_VALUE, 0, 0,
				true, moduleType));
		adapter.notifyDataSetChanged();
	}
}
