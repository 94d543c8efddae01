/*
 * Shows the inbox's message types as a grid of icons and lets the user open, clear, block, unblock
 * or mark read each type. onCreate shows a loading indicator and defers init(), which binds
 * MsgTypeAdapter, wires the grid's click and context menu, registers UIReceiver, and starts a
 * refresh and a message-type sync. Broadcasts from this screen's tasks and from other components
 * reach UIReceiver, which turns them into handler messages that reload the adapter. The AsyncTask
 * subclasses share delLoadingDialog as their progress indicator, and isRefreshing keeps refresh()
 * from starting a second notification fetch while one is pending.
 */
package com.evdazo.f3.android.module.pushb;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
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
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.evdazo.f3.android.corea.manager.App;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.Engine;
import com.evdazo.f3.android.corea.manager.MenuManager;
import com.evdazo.f3.android.corea.ui.UI;
import com.evdazo.f3.android.module.senda.TTMessage;
import com.evdazo.f3.android.module.senda.TTMsgManager;
import com.evdazo.f3.android.util.DataBaseHelper;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * @Description： 图标视图UI
 */

public class InboxIconUI extends UI{

	/**
	 * Context menu item IDs; onContextItemSelected switches on these values, so each must stay
	 * distinct.
	 */
	private final int MENU_BLOCK = 1;	
	private final int MENU_OPEN = 2;
	private final int MENU_CLEARDATA = 3;
	private final int MENU_NOREAD = 400;  //全部标记为已读
	private MsgTypeAdapter adapter;
	/**
	 * Shared progress dialog: created in onCreate, replaced by SetMessageTypeTask and
	 * SynMessageTypeTask before they show it, and shown as is by DeleteMessageTask.
	 */
	ProgressDialog delLoadingDialog = null;  
	private PreferencesManager preferenceManager;
	/**
	 * Set by refresh() and cleared in GetMessageNotifyTask.onPostExecute; while it is set, a
	 * further refresh only shows a toast.
	 */
	private boolean isRefreshing = false;
	/**
	 * Stays true until the handler receives its first MSG_SHOW_MESSAGE; until then refresh() skips
	 * its start toast, and that first message itself shows no toast.
	 */
	private boolean isFirstLoading = true;
	
	//更新类型
	private final int MSG_REFRESH = 101;
	/**
	 * Handler code for a REFRESH_ICON broadcast; MSG_REFRESH and any other code fall to the
	 * handler's default branch, which reloads the adapter.
	 */
	private final int MSG_SHOW_MESSAGE = 103;
	
	private UIReceiver receiver = null;
	
