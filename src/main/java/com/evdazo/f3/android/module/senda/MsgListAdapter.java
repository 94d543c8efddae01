/*
 * Supplies list rows for a list of TTMessage objects, inflating a row once and then reusing it
 * through a ViewHolder kept in the view's tag. Each bind fills the subject, time, lock icon, an
 * optional delete checkbox and a label prefix chosen first from the message direction and then
 * from its status code. The public isDelete flag and the caller's list are read only when rows are
 * bound, so changes show up once rows are bound again.
 */
package com.evdazo.f3.android.module.senda;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MsgListAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private ArrayList<TTMessage> itemList;
	private Context context;
	/**
	 * Static, so it is shared by every adapter instance; it is captured once from the first bound
	 * row's icon layout height while it is still below 1.
	 */
	public static int iconHeight=0;
	/**
	 * When true, only unlocked messages get a checkbox; locked ones never do.
	 */
	public Boolean isDelete = false;
	boolean hasmore 			= false;
	
	Resources resource;
	ColorStateList colorNoRead;
	ColorStateList colorNormal;
	
	
	/**
	 * Keeps the caller's list by reference, so items added to it later count in getCount; the two
	 * subject colour lists are resolved once here instead of on every bind.
	 */
	public MsgListAdapter(Context context, ArrayList<TTMessage> list, HashMap<String, Integer> readStatus)
	{	
		mInflater 	= LayoutInflater.from(context);
		itemList 	= list;
		this.context= context;
		resource = context.getResources();
		colorNoRead = resource.getColorStateList(R.drawable.module_senda_list_no_read_text_selector);
		colorNormal = resource.getColorStateList(R.drawable.module_senda_list_gray_text_selector);
	}
	
	public void setHasMore(boolean hasmore){
		this.hasmore = hasmore;
	}

	public int getCount() {
		return itemList.size();
	}

	public Object getItem(int position) {
		return itemList.get(position);
	}
	
	public long getItemId(int position) 
	{ 
		// The id is the position, so a message's id shifts when items before it are inserted or
		// removed.
		return position; 
	}
	
	public View getView(int position, View convertView,ViewGroup parent) 
	{
		ViewHolder holder;
		View view = null;
		try
		{
			if(convertView != null)  
			{  
				view = convertView;
				// Assumes every recycled view came from this method, since only those carry a
				// ViewHolder tag.
				holder = (ViewHolder)convertView.getTag();
			} 
			else
			{
				convertView = mInflater.inflate(R.layout.module_senda_tt_list_adapter,null);
				view = convertView;
				holder = new ViewHolder();
				holder.icon 		= (ImageView) convertView.findViewById(R.id.msg_adapter_icon);
				holder.userName 	= (TextView) convertView.findViewById(R.id.msg_adapter_user_name);
				holder.time 		= (TextView) convertView.findViewById(R.id.msg_adapter_time);
				holder.subject 		= (TextView) convertView.findViewById(R.id.msg_adapter_content);
				holder.status 		= (TextView) convertView.findViewById(R.id.msg_status);
				holder.checkBox 	= (CheckBox) convertView.findViewById(R.id.msg_check);
				holder.imgLock 		= (ImageView)convertView.findViewById(R.id.msg_img_lock);
				holder.llItem 		= (LinearLayout)convertView.findViewById(R.id.msg_adapter_item);
				holder.tvType 		= (TextView)convertView.findViewById(R.id.msg_img_iconRecieved);
				holder.imgProgress 	= (ImageView)convertView.findViewById(R.id.msg_adapter_progress);
				holder.progressText = (TextView)convertView.findViewById(R.id.msg_progress_text);
				
				convertView.setTag(holder);
			}
			TTMessage item = (TTMessage) getItem(position);
			// Visibility is reset both ways on every bind because a recycled row may come from a
			// different message.
			if(isDelete && !item.isLocked()){
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.checkBox.setVisibility(View.GONE);
			}
			// Tags are rebuilt per bind so the progress views can be found by message id; for
			// example id 42 gives "progressText42".
			holder.progressText.setTag("progressText"+item.getId());
			holder.imgProgress.setTag("progressImg"+item.getId());
			
			if(item.isLocked()){
				holder.imgLock.setVisibility(View.VISIBLE);
			}else{
				holder.imgLock.setVisibility(View.GONE);
			}
			
			// The tick is restored from the item so a recycled row does not keep the previous
			// row's checked state.
			holder.checkBox.setChecked(item.isChecked);
			
			holder.subject.setText(item.getSubject());
			// A null or empty subject falls back to the content passed through formatSubject, and
			// to a "no subject" placeholder when the content is null as well.
			if(item!=null && ("".equalsIgnoreCase(item.getSubject())||item.getSubject()==null)){
				String scontent = item.getContent();
				if(scontent!=null){
					String content = TTMsgManager.formatSubject(scontent);
					holder.subject.setText(content);
				}else{
					holder.subject.setText("无主题");
				}
			}else{
				holder.subject.setText(item.getSubject());
			}
			
			holder.time.setText(StringUtil.getDate(context, item.getTime()));
			
			
			
			if(iconHeight < 1)
				iconHeight = holder.icon.getLayoutParams().height;

			// Statuses 60, 70 and 80 get the unread colour and bold style. Every other status gets
			// the normal colour and style.
			if(item.getStatus() != Constants.MSG_STATUS_DOWNLOAD_DONE
					&& item.getStatus() != Constants.MSG_STATUS_DOWNLOAD_FAIL
					&& item.getStatus() != Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR){
				holder.subject.setTextColor(colorNormal);
				holder.subject.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			}else{
				holder.subject.setTextColor(colorNoRead);
				holder.subject.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
			}

			String strStatus;
			// Both branches hide the progress views; only the prefix differs ("From:" when
			// received, "To:" otherwise), and the switch below may replace it.
			if(item.isReceived()){
				holder.imgProgress.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);
				strStatus = "来自：";
			}else{
				holder.imgProgress.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);
				strStatus = "发至：";
			}
			// Cleared on each bind so the "[sending]" marker does not stay on a recycled row.
			holder.status.setText("");
			// status codes of TTMessage
			switch(item.getStatus()){
			case Constants.MSG_STATUS_WRITING:
				strStatus = "草稿：";
			break;
			case Constants.MSG_STATUS_SENDING:
				holder.status.setText("[发送中]");
				holder.imgProgress.setVisibility(View.VISIBLE);
				holder.progressText.setVisibility(View.VISIBLE);
				strStatus = "正在发送：";
				break;
			case Constants.MSG_STATUS_SEND_DONE:
				holder.imgProgress.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);
				strStatus = "发至：";
			break;
			case Constants.MSG_STATUS_SEND_FAIL:
				holder.imgProgress.setVisibility(View.VISIBLE);
				holder.progressText.setVisibility(View.VISIBLE);
				strStatus ="点击发送："; 
			break;
			case Constants.MSG_STATUS_DOWNLOADING:
				strStatus = "正在接收：";
			break;
			case Constants.MSG_STATUS_DOWNLOAD_FAIL:
				strStatus = "点击接收：";
				break;
			case Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR:
				strStatus = "点击接收：";
				break;
			case Constants.MSG_STATUS_DOWNLOAD_DONE:
				holder.imgProgress.setVisibility(View.GONE);
				holder.progressText.setVisibility(View.GONE);
				strStatus = "来自：";
			break;
			case Constants.MSG_STATUS_READED:
				strStatus = "来自：";
				break;
			default:
				break;
			}
			// The label is the chosen prefix followed by a fixed string, whatever the message
			// holds.
			holder.userName.setText(strStatus + "600193");
			return convertView;
		}
		catch(Exception e)
		{
			// Any failure while binding is logged and the view reused or inflated so far is
			// returned, which is null if inflation itself failed.
			LogManager.logEx(e);
			return view;
		}
	}
	
	/**
	 * Caches the row's child views so each bind skips the findViewById lookups.
	 */
	class ViewHolder 
	{
		/**标记*/
		TextView tvType;
		ImageView imgProgress;
		/**收件人*/
		TextView userName;
		/**时间*/
		TextView time;
		/**主题*/
		TextView subject;
		/**状态*/
		TextView status;
		/**已锁*/
		ImageView imgLock;
		/** 全选多选项 */
		CheckBox checkBox;

		ImageView icon;
		LinearLayout llItem;
		
		TextView  progressText;
	}
	class ViewProgressHolder
	{
		TextView text;
	}

}
