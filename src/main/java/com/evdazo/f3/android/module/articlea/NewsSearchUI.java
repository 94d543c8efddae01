/*
 * Searches stored news titles for a keyword, limited to the category in the "catagoryID" extra, or
 * across all categories when that extra is missing or "0". Matches are listed with the shared
 * NewsListAdapter. The search runs on the click, on the UI thread.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evdazo.f3.android.corea.ui.UI;

/**
 * 资讯搜索：在本地存储的资讯标题中查找关键字
 */
public class NewsSearchUI extends UI {
	EditText keyword;
	NewsListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		keyword = new EditText(this);
		keyword.setHint("输入关键字");
		Button search = new Button(this);
		search.setText("搜索");
		ListView list = new ListView(this);
		root.addView(keyword);
		root.addView(search);
		root.addView(list);
		setContentView(root);
		super.onCreate(savedInstanceState);
		setTitle("搜索");
		final int moduleType = getIntent().getIntExtra("moduleType", 9);
		final String catagoryID = getIntent().getStringExtra("catagoryID");
		// An empty topTitle makes each opened result use its own title.
		adapter = new NewsListAdapter(this, "", moduleType);
		list.setAdapter(adapter);
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = keyword.getText().toString().trim();
				// Input that is blank after trimming shows a toast and leaves the previous results
				// on screen.
				if (text.length() == 0) {
					showToast("请输入关键字");
					return;
				}
				adapter.setNewsList(NewsListManager.searchNews(NewsSearchUI.this, catagoryID, text,
						moduleType));
				adapter.notifyDataSetChanged();
			}
		});
	}
}