	GridView mGrid;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.module_pushb_inbox_icon);
		super.onCreate(savedInstanceState);
		
		preferenceManager = new PreferencesManager(this);
		delLoadingDialog = onCreateDialogByResId(R.string.loading, false);
		
		mGrid = (GridView) findViewById(R.id.icons);
		
		showLoading();
		
		// init() runs in a later main-thread message about 10 ms on, so onCreate returns with the
		// loading indicator already requested.
		handler.postDelayed(new Runnable(){
			public void run(){
				init();
			}
		}, 10);
	}
	
	private void init(){
		
		adapter = new MsgTypeAdapter(this); 
		mGrid.setAdapter(adapter);
		
		
        // The count is read right after the adapter is set, so an empty type list shows the
        // no-message-type toast once at startup.
        if(mGrid.getCount()<1)
        	Toast.makeText(InboxIconUI.this, getResources().getText(R.string.msg_no_msgtype), Toast.LENGTH_SHORT).show();			
        
        
		mGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The clicked type is passed serialized under msgType, together with the BYUSER
				// refresh action, to InboxListUI.
				TTMessageType msgType = (TTMessageType) mGrid.getAdapter().getItem(position);
				
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				
				bundle.putSerializable("msgType", msgType);
				
		        intent.putExtras(bundle);
		        intent.setAction(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST_BYUSER);
				
				intent.setClass(InboxIconUI.this.getApplicationContext(),InboxListUI.class);				
				
				startActivity(intent);
			}			
		});
		
		
		//添加右键菜单
		mGrid.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				AdapterView.AdapterContextMenuInfo info;
		        try {
		            info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		        } catch (ClassCastException e) {
		        	LogManager.logEx(e);
		            return;
		        }
		        
		        // The menu is built for the long-pressed cell; onContextItemSelected later looks
		        // the type up again by the same adapter position.
		        TTMessageType msgType = (TTMessageType) mGrid.getAdapter().getItem(info.position);
		        
		        if(msgType == null || msgType.getTypeId()+"" == null)
		        	return;
		        
		        menu.setHeaderTitle("请选择");
		        menu.add(1, MENU_CLEARDATA, 0, getResources().getText(R.string.menu_clear_msg));	//清空数据
		        
		        if(msgType.getTypeId() >= 1){//类型ID小于1时只有清空数据功能，不能修改状态
			        // Example: type 5 with blocked status gets Clear, Open and Mark read; type 0
			        // gets only Clear and Mark read.
			        if(msgType.getStatus() == Constants.MSGTYPE_STATUS_BLOCK){
			        	menu.add(1, MENU_OPEN, 1, getResources().getText(R.string.menu_open_msgtype));	//接收消息
			        }else{
			        	menu.add(1, MENU_BLOCK, 1, getResources().getText(R.string.menu_block_msgtype));	//屏蔽消息
			        } 
		        }	        
		        //全部标记为已读
		        menu.add(1, MENU_NOREAD, 2, getResources().getText(R.string.menu_no_read));
				
			}});
		
        Button buttonRight = tbGetButtonRight();
        tbSetButtonRightImg(R.drawable.framework_ic_menu_n,R.drawable.framework_ic_menu_p);
        buttonRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	Intent intent = new Intent(InboxIconUI.this, InboxMenuUI.class);
            	intent.putExtra("iconview", 1);
            	// Request code 1001 is the code onActivityResult matches before reading the chosen
            	// menu_item.
            	startActivityForResult(intent, 1001);
            }
        });
        
        
        //注册接收消息广播
		IntentFilter intentFilter = new IntentFilter(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
		// UIReceiver handles every action here; only REFRESH_ICON gets its own handler code, and
		// the rest end in an adapter reload.
		intentFilter.addAction(Constants.BROADCAST_RECEIVED_NEW_MESSAGE);
		intentFilter.addAction(Constants.BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS);
		intentFilter.addAction(Constants.BROADCAST_PUSHB_REFRESH_ICON);
		receiver = new UIReceiver(); 
		this.registerReceiver(receiver, intentFilter);
		
		// The init loading indicator is hidden before refresh(), which shows its own until
		// GetMessageNotifyTask finishes.
		hideLoading();
		///自动刷新
		refresh();
		
		//同步消息类型
		new Thread(new Runnable() {
            @Override
            public void run() {
                LogManager.logSysInfo("start synchronize message type");

                // The outer thread only logs and starts SynMsgTypeThread, so init() returns
                // without waiting for the sync.
                new SynMsgTypeThread(InboxIconUI.this).start();
            }
        }).start();
		
		//取消通知
		NotificationManager nm = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		if(nm!=null){
			// Clears the status-bar notification with id 0 and resets the App's notify state to 0
			// now that the inbox is on screen.
			nm.cancel(0);
		}
		App app = (App) getApplicationContext();
		app.setNotify_State(0);
	}
	
	
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			int item;
			switch (requestCode) {
			case 1001:
				// Only RESULT_OK is handled. A menu_item of MENU_REFRESH refreshes and
				// MENU_CHANGE_VIEW opens the list view; any other value is ignored.
				item = data.getIntExtra("menu_item", 0);
				switch (item) {
				case MenuManager.MENU_REFRESH:
					refresh();
					break;

				case MenuManager.MENU_CHANGE_VIEW:
					Intent intent = new Intent(this, InboxListUI.class);
					// From a first-level screen the list view is started through
					// Engine.startNewActivity; otherwise it is pushed with startActivity.
					if (isFirstLevel()) {
						Engine.startNewActivity(InboxListUI.class, intent);
					}
					else {
						startActivity(intent);
					}
					break;

				default:
					break;
				}
				break;

			default:
				break;
			}
		}
	}
	
	
	/**
	 * 自动刷新
	 */
	private void refresh(){
		// Example: a second call while the first task is pending finds isRefreshing true and only
		// shows the in-progress toast.
		if(!isRefreshing){
			isRefreshing = true;
			if(!isFirstLoading){
				showToast("开始刷新");
			}
			showLoading();
        	GetMessageNotifyTask getMessageTask =  new GetMessageNotifyTask();
			getMessageTask.execute("");				        		
        }
		else{
			showToast("正在刷新中");
		}
		
	}  
	
	
	/** 
	 * 消息通知获取
	 */
	private class GetMessageNotifyTask extends AsyncTask<Object, Object, Object>{
		
		@Override
		protected Object doInBackground(Object... params) {
			try{
				// The notification fetch runs only when the user's msisdn is non-empty;
				// doInBackground just starts GetMsgNotifyThread and returns without waiting for
				// it.
				String msisdn = Engine.getMe(getApplicationContext()).getMsisdn();
				if(!TextUtils.isEmpty(msisdn)){
					GetMsgNotifyThread getMsgNotifyThread = new GetMsgNotifyThread(InboxIconUI.this,"0",false,false);
					getMsgNotifyThread.start();	
				}
			}catch (Exception e) {
				LogManager.logEx(e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			// isRefreshing clears and the loading indicator hides as soon as the thread has been
			// started, not when its fetch completes.
			isRefreshing = false;
			handler.post(
	    			new Runnable(){
						public void run() {
							hideLoading();
						}
	    			}
	    	);
			super.onPostExecute(result);			
		}
	}	
	
	/** 
	 * 消息通知接收广播
	 */
	public class UIReceiver extends BroadcastReceiver {
		
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction();
			LogManager.logSysInfo("receive " + action);
			
			// The broadcast's extras travel in the message data; MSG_SHOW_MESSAGE reads its toast
			// text from the msg key.
			Message msg = new Message();
			msg.setData(intent.getExtras());
			
			if(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST.equalsIgnoreCase(action)										
				||Constants.BROADCAST_PUSHB_RECEIVED_NEW_MESSAGE.equalsIgnoreCase(action) ){  //收到PUSHB通知，进行轮询
				msg.what = MSG_REFRESH;
			}else if(Constants.BROADCAST_PUSHB_REFRESH_ICON.equalsIgnoreCase(action)){
				msg.what = MSG_SHOW_MESSAGE;
			}
			// Actions matching neither test keep what at 0, which the handler's default branch
			// handles as a reload.
			handler.sendMessage(msg);
		}
	}
	
	@Override
	protected void onDestroy() {		
		// Pairs with the registerReceiver call in init().
		this.unregisterReceiver(receiver);
		super.onDestroy();
	}
	

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo;
        try {
            menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        } catch (ClassCastException e) {
        	LogManager.logEx(e);
            e.printStackTrace();
            return false;
        }
        
		int position = menuInfo.position;
		
		// The type is final so the dialog listeners below can read and change it after this method
		// returns.
		final TTMessageType msgType = (TTMessageType) mGrid.getAdapter().getItem(position);
		
		
		switch (item.getItemId()) {
		
		case MENU_CLEARDATA:  //清空数据
			String clearConfirm = (String) getResources().getText(R.string.msg_confirm_clear_msgtype);	
	        
			// Clearing starts only after the user confirms; DeleteMessageTask then removes the
			// type's messages in the background.
			new AlertDialog.Builder(this).setTitle("提示").setMessage(clearConfirm).setPositiveButton(R.string.ok,  
		            new DialogInterface.OnClickListener() {  
		  
		                @Override 
		                public void onClick(DialogInterface dialog, int which) {
		                	//调用删除数据
		                	new DeleteMessageTask().execute(msgType);
		                }  
		      
		            }).setNegativeButton(R.string.cancel,  
		                    new DialogInterface.OnClickListener() {  

		                        @Override 
		                        public void onClick(DialogInterface dialog, int which) {  
		                            
		                        }  
		              
		                    }).show();
	        break;
		case MENU_BLOCK: //屏蔽消息类型
			
			String blockConfirm = (String) getResources().getText(R.string.msg_confirm_block_msgtype);							        
	        // The status is set before the dialog because SetMessageTypeTask.async() derives
	        // Action from it. Cancel or a failed request reverts it.
	        msgType.setStatus(Constants.MSGTYPE_STATUS_BLOCK);
			new AlertDialog.Builder(this).setTitle("提示").setMessage(blockConfirm).setPositiveButton(R.string.ok,  
		            new DialogInterface.OnClickListener() {  
		  
		                @Override 
		                public void onClick(DialogInterface dialog, int which) {
		                	//调用http接口
		                	new SetMessageTypeTask().execute(msgType);
		                }  
		      
		            }).setNegativeButton(R.string.cancel,  
		                    new DialogInterface.OnClickListener() {  

		                        @Override 
		                        public void onClick(DialogInterface dialog, int which) {  
		                            // Cancel puts the status back to open, undoing the change made
		                            // before the dialog.
		                            msgType.setStatus(Constants.MSGTYPE_STATUS_OPEN);
		                        }  
		              
		                    }).show();
			
			break;
			
		case MENU_OPEN: //开启消息类型
			
			String openConfirm = (String) getResources().getText(R.string.msg_confirm_open_msgtype);
	        // As with blocking, the new status is set first so SetMessageTypeTask sends Action 0;
	        // the menu offers Open only for blocked types, so Cancel restores BLOCK.
	        msgType.setStatus(Constants.MSGTYPE_STATUS_OPEN);
			new AlertDialog.Builder(this).setTitle("提示").setMessage(openConfirm).setPositiveButton(R.string.ok,  
		            new DialogInterface.OnClickListener() {  
		  
		                @Override 
		                public void onClick(DialogInterface dialog, int which) {
		                	//调用http接口
		                	new SetMessageTypeTask().execute(msgType);
		                }  
		      
		            }).setNegativeButton(R.string.cancel,  
		                    new DialogInterface.OnClickListener() {  

		                        @Override 
		                        public void onClick(DialogInterface dialog, int which) {  
		                            msgType.setStatus(Constants.MSGTYPE_STATUS_BLOCK);
		                        }  
		              
		                    }).show();
			
			break;
		case MENU_NOREAD: //标记为已读
			// Runs on the UI thread; on success the REFRESH_INBOX_LIST broadcast makes UIReceiver
			// reload the grid.
			if(TTMsgTypeManager.setMsgStatus(getApplicationContext(), "" + msgType.getTypeId())){
				sendBroadcast(new Intent(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST));
				Toast.makeText(getApplicationContext(), "操作成功！" , Toast.LENGTH_SHORT).show();
			}
			break;
		}				
		
		return super.onContextItemSelected(item);
	}	
	

	/**
     * 设置消息
     */
    public class SetMessageTypeTask extends AsyncTask<Object, Object, Object>{
    	TTMessageType type;

    	@Override
		protected Object doInBackground(Object... params) {
    		// Becomes true once the server reply reports success; an exception before that point
    		// leaves it false.
    		Boolean result = false;
	    	
	    	DataBaseHelper database = new DataBaseHelper(InboxIconUI.this);
	    	try{
	    		type = (TTMessageType) params[0];
			    	    		   
			    if(type != null){
			    	Response response = async();
		    		// The local update uses the row id from getId, while the request sent
		    		// getTypeId.
		    		if(response != null && response.isResult()){
		    			result = true;
		    			//更新本地状态
		    			database.updateColumnValues("t_msg_type", type.getId(), "status", "" + type.getStatus());
		    		}else{
		    			// On a failed or empty reply, the status set before the dialog is flipped
		    			// back.
		    			if(type.getStatus() == Constants.MSGTYPE_STATUS_BLOCK){
		    				type.setStatus(Constants.MSGTYPE_STATUS_OPEN);
		    			}else{
		    				type.setStatus(Constants.MSGTYPE_STATUS_BLOCK);
		    			}
		    		}
			    }
	    	}catch (Exception e) {
	    		LogManager.logEx(e);
	    		e.printStackTrace();
	    	}finally{
	    		// The database is closed on every path, including exceptions.
	    		database.close();
	    	}
	    	
			return result;
		}
    	
		@Override
    	protected void onPostExecute(Object result) {


	    	// GET_MSGTYPE_SUCCESS reaches UIReceiver and ends in an adapter reload, so the new
	    	// status shows in the grid.
	    	if( (Boolean) result ){	    			    		
	    		//发送广播通知
				Intent intent=new Intent(Constants.BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS);					
				sendBroadcast(intent);				
	    		Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
	    	}else{
	    		Toast.makeText(getApplicationContext(), "同步服务器失败！", Toast.LENGTH_SHORT).show();
	    	}
	    	delLoadingDialog.dismiss();
	    	
			super.onPostExecute(result);			
		}
		
		@Override
		protected void onPreExecute() {
			// A fresh dialog replaces the shared one, and onPostExecute dismisses that same
			// instance.
			delLoadingDialog = onCreateDialogByResId(R.string.loading, false);
			delLoadingDialog.show();
			
			super.onPreExecute();
		}
    	
	    /** 
	     * 消息类型设置
	     */
	    private Response async(){
	    	Response response = new Response(){

				@Override
				public Response parseXML(Document doc) {
					Response resp = new Response();
					try{
						//获取Result节点的值
						getDefaultNode(doc,resp);						
					}catch (Exception e) {
						LogManager.logEx(e);
						LogUtil.e(getClass(), e.toString());
					}
					
					return resp;
				}
				
			};
			
			ContentValues params = new ContentValues();
			params.put("LoginMsisdn", preferenceManager.getUserId(""));
			params.put("ECID", "600193");			
			
			// Action is 1 when the pending status is BLOCK and 0 otherwise, so it carries the
			// status set in onContextItemSelected.
			params.put("MsgTypeID", this.type.getTypeId());
			if (type.getStatus()==Constants.MSGTYPE_STATUS_BLOCK)
				params.put("Action", 1);
			else
				params.put("Action", 0);
			
			params.put("MD5Verify", "abc");
			
			try {
				// If execute throws, the unexecuted anonymous Response is returned instead.
				response = response.execute( Constants.getModuleInterfaceServer(getApplicationContext())+Constants.PUSHB_INTERFACE_SET_MSGTYPE, params);
			} catch (Exception e) {
				LogManager.logEx(e);
				LogUtil.e(getClass(), e.toString());
			}
			
			return response;
	    }

    }
    
  	/** 
     * 消息类型删除
     */
    public class DeleteMessageTask extends AsyncTask<Object, Object, Object>{

    	@Override
		protected Object doInBackground(Object... params) {
	    	try{
	    		TTMessageType msgType = (TTMessageType) params[0];
	    		List<TTMessage> msgs = new ArrayList<TTMessage>();
			    	    		   
			    if(msgType != null){
			    	// All messages of the type are first collected into msgs.
			    	TTMsgManager.getMessagesByMsgType(InboxIconUI.this, "" + msgType.getTypeId(), msgs);
			    
				    for (TTMessage message : msgs) {
				    	// Locked messages are kept, so clearing a type can leave some behind.
				    	if(!message.isLocked())				    	
				    		TTMsgManager.deleteMessage(getApplicationContext(), message.getId());
				    }
			    }
	    	}catch (Exception e) {
	    		LogManager.logEx(e);
	    		e.printStackTrace();
	    	}
	    	
			return null;
		}
    	
		@Override
    	protected void onPostExecute(Object result) {
	    	// The REFRESH_INBOX_LIST broadcast makes UIReceiver reload the grid; the success toast
	    	// shows even when no message was deleted.
	    	delLoadingDialog.dismiss();	    	
	    	//发送广播通知
			Intent intent=new Intent(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
			sendBroadcast(intent);
    		Toast.makeText(getApplicationContext(), "操作成功！", Toast.LENGTH_SHORT).show();
	    	
			super.onPostExecute(result);			
		}
		
		@Override
		protected void onPreExecute() {
			// Shows whichever dialog delLoadingDialog holds at this moment, which an earlier
			// SetMessageTypeTask may have replaced.
			delLoadingDialog.show();
			
			super.onPreExecute();
		}
    }
    
  	/** 
     * 标记为已读
     */
    public class SetMessageStatusTask extends AsyncTask<String, Object, Object>{

    	@Override
		protected Object doInBackground(String... params) {
    		// Takes a type ID string and repeats the work of the MENU_NOREAD branch, in the
    		// background.
    		String msgTypeID = params[0];
	    	
			if(TTMsgTypeManager.setMsgStatus(getApplicationContext(), msgTypeID)){
				sendBroadcast(new Intent(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST));
				Toast.makeText(getApplicationContext(), "操作成功！" , Toast.LENGTH_SHORT).show();
			}
				
			return null;
		}
    	
		@Override
    	protected void onPostExecute(Object result) {

	    	
			super.onPostExecute(result);			
		}
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
		}
    }
    
    
    /**
     * Runs on the main thread; every message code except MSG_SHOW_MESSAGE takes the default
     * branch, even though default is written first.
     */
    Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			
			Bundle bundle=msg.getData();
			
			switch(msg.what){
			default:				
				adapter.setItemList();
				adapter.notifyDataSetChanged();				
				break;					
			case MSG_SHOW_MESSAGE:
				if (!isFirstLoading)
				{
					// Only the first MSG_SHOW_MESSAGE is silent; later ones toast the broadcast's
					// msg text.
					showToast(bundle.getString("msg"));
				}
				else
				{
					isFirstLoading = false;
				}
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuManager.addMenuItem(menu, MenuManager.MENU_ABOUT);
		MenuManager.addMenuItem(menu, MenuManager.MENU_EXIT);

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case MenuManager.MENU_CHANGE_VIEW:
			Engine.getInstance().getActivityManager()
					.startTopActivity(InboxListUI.class, null);

			PreferencesManager preferencesManager = new PreferencesManager(this);
			// Records the list view choice under list_view_type after switching to InboxListUI.
			preferencesManager.savePreference("list_view_type", Constants.LIST_VIEW_TYPE_LIST);

			break;
		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	
	
    /** 
     * 收件箱同步消息类型
     */
    public class SynMessageTypeTask extends AsyncTask<Object, Object, Object>{
    	TTMessageType type;
    	@Override
		protected Object doInBackground(Object... params) {
	    	try{
	    		// This only starts SynMsgTypeThread, so onPostExecute dismisses the sync dialog
	    		// right after the thread starts, not when the sync ends.
	    		new SynMsgTypeThread(InboxIconUI.this).start();
	    	}catch (Exception e) {
	    		LogManager.logEx(e);
	    		e.printStackTrace();
	    	}
	    	
			return null;
		}
    	
		@Override
    	protected void onPostExecute(Object result) {
	    	delLoadingDialog.dismiss();	    		
	    	
			super.onPostExecute(result);			
		}
		
		@Override
		protected void onPreExecute() {
			delLoadingDialog = onCreateDialogByResId(R.string.asyning, false);
			delLoadingDialog.show();
			
			super.onPreExecute();
		}
    }
}
