/*
 * Shows messages from TTMsgManager.getSendMessageList 15 at a time and lets the user open, resend,
 * resume downloading, lock, mark or delete them. initUIResource builds the views and the footer,
 * then initUIData loads page 0 through setItemList, binds MsgListAdapter and registers UIReceiver.
 * The receiver turns broadcasts into Handler messages, so list reloads and download progress
 * updates run on the main thread. The isDelete flag switches taps into a checkbox mode whose
 * selections live in each TTMessage's isChecked field, and DeleteMessageTask removes those rows in
 * the background. A finished bulk or single delete sends a refresh broadcast that reloads page 0.
 */
package com.evdazo.f3.android.module.senda;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.MenuManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.pushb.GetMsgNotifyThread;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.udview.PullToRefreshListView;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 短信列表
 */
public class MessageListUI extends UI {

	private ListView listView;
	/**
	 * Rows currently shown, in list order. setItemList appends pages to it and clears it on
	 * refresh, and each row's isChecked holds its delete-mode selection.
	 */
	private ArrayList<TTMessage> itemList = new ArrayList<TTMessage>();
	private HashMap<String, Integer> itemMap = new HashMap<String, Integer>();
	/**
	 * Context-menu item ids, offset from Menu.FIRST. onContextItemSelected switches on these same
	 * values, so each must stay distinct.
	 */
	private final int MENU_DEL = Menu.FIRST + 100;
	private final int MENU_LOCK = Menu.FIRST + 101;
	private final int MENU_UNLOCK = Menu.FIRST + 102;
	private final int MENU_READ = Menu.FIRST + 103;
	private final int MENU_UNREAD = Menu.FIRST + 104;
	private final int MENU_REPLY = Menu.FIRST + 105;
	private final int MENU_FORWARD = Menu.FIRST + 106;

	private final int MENU_REDOWNLOAD = Menu.FIRST + 107;
	private final int MENU_RESEND = Menu.FIRST + 108;
	private final int MENU_REPORT = Menu.FIRST + 109;

	private Button btnDel;
	private Button btnSelectAll;
	private Button btnBack;

	/**
	 * What-codes for handler. UIReceiver sets MSG_REFRESH, MSG_SHOW_MESSAGE and MSG_PROGRESS, and
	 * a Message matching no case is ignored.
	 */
	private final int MSG_REFRESH = 101;
	private final int MSG_PROGRESS = 102;
	private final int MSG_SHOW_MESSAGE = 103;
	private final int MSG_LOADING_START = 104;
	private final int MSG_LOADING_FINISH = 105;

	private ImageView imgNoMsg;

	private boolean isDelete = false; // 删除按钮是否显示
	/**
	 * Set by startRefresh and cleared only when a MSG_SHOW_MESSAGE carrying a "msg" extra arrives,
	 * so notices that come outside a user refresh are dropped.
	 */
	private boolean isRefreshing = false;
	private TableLayout tableDel;

