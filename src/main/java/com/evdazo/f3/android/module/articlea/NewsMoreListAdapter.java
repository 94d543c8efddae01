/*
 * Adapts a list of news categories for a list view, with one row per NewsCategoryBean that shows
 * its category name. Recycled rows keep a view holder in their tag, so the name TextView is looked
 * up only when a row is first inflated. setNewsList only swaps the list reference, so callers must
 * call notifyDataSetChanged themselves. Item IDs are simply row positions.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec600193.android.R;

import java.util.List;

public class NewsMoreListAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private List<NewsCategoryBean> newsCatagoryList;
	
	public NewsMoreListAdapter(Context context,List<NewsCategoryBean> newsCatagoryList){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.newsCatagoryList = newsCatagoryList;
	}
	
	public void setNewsList(List<NewsCategoryBean> newsCatagoryList){
		this.newsCatagoryList = newsCatagoryList;
	}
	
	public List<NewsCategoryBean> getNewsList(){
		return newsCatagoryList;
	}
	
	@Override
	public int getCount() {
		return newsCatagoryList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsCatagoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsMoreViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.module_articlea_more_item, null);
			holder = new NewsMoreViewHolder();
			holder.tv = (TextView) convertView.findViewById(R.id.categoryName);
			convertView.setTag(holder);
		} else {
			holder = (NewsMoreViewHolder) convertView.getTag();
		}
		// Runs for both new and recycled rows, so a reused row always shows the name for its
		// current position.
		holder.tv.setText(newsCatagoryList.get(position).getCategoryName());
		return convertView;
	}
	
	/**
	 * Stored as the row's tag; it holds the name TextView found once at inflation.
	 */
	class NewsMoreViewHolder{
		TextView tv;
	}

}
