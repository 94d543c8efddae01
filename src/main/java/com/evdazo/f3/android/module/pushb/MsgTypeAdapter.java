/*
 * Shows each type returned by TTMsgTypeManager.getMsgTypeList as a centred cell with an icon and
 * text, greyed when the type's status is 1. The unread counts are fetched once per type in
 * setItemList, one query each, and cached in an array that runs parallel to itemList. To refresh,
 * callers call setItemList again and then notifyDataSetChanged.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evdazo.f3.ec600193.android.R;

import java.util.List;

/**
 * 消息类型宫格：名称和未读数，屏蔽的类型显示为灰色
 */
public class MsgTypeAdapter extends BaseAdapter {
	private final Context context;
	private List<TTMessageType> itemList;
	/** Unread messages of each type, counted when the list is loaded. */
	private int[] unread;

	public MsgTypeAdapter(Context context) {
		this.context = context;
		setItemList();
	}

	public void setItemList() {
		itemList = TTMsgTypeManager.getMsgTypeList(context);
		// The array is sized to the list, so unread[i] always belongs to itemList.get(i).
		unread = new int[itemList.size()];
		for (int i = 0; i < unread.length; i++) {
			unread[i] = TTMsgTypeManager.getUnreadCount(context, itemList.get(i).getTypeId());
		}
	}

	@Override
	public int getCount() {
		return itemList.size();
	}

	@Override
	public Object getItem(int position) {
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return itemList.get(position).getTypeId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
		TTMessageType type = itemList.get(position);
		// A type named "News" with 3 unread shows "News (3)"; with 0 unread it shows just "News".
		view.setText(type.getTypeName() + (unread[position] > 0 ? " (" + unread[position] + ")" : ""));
		view.setGravity(Gravity.CENTER);
		view.setPadding(8, 24, 8, 24);
		view.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon, 0, 0);
		view.setTextColor(type.getStatus() == 1 ? 0xff9e9e9e : 0xff212121);
		return view;
	}
}