	/**
	 * Created once in initUIResource and shown and dismissed around each DeleteMessageTask.
	 */
	ProgressDialog delLoadingDialog = null;
	private boolean isSelectAll = false;
	private MsgListAdapter msgListAdapter;
	private static final int pageSize = 15; // 页数据量
	/**
	 * Zero-based page counter; the next query starts at row pageIndex * pageSize.
	 */
	private int pageIndex = 0;
	boolean hasMore = false; // 是否还有数据

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initUIResource() {
		// The layout must be set before any findViewById below.
		setContentView(R.layout.module_senda_inbox_list);
		super.initUIResource();

		Button btnNew = tbGetButtonRight();
		tbShowButtonRight(true);
		btnNew.setText("新建");
		btnNew.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MessageListUI.this, NewEditUI.class);
				startActivity(intent);
			}
		});

		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.list);
		// Pull gestures are off; refresh comes from the options menu through startRefresh, and
		// mPullToRefresh is still used to end the refresh state and set its update label.
		mPullToRefresh.setPullToRefreshEnabled(false);
		listView = mPullToRefresh.getRefreshableView();

		tableDel = (TableLayout) findViewById(R.id.msg_table_button);

		btnDel = (Button) findViewById(R.id.msg_btn_del);
		btnDel.setOnClickListener(this);

		btnBack = (Button) findViewById(R.id.msg_btn_back);
		btnBack.setOnClickListener(this);

		btnSelectAll = (Button) findViewById(R.id.msg_btn_select_all);
		btnSelectAll.setOnClickListener(this);

		imgNoMsg = (ImageView) findViewById(R.id.msglist_nomsg_img);

		delLoadingDialog = onCreateDialogByResId(R.string.loading, false);

		// The footer is added as a non-selectable list footer. Its inner mFooter is clickable and
		// reaches loadMore through onClick, and loadProgressBar is shown while a page loads.
		footerView = LayoutInflater.from(this).inflate(
				R.layout.module_senda_list_footer, null, false);
		mFooter = footerView.findViewById(R.id.list_footer_content);
		loadProgressBar = footerView.findViewById(R.id.list_loading);
		mFooter.setOnClickListener(this);
		listView.addFooterView(footerView, null, false);

		findViewById(R.id.btn_exit).setOnClickListener(this);
	}

	@Override
	public void initUIData() {
		super.initUIData();

		// Loads page 0 before the adapter exists. setItemList touches footerView, mFooter and
		// imgNoMsg, so initUIResource must have run first.
		setItemList(true);

		msgListAdapter = new MsgListAdapter(this, itemList, itemMap);
		msgListAdapter.setHasMore(hasMore);
		setListAdapter();
		// Every action registered here is mapped by UIReceiver to a handler code; the receiver is
		// unregistered in onDestroy.
		IntentFilter filter = new IntentFilter(
				Constants.BROADCAST_REFRESH_INBOX_LIST);
		filter.addAction(Constants.BROADCAST_RECEIVED_NEW_MESSAGE);
		filter.addAction(Constants.BROADCAST_REFRESH_INBOX_PROGRESS);
		filter.addAction(Constants.BROADCAST_REFRESH_NOFIGY);
		filter.addAction(Constants.BROADCAST_PUSHB_REFRESH_NOFIGY);
		receiver = new UIReceiver();
		this.registerReceiver(receiver, filter);
	}

	View footerView = null;

	/**
	 * Marks the row as sending with try_number reset to 1 in storage, then queues its id on a new
	 * SendThreadManager and calls render on it.
	 */
	public void ResendMsg(int id) {

		SendThreadManager sendThreadManager = new SendThreadManager(
				getApplicationContext());
		ContentValues values = new ContentValues();
		values.put("status", Constants.MSG_STATUS_SENDING);
		values.put("try_number", 1);
		TTMsgManager.updateMessageById(getApplicationContext(), id, values);
		sendThreadManager.addMsg(id);
		sendThreadManager.render();
	}

	/**
	 * Called on every switch into or out of delete mode and after select-all. It reapplies
	 * isDelete to the adapter and sets the adapter again so all rows rebind, and it reinstalls
	 * both listeners.
	 */
	protected void setListAdapter() {
		setStateForDel();

		msgListAdapter.isDelete = isDelete;
		listView.setAdapter(msgListAdapter);

		listView.setTextFilterEnabled(true);
		listView.setLongClickable(true);
		listView.setFocusable(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				position--; // list前有加一个头部

				// A position past the last row means the footer was tapped.
				if (position >= itemList.size()) {
					// 触发加载更多
					MessageListUI.this.loadMore();
					return;
				}

				// Delete mode takes precedence: a tap only toggles the checkbox and isChecked of
				// an unlocked row. Otherwise the checks run in order: a downloading row shows a
				// wait notice, a status from MSG_STATUS_DOWNLOAD_FAIL to
				// MSG_STATUS_DOWNLOAD_DONE_ERROR resumes the download, a failed send is resent,
				// and any other status opens the message.
				if (isDelete) {
					TTMessage rowInfo = itemList.get(position);
					if (!rowInfo.isLocked()) {
						LinearLayout itemView = (LinearLayout) view;
						// Child 2 of the row layout holds the checkbox, so a change to the row
						// layout must keep that index.
						CheckBox checkBox = (CheckBox) itemView.getChildAt(2)
								.findViewById(R.id.msg_check);

						LogUtil.d("checkbox " + checkBox.isChecked());
						if (checkBox.isChecked()) {
							checkBox.setChecked(false);
							itemList.get(position).isChecked = false;
						} else {
							checkBox.setChecked(true);
							itemList.get(position).isChecked = true;
						}
						setDelButtonState();
					}
				} else if (itemList.get(position).getStatus() == Constants.MSG_STATUS_DOWNLOADING) {
					Toast.makeText(MessageListUI.this, "正在接收中，请稍等",
							Toast.LENGTH_SHORT).show();

				} else if (itemList.get(position).getStatus() <= Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR
						&& itemList.get(position).getStatus() >= Constants.MSG_STATUS_DOWNLOAD_FAIL) {
					TTMsgManager.continueDownloadMsg(MessageListUI.this,
							itemList.get(position));

				} else if (itemList.get(position).getStatus() == Constants.MSG_STATUS_SEND_FAIL) {
					ResendMsg(itemList.get(position).getId());

				} else {
					TTMsgManager.viewMessage(MessageListUI.this,
							itemList.get(position), MessageListUI.class);
				}
			}
		});

		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View view,
					ContextMenu.ContextMenuInfo menuInfo) {

				// Delete mode offers no per-row actions; the bottom buttons act on the selection
				// instead.
				if (isDelete)
					return;

				AdapterView.AdapterContextMenuInfo info;
				try {
					info = (AdapterView.AdapterContextMenuInfo) menuInfo;
				} catch (ClassCastException e) {
					LogManager.logEx(e);
					e.printStackTrace();
					return;
				}
				// info.position counts the header, so 1 is subtracted, as in onItemClick.
				int position = info.position - 1;
				boolean isLock = itemList.get(position).isLocked();
				boolean isRead = itemList.get(position).isRead();
				int status = itemList.get(position).getStatus();
				TTMessage msg = itemList.get(position);

				menu.setHeaderTitle("请选择");
				// Delete is offered only for unlocked rows that are not downloading. Exactly one
				// of lock or unlock is always added.
				if (!isLock && status != Constants.MSG_STATUS_DOWNLOADING)
					menu.add(1, MENU_DEL, 0, R.string.delete);
				
				if (isLock)
					menu.add(1, MENU_UNLOCK, 2, "解锁");
				else
					menu.add(1, MENU_LOCK, 1, "锁定");
				
				// The read toggles appear only above MSG_STATUS_DOWNLOAD_DONE_ERROR, showing
				// whichever of read or unread the row is not.
				if (status > Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR) // 下载完成或已读
					if (isRead)
						menu.add(1, MENU_UNREAD, 3, "设为未读");
					else
						menu.add(1, MENU_READ, 4, "设为已读");
				
				// Resume-download is offered from MSG_STATUS_DOWNLOADING up to
				// MSG_STATUS_DOWNLOAD_DONE_ERROR inclusive.
				if (status <= Constants.MSG_STATUS_DOWNLOAD_DONE_ERROR
						&& status >= Constants.MSG_STATUS_DOWNLOADING)
					menu.add(1, MENU_REDOWNLOAD, 7, "继续下载");
				
				if (status == Constants.MSG_STATUS_SEND_FAIL) // 重新发送
					menu.add(1, MENU_RESEND, 8, "重新发送");
				
				// The status view is offered for messages not received whose recipient field lists
				// more than one id, for example "a,b".
				if (!msg.isReceived() && msg.getToUserId() != null
						&& msg.getToUserId().contains(",")) {
					menu.add(1, MENU_REPORT, 9, "查看状态");
				}
			}
		});
	}

	/**
	 * Shows the progress bar, then after 100 ms advances pageIndex and appends the next page. The
	 * query runs on the main thread inside the posted runnable, and each call posts its own
	 * increment.
	 */
	protected void loadMore() {
		loadProgressBar.setVisibility(View.VISIBLE);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pageIndex++;

				setItemList(false);
				msgListAdapter.setHasMore(hasMore);
				msgListAdapter.notifyDataSetChanged();
				loadProgressBar.setVisibility(View.GONE);
			}
		}, 100);

	}

	/**
	 * Refreshes the delete button's enabled state and shows the bottom button table only in delete
	 * mode.
	 */
	public void setStateForDel() {
		setDelButtonState();

		if (isDelete)
			tableDel.setVisibility(View.VISIBLE);
		else
			tableDel.setVisibility(View.GONE);
	}

	/**
	 * Enables delete only if some row is checked and unlocked. With no rows, or with only locked
	 * rows checked, it stays disabled.
	 */
	private void setDelButtonState() {
		Boolean flag = false;

		for (TTMessage info : itemList) {
			if (info.isChecked && !info.isLocked()) {
				flag = true;
				break;
			}
		}
		btnDel.setEnabled(flag);
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initUIData.
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.msg_btn_del:

				// Confirming runs DeleteMessageTask on a copy of itemList taken here on the main
				// thread; cancel does nothing.
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.icon)
						.setTitle(R.string.will_del_select_msg)
						.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										new DeleteMessageTask().execute(new ArrayList<TTMessage>(itemList));
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
									}
								}).show();

				break;
			case R.id.msg_btn_select_all:
				// The label is set before isSelectAll flips, so it names the next action: after
				// everything is selected it reads 全否.
				if (!isSelectAll) {
					btnSelectAll.setText("全否");
				} else {
					btnSelectAll.setText("全选");
				}

				isSelectAll = !isSelectAll;

				for (int i = 0; i < itemList.size(); i++) {
					// Null and locked rows keep their isChecked value unchanged.
					if (itemList.get(i) == null
							|| itemList.get(i).isLocked()) {
						continue;
					}

					itemList.get(i).isChecked = isSelectAll;
					// Only child views that currently exist are ticked by hand; position 0 is the
					// header, so row i sits at position i + 1, and setListAdapter below rebinds
					// the other rows from isChecked.
					int child = i + 1 - listView.getFirstVisiblePosition();
					if (child >= 0 && listView.getChildCount() > child) {
						LinearLayout itemView = (LinearLayout) listView
								.getChildAt(child);
						CheckBox checkBox = (CheckBox) itemView.getChildAt(2)
								.findViewById(R.id.msg_check);
						if (checkBox != null) {
							checkBox.setChecked(isSelectAll);
						}
					}
				}

				setDelButtonState();
				// Setting the adapter again rebinds the rows that were off screen from their
				// isChecked values.
				setListAdapter();
				break;
			// Leaves delete mode without clearing the isChecked flags.
			case R.id.msg_btn_back:
				isDelete = false;
				setListAdapter();
				break;
			// Footer taps and the inbox_loadmore view both load the next page.
			case R.id.list_footer_content:
			case R.id.inbox_loadmore:
				loadMore();
				break;
			default:
				super.onClick(v);
			}
		} catch (Exception e) {
			// Any exception from a click is printed and swallowed.
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves delete mode and consumes the key; only outside delete mode does it
		// reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && isDelete) {
			isDelete = false;
			setListAdapter();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info;
		try {
			info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		} catch (ClassCastException e) {
			e.printStackTrace();
			return false;
		}

		// Same header offset as in the menu builder.
		int position = info.position - 1;

		final TTMessage msg = itemList.get(position);

		switch (item.getItemId()) {
		case MENU_DEL:
			new AlertDialog.Builder(this)
					.setTitle(R.string.will_del_select_msg)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The lock is checked again at confirm time. The refresh
									// broadcast then reloads the list through UIReceiver, and the
									// select-all state and label are reset.
									if (msg != null && !msg.isLocked()) {
										TTMsgManager.deleteMessage(MessageListUI.this, msg.getId());
									}

									isSelectAll = false;
									btnSelectAll.setText("全选");
									sendBroadcast(new Intent(Constants.BROADCAST_REFRESH_INBOX_LIST));
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
								}
							}).show();

			return true;

		case MENU_LOCK:
			if (msg != null) {
				TTMsgManager.lockMessage(this, msg.getId(), 1);
			}
			return true;

		case MENU_UNLOCK:
			if (msg != null) {
				TTMsgManager.lockMessage(this, msg.getId(), 0);
			}
			return true;

		case MENU_READ:
			// Mark-read only raises a status below MSG_STATUS_READED to it. Mark-unread only moves
			// MSG_STATUS_READED back to MSG_STATUS_DOWNLOAD_DONE.
			if (msg != null && msg.getStatus() < Constants.MSG_STATUS_READED) { // 未读
				TTMsgManager.setReadMessage(this, msg.getId(), Constants.MSG_STATUS_READED);
			}
			return true;

		case MENU_UNREAD:
			if (msg != null && msg.getStatus() == Constants.MSG_STATUS_READED) { // 已读
				TTMsgManager.setReadMessage(this, msg.getId(), Constants.MSG_STATUS_DOWNLOAD_DONE);
			}
			return true;

		case MENU_REPLY:
			if (msg != null && msg.getFromUserId() != null) {
				TTMsgManager.replyMessage(this, msg);
			}
			return true;

		case MENU_FORWARD:
			// A nonzero getIsPrivate blocks forwarding and shows a notice instead.
			if (msg.getIsPrivate() != 0) {
				Toast.makeText(this, "此消息不可转发", Toast.LENGTH_SHORT).show();
			} else {
				TTMsgManager.forwardMessage(this, msg);
			}
			return true;
		
		case MENU_REDOWNLOAD:// 重新下载
			TTMsgManager.continueDownloadMsg(this, itemList.get(position));
			return true;

		case MENU_RESEND:// 重发
			ResendMsg(msg.getId());
			return true;
			
		}

		return false;
	}

	/**
	 * 加载更多数据
	 */
	private void setItemList(boolean isRefresh) {

		// With isRefresh true the list is emptied and paging restarts at 0; otherwise the next
		// page is appended after the rows already held.
		if (isRefresh) { // 是否刷新
			itemList.clear();
			pageIndex = 0;
		}

		// The offset skips every page already loaded, for example pageIndex 2 starts at row 30; a
		// refresh clears the list and starts again from the first page.
		hasMore = TTMsgManager.getSendMessageList(getApplicationContext(), itemList, pageSize,
				(pageIndex * pageSize));

		// footerView shows only when the list is empty. setControlState then sets imgNoMsg and
		// mFooter.
		if (itemList != null && itemList.size() > 0) {
			footerView.setVisibility(View.GONE);
		} else {
			footerView.setVisibility(View.VISIBLE);
		}
		setControlState();
		LogUtil.d(MessageListUI.class, "itemList count:" + itemList.size());
	}

	/**
	 * 加载更多隐藏界面
	 */
	private View mFooter;
	private View loadProgressBar;

	/**
	 * imgNoMsg shows when there are no rows. mFooter hides once fewer than (pageIndex + 1) *
	 * pageSize rows are loaded: on page 0, 12 rows give 15 > 12 and hide it, while exactly 15 rows
	 * keep it visible.
	 */
	public void setControlState() {
		if (itemList != null && itemList.size() > 0)
			imgNoMsg.setVisibility(View.GONE);
		else
			imgNoMsg.setVisibility(View.VISIBLE);

		if ((pageIndex + 1) * pageSize > itemList.size()) {
			mFooter.setVisibility(View.GONE);
		} else {
			mFooter.setVisibility(View.VISIBLE);
		}
	}

	PullToRefreshListView mPullToRefresh;

	public boolean onCreateOptionsMenu(Menu menu) {
		// The delete-mode entry, MENU_DELETE, is offered only when delete mode is not already on.
		if (!isDelete) {
			MenuManager.addMenuItem(menu, MenuManager.MENU_DELETE);
		}
		MenuManager.addMenuItem(menu, MenuManager.MENU_REFRESH);
		MenuManager.addMenuItem(menu, MenuManager.MENU_EXIT);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Entering delete mode sets the adapter again so the rows rebind with isDelete. Every item
	 * still goes on to the superclass afterwards.
	 */
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MenuManager.MENU_DELETE:
			isDelete = true;
			setListAdapter();
			break;

		case MenuManager.MENU_REFRESH:
			startRefresh();
			break;

		}

		return super.onMenuItemSelected(featureId, item);
	}

	/**
	 * Sets isRefreshing so that the next MSG_SHOW_MESSAGE with a "msg" extra is shown as a toast
	 * and ends the refresh. The list itself reloads only when a refresh broadcast arrives.
	 */
	public void startRefresh() {
		Toast.makeText(this, "开始刷新", Toast.LENGTH_SHORT).show();
		isRefreshing = true;
		new GetMsgNotifyThread(this, "0", false, true).start();
	}

	private UIReceiver receiver = null;

	public class UIReceiver extends BroadcastReceiver {
		/**
		 * Passes each broadcast's extras to handler as a Message. An action that matches no branch
		 * leaves what at 0, which handleMessage ignores.
		 */
		public void onReceive(Context con, Intent it) {
			String action = it.getAction();
			LogManager.logSysInfo("receive " + action);
			Message message = new Message();
			message.setData(it.getExtras());
			if (Constants.BROADCAST_REFRESH_INBOX_LIST
					.equalsIgnoreCase(action)
					|| Constants.BROADCAST_RECEIVED_NEW_MESSAGE
							.equalsIgnoreCase(action)) {
				message.what = MSG_REFRESH;
			} else if (Constants.BROADCAST_REFRESH_NOFIGY
					.equalsIgnoreCase(action)
					|| Constants.BROADCAST_PUSHB_REFRESH_NOFIGY
							.equalsIgnoreCase(action)) {

				message.what = MSG_SHOW_MESSAGE;

			} else if (Constants.BROADCAST_REFRESH_INBOX_PROGRESS
					.equalsIgnoreCase(action)) {

				message.what = MSG_PROGRESS;
			}
			handler.sendMessage(message);
		}
	}

	/**
	 * Created while the activity object is built on the main thread, so every case runs there and
	 * may touch views.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message message) {

			Bundle data = message.getData();
			switch (message.what) {
			case MSG_REFRESH:
				// A full reload from page 0 that discards the pages loaded by loadMore.
				setItemList(true);
				msgListAdapter.setHasMore(hasMore);
				msgListAdapter.notifyDataSetChanged();
				break;
			case MSG_PROGRESS:
				// Progress updates go straight to the row views tagged with the message id,
				// without a rebind. If that row is not on screen, nothing changes.
				if (data != null && data.containsKey("progress")) {
					int progress = data.getInt("progress");
					String msgId = data.getString("msgid");
					try {
						TextView textView = (TextView) listView
								.findViewWithTag("progressText"
										+ msgId);
						if (textView != null) {
							textView.setText(progress + "%");
						}
						ImageView imageView = (ImageView) listView
								.findViewWithTag("progressImg"
										+ msgId);
						// The progress image shrinks as progress grows. With an iconHeight of 40
						// and progress 25, 25 * 40 / 100 is 10 in integer math, which gives a
						// height of 30.
						if (imageView != null)
							imageView.getLayoutParams().height = MsgListAdapter.iconHeight
									- (int) Math.rint(progress
											* MsgListAdapter.iconHeight / 100);
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				break;
			case MSG_SHOW_MESSAGE: // 显示通知内容
				if (isRefreshing) {
					if (data != null && data.containsKey("msg")) {
						isRefreshing = false;
						mPullToRefresh.onRefreshComplete();
						Toast.makeText(MessageListUI.this,
								data.getString("msg"), Toast.LENGTH_SHORT)
								.show();
						mPullToRefresh
								.setLastUpdatedLabel(DateUtils
										.formatDateTime(
												MessageListUI.this
														.getApplicationContext(),
												System.currentTimeMillis(),
												DateUtils.FORMAT_SHOW_TIME
														| DateUtils.FORMAT_SHOW_DATE
														| DateUtils.FORMAT_ABBREV_ALL));

					}
				}
				break;
			case MSG_LOADING_START:
				loadProgressBar.setVisibility(View.VISIBLE);
				break;
			case MSG_LOADING_FINISH:
				msgListAdapter.setHasMore(hasMore);
				msgListAdapter.notifyDataSetChanged();
				loadProgressBar.setVisibility(View.GONE);
				break;
			}
		}
	};

	/**
	 * Deletes checked, unlocked messages from storage in the background while delLoadingDialog is
	 * shown, then leaves delete mode and broadcasts a refresh.
	 */
	public class DeleteMessageTask extends AsyncTask<Object, Object, Object> {
		List<String> listFolder;
		@Override
		protected Object doInBackground(Object... params) {
			try {
				listFolder = new ArrayList<String>();
				List<String> listMsgId = new ArrayList<String>();
				// A copy taken on the main thread, so a refresh meanwhile does not change it.
				for (TTMessage msg : (List<TTMessage>) params[0]) {
					if (msg.isChecked && !msg.isLocked()) {
						listMsgId.add(msg.getId() + "");
						// Each folder path is TT_STORE plus the row's folder name. Folders are
						// removed on a separate thread after the rows, so the task finishes
						// without waiting for file removal.
						listFolder.add(Constants.TT_STORE + msg.getFolderName());
					}
				}
				TTMsgManager.deleteMessages(getApplicationContext(), listMsgId);
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						TTMsgManager.deleteFolders(listFolder);
					}
				}).start();
				
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			try {
				// Runs on the main thread: the broadcast reloads the list through UIReceiver, and
				// setListAdapter hides the delete buttons.
				delLoadingDialog.dismiss();
				isDelete = false;
				isSelectAll = false;
				btnSelectAll.setText("全选");
				sendBroadcast(new Intent(Constants.BROADCAST_REFRESH_INBOX_LIST));
				setListAdapter();
			} catch (Exception e) {
				LogManager.logEx(e);
			}
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			delLoadingDialog.show();
			super.onPreExecute();
		}

	}

}
