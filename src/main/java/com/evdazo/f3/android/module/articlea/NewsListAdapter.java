/*
 * Binds NewsListBean rows to the news item layout and gives each row three actions. A tap marks
 * the item read in memory, in the row colour and in the database, then opens its content page. A
 * long press opens a share menu, and the star checkbox stores the favourite flag. setNewsList only
 * swaps the list reference, so callers follow it with notifyDataSetChanged, as the screens here
 * do. A non-empty topTitle overrides the page title and the share label.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.ShareMenu;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯列表：点击打开内容并记为已读，长按分享，星标收藏
 */
public class NewsListAdapter extends BaseAdapter {
	private final Context context;
	private final String topTitle;
	private final int moduleType;
	/**
	 * Starts empty, so the list can be shown before setNewsList has been called.
	 */
	private List<NewsListBean> newsList = new ArrayList<NewsListBean>();

	public NewsListAdapter(Context context, String topTitle, int moduleType) {
		this.context = context;
		this.topTitle = topTitle;
		this.moduleType = moduleType;
	}

	public void setNewsList(List<NewsListBean> newsList) {
		this.newsList = newsList;
	}

	public List<NewsListBean> getNewsList() {
		return newsList;
	}

	@Override
	public int getCount() {
		// setNewsList accepts any reference, including null, so the count treats null as an empty
		// list.
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The server message ID serves as the row ID.
		return newsList.get(position).getMsgID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Recycled rows are reused as they are; the star and row listeners below are replaced
			// on every bind, so a reused row never keeps the handlers of its previous bean.
			convertView = LayoutInflater.from(context).inflate(R.layout.module_articlea_news_item, null);
		}
		final NewsListBean bean = newsList.get(position);
		final TextView title = (TextView) convertView.findViewById(R.id.news_item_title);
		title.setText(bean.getTitle());
		// Read items are drawn grey and unread items black; a tap applies grey at once, without a
		// rebind.
		title.setTextColor(bean.isRead() ? Color.GRAY : Color.BLACK);
		((TextView) convertView.findViewById(R.id.news_item_description)).setText(bean.getDescription());
		((TextView) convertView.findViewById(R.id.news_item_source)).setText(bean.getSource());
		((TextView) convertView.findViewById(R.id.news_item_time)).setText(bean.getAddTime());
		final CheckBox star = (CheckBox) convertView.findViewById(R.id.news_item_star);
		star.setChecked(bean.isCollect());
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The CheckBox has already toggled when onClick runs, so isChecked gives the new
				// state, which is written both to the bean and to the database.
				bean.setCollect(star.isChecked());
				NewsListManager.updateMsgIsCollect(bean.getMsgID(), context, moduleType, star.isChecked());
			}
		});
		// The same content URL is used for opening the item and for sharing it, e.g. MsgID 42 with
		// moduleType 9 gives "...?MsgID=42&ModuleType=9".
		final String url = Constants.GET_NEWS_GetNewsContent_PATH + "?MsgID=" + bean.getMsgID()
				+ "&ModuleType=" + moduleType;
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bean.setRead(true);
				title.setTextColor(Color.GRAY);
				NewsListManager.updateMsgIsRead(bean.getMsgID(), context, moduleType);
				// When topTitle is null or empty, the opened page is titled with the item's own
				// title.
				Engine.viewUrl(context, url, StringUtil.isNullOrEmpty(topTitle) ? bean.getTitle() : topTitle);
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new ShareMenu(context, bean.getTitle(), bean.getDescription(), url, "",
						StringUtil.isNullOrEmpty(topTitle) ? "资讯" : topTitle, 1).showShareMenu();
				return true;
			}
		});
		return convertView;
	}
}
