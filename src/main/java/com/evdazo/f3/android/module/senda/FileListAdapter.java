/*
 * Lists attachment entries from NewEditUI.ListFileInfo in the platform's two-line item layout,
 * with the file name on top and the type label and size below. The adapter reads the caller's own
 * ArrayList on every call, so changes the caller makes appear after notifyDataSetChanged. CameraUI
 * shares formatSize to produce its size text.
 */
package com.evdazo.f3.android.module.senda;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;

import java.util.ArrayList;

/**
 * 附件列表：类型、文件名、大小
 */
public class FileListAdapter extends BaseAdapter {
	private static final String[] TYPES = { "", "图片", "语音", "视频", "文件" };
	private final Context context;
	private final ArrayList<NewEditUI.ListFileInfo> itemList;

	public FileListAdapter(Context context, ArrayList<NewEditUI.ListFileInfo> itemList, ListView listView) {
		this.context = context;
		this.itemList = itemList;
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
		// Rows have no ID of their own, so the position serves as the ID.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NewEditUI.ListFileInfo info = itemList.get(position);
		// Types outside 1 to TYPES.length - 1, including 0 and negative values, fall back to the
		// attachment type, so TYPES is never indexed with them.
		int type = info.getType() > 0 && info.getType() < TYPES.length ? info.getType() : Constants.NEW_EDIT_FILE_TYPE_ATTA;
		((TextView) convertView.findViewById(android.R.id.text1)).setText(info.getFileName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(TYPES[type] + "  " + info.getFileSize());
		return convertView;
	}

	/**
	 * A size as the capture screens show it: one decimal, truncated, "K" up to 1024 KB, then "M".
	 */
	public static String formatSize(long bytes) {
		// Whole kilobytes come from integer division before the check. For example, 1,100 bytes
		// gives 1.07421875, cut to "1.0K", and 2,097,152 bytes gives 2048 KB, which is over 1024,
		// so it becomes "2.0M".
		String temp = (bytes / 1024) > 1024 ? String.valueOf(bytes / 1024 / 1024d) : String.valueOf(bytes / 1024d);
		return temp.substring(0, temp.indexOf(".") + 2) + ((bytes / 1024) > 1024 ? "M" : "K");
	}
}
