/*
 * Lists inbox messages: those of the TTMessageType in the "msgType" extra, or all received
 * messages when it is absent. itemList is one list shared with MsgListAdapter, and load clears and
 * refills it in place, so a refresh only needs notifyDataSetChanged. The list reloads whenever the
 * inbox-refresh broadcast arrives. A tap either warns that the message is still arriving, resumes
 * its download, or opens it.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.senda.MsgListAdapter;
import com.evdazo.f3.android.module.senda.TTMessage;
import com.evdazo.f3.android.module.senda.TTMsgManager;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 收件箱列表：某一消息类型（extra msgType）的消息，没有时为全部收到的消息
 */
public class InboxListUI extends UI {
	/**
	 * The list is final because the adapter holds this same instance; replacing it would leave the
	 * adapter showing the old list.
	 */
	private final ArrayList<TTMessage> itemList = new ArrayList<TTMessage>();
	private MsgListAdapter adapter;
	private TTMessageType msgType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ListView list = new ListView(this);
		setContentView(list);
		super.onCreate(savedInstanceState);
		msgType = (TTMessageType) getIntent().getSerializableExtra("msgType");
		setTitle(msgType == null ? "收件箱" : msgType.getTypeName());
		// Loading runs before the adapter is built, so the first display already has data.
		load();
		adapter = new MsgListAdapter(this, itemList, new HashMap<String, Integer>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TTMessage msg = itemList.get(position);
				// Any status from MSG_STATUS_DOWNLOAD_FAIL to MSG_STATUS_DOWNLOAD_DONE_ERROR
				// inclusive is treated as resumable; every other status opens the message.
				if (msg.getStatus() == Constants.MSG_STATUS_DOWNLOADING) {
					Toast.makeText(InboxListUI.this, "正在接收中，请稍等", Toast.LENGTH_SHORT).show();
				} else if (msg.getStatus() >= Constants.MSG_STATUS_DOWNLOAD_FAIL
						&& msg.getStatus() <= Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR) {
					TTMsgManager.continueDownloadMsg(InboxListUI.this, msg);
				} else {
					TTMsgManager.viewMessage(InboxListUI.this, msg, InboxListUI.class);
				}
			}
		});
		registerUIReceiver(new Handler() {
			@Override
			public void handleMessage(Message message) {
				// Reloading refills the shared list in place, which is why notifying the adapter
				// is enough.
				load();
				adapter.notifyDataSetChanged();
			}
		}, new IntentFilter(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST));
	}

	private void load() {
		itemList.clear();
		if (msgType != null) {
			// The type ID is passed as a string, e.g. type 3 becomes "3".
			TTMsgManager.getMessagesByMsgType(this, "" + msgType.getTypeId(), itemList);
		} else {
			TTMsgManager.getReceivedMessages(this, itemList);
		}
	}
}
