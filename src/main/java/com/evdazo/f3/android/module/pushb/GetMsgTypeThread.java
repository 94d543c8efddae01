/*
 * Fetches one message type's definition from the module interface server on a background thread,
 * and stores it only when the server's version number is newer than the local one. run() checks
 * the local version and calls async() for the request. The XML parser inside async() fills the
 * msgType field, which run() then saves and announces with an inbox-refresh broadcast.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

/**
 * 
 *	@Description： 下载消息类型
 *	
 */

public class GetMsgTypeThread extends Thread{

	private int msgTypeID;
	private Context context;
	private int versionNum;
	/**
	 * Written by the parser in async() only when the reply's Result flag is set; run() reads it
	 * after async() returns, on the same thread.
	 */
	private TTMessageType msgType;
	private PreferencesManager preferenceManager;
	
	public GetMsgTypeThread(Context context,int msgTypeID,int versionNum){
		this.context = context;
		this.msgTypeID = msgTypeID;
		this.versionNum = versionNum;
		this.preferenceManager = new PreferencesManager(this.context);
	}
	
	@Override
	public void run() {
		
		try{
			TTMessageType type = TTMsgTypeManager.getMsgTypeByTypeId(context, msgTypeID+"");
			
			// Example: local version 3 with server versionNum 3 returns here, while versionNum 4
			// goes on to fetch. A missing local record always fetches.
			if(type!=null&&type.getVersion() >= versionNum){
				//本地消息类型版本不低于服务器版本,不进行本地更新
				LogManager.d("本地消息类型版本不低于服务器版本，不进行更新");
				return;
			}else{
				LogManager.d("本地消息类型版本低于服务器版本，进行更新");
				Response response = async();			
				if(response != null && response.isResult()){
					//沿用本地记录的ID							
					if(type != null)
						msgType.setId(type.getId());
					
					//保存
					TTMsgTypeManager.saveMsgType(context, msgType);
					//发送广播通知
					Intent intent=new Intent(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);					
					context.sendBroadcast(intent);
				}
			}
		}catch (Exception e) {
			LogManager.logEx(e);
			e.printStackTrace();
		}
	}
	
	/** 
	 * 获取消息类型
	 */
    private Response async(){
    	Response response = new Response(){

			@Override
			public Response parseXML(Document doc) {
				Response resp = new Response();
				try{
					//获取Result节点的值
					getDefaultNode(doc,resp);
					                              
					//如果返回标志成功
					if(resp.isResult()){
							msgType = new TTMessageType();
							msgType.setEcId(getNodeByTagName(doc, "ECID"));
							msgType.setIconKey(getNodeByTagName(doc, "IconKey"));
							msgType.setTypeId(msgTypeID);
							msgType.setTypeName(getNodeByTagName(doc, "Name"));
							// A non-numeric Version makes parseInt throw; the catch below logs it,
							// and resp is still returned with whatever Result getDefaultNode set.
							msgType.setVersion(Integer.parseInt(getNodeByTagName(doc, "Version")));
							
							String order = getNodeByTagName(doc, "Order");
							// An empty Order node gives 0; other text goes through convertToInt
							// with 0 as its fallback.
							if(order.equalsIgnoreCase(""))
								msgType.setOrder(0);
							else
								msgType.setOrder(StringUtil.convertToInt(order, 0));
					}

				}catch (Exception e) {
					LogManager.logEx(e);
				}
				
				return resp;
			}
			
		};
		
		ContentValues params = new ContentValues();
		params.put("LoginMsisdn", preferenceManager.getUserId(""));
		params.put("MsgTypeID", this.msgTypeID);
		params.put("ECID", "600193");
		params.put("MD5Verify", "abc");
		
		try {
			// execute replaces response with the parsed reply; if it throws, the unexecuted
			// anonymous instance is returned instead.
			response = response.execute( Constants.getModuleInterfaceServer(context)+Constants.PUSHB_INTERFACE_GET_MSGTYPE, params);
		} catch (Exception e) {
			LogManager.logEx(e);
		}
		
		return response;
    }
}
