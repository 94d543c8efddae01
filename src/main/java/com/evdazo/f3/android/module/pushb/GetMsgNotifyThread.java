/*
 * Fetches pending push notifications from the module server on its own thread. A fetch runs at
 * once when checkTimeFlag is false; otherwise it runs only if timed fetching is on and the current
 * minute falls on a saved polling schedule. A static lock lets only one instance fetch at a time,
 * and the request is tried up to five times. A successful reply hands each new message to
 * TTMsgManager, runs any server commands and updates the statuses of sent messages. Afterwards a
 * broadcast with a summary text tells either the notice list or the icon to refresh.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.corea.manager.GetClientParams;
import com.evdazo.f3.android.module.senda.TTMessage;
import com.evdazo.f3.android.module.senda.TTMsgManager;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.ThreadManager;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec600193.android.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetMsgNotifyThread extends Thread{
	private Context context;
	/**
	 * Static, so every instance in the process synchronizes on the same object and fetches run one
	 * at a time.
	 */
	public static String threadLock=new String("lock");
	/**
	 * False means fetch unconditionally; true means fetch only when the schedule check in
	 * getMessageNotify matches.
	 */
	private Boolean checkTimeFlag=false;
	private PreferencesManager preferenceManager;
	private boolean isFromList;
	private String interfaceUrl = "";
	/**
	 * Starts as the server-error text from resources and is replaced only when a successful reply
	 * is parsed, so a failed run broadcasts that error text.
	 */
	private String strResultMessage= "";
	
	public GetMsgNotifyThread(Context context,String threadName,Boolean checkTimeFlag,boolean isFromList){
		this.context=context;
		this.checkTimeFlag=checkTimeFlag;
		preferenceManager=new PreferencesManager(context);
		this.isFromList = isFromList;
		strResultMessage = (String) context.getResources().getText(R.string.msg_error_server);
	}
	
	public void run(){
		getMessageNotify();
	}
	
	
	/**
	 * Entries are separated by "|" and each holds "start,end,interval". For example,
	 * "08:00,18:00,5|20:00,22:00,10" gives two windows. A malformed entry is logged and skipped, a
	 * non-numeric interval becomes 3, and null or empty input returns null.
	 */
	public List<ScheduleNotifyModel> getSchedule(String str){
		List<ScheduleNotifyModel> list=null;
		if(str!=null&&!str.equalsIgnoreCase("")){
			list=new ArrayList<ScheduleNotifyModel>();
			String[] arr=str.split("\\|");
			for(int i=0;i<arr.length;i++){
				try{
					String[] arr1=arr[i].split(",");
					ScheduleNotifyModel model=new ScheduleNotifyModel();
					model.setStartTime(getDate(arr1[0]));
					model.setEndTime(getDate(arr1[1]));
					model.setInterval(StringUtil.convertToInt(arr1[2], 3));
					list.add(model);
				}catch(Exception e){
					LogManager.logEx(e);
				}
			}
		}
		return list;
		
	}
	
	/**
	 * Turns "HH:mm" into today's date at that hour and minute; the seconds and milliseconds stay
	 * those of the current time, and a non-numeric part becomes 0.
	 */
	private Date getDate(String str){
		Date day=new Date(System.currentTimeMillis());
		String [] scheduleTimeNotify=str.split(":");
		day.setHours(StringUtil.convertToInt(scheduleTimeNotify[0], 0));
		day.setMinutes(StringUtil.convertToInt(scheduleTimeNotify[1],0));
		return day;
	}
	
	public void getMessageNotify(){
	    
	    try{
	        LogManager.logSysInfo("get notify Thread prepare start");
	        
	        Intent intent = null;
	        // The broadcast action decides what refreshes: the notice list when started from the
	        // list, otherwise the icon.
	        if (isFromList) {
	        	intent = new Intent(Constants.BROADCAST_PUSHB_REFRESH_NOFIGY);
	        } else {
	        	intent = new Intent(Constants.BROADCAST_PUSHB_REFRESH_ICON);
	        }
            
    		//服务器参数尚未初始化时先初始化
            if("".equalsIgnoreCase(Constants.MODULE_INTERFACE_SERVER)) {
            	// Server settings are initialized here while still empty, before any address is
            	// built from them.
            	Constants.InitValue(context);
            }
    		
    		synchronized(threadLock){
    			try{
    				long currentTime=System.currentTimeMillis();
    				boolean scanFlag=false;
    				if(!checkTimeFlag){
    					scanFlag=true;
    				}else{
    					// A stored flag of 0 turns timed fetching off; when nothing is stored it
    					// defaults to 1, which is on.
    					int notifyFlag= preferenceManager.getInt("AUTOPUSH_FLAG_PREFERENCE", 1);
    					if(0!=notifyFlag){
    						List<ScheduleNotifyModel> list=getSchedule(preferenceManager.getHttpPullTimeRule());
    						Date nowTime=new Date(System.currentTimeMillis());
    						for(ScheduleNotifyModel model:list){
    							if(nowTime.after(model.getStartTime())&&nowTime.before(model.getEndTime())){
    								// Only the minute fields are compared and hours are ignored.
    								// With a start of 08:00 and an interval of 5, a check at 09:15
    								// gives (15-0)%5=0 and fetches, while a check at 09:17 does
    								// not.
    								if((nowTime.getMinutes()-model.getStartTime().getMinutes())%model.getInterval()==0){
    									scanFlag=true;
    									break;
    								}
    							}
    						}
    					}
    								
    				}
    				
    				if(scanFlag){
    					if(checkTimeFlag){
    						LogManager.logSysInfo("ScanTime:"+new Date(currentTime));
    					}
    					
    					Response response=new Response(){
    						@Override
    						public Response parseXML(Document doc){
    							// A fresh Response is built and returned here instead of filling
    							// the outer object.
    							Response response = new Response();
    							NodeList nodeList;
    							Node node;
    							try{
    							    if(doc == null){
    							        response.setResult(false);
    							        response.setNotice("服务器无响应");
    							    }else{
    							        // Fills the result flag and notice from the reply document
    							        // before any message nodes are read.
    							        getDefaultNode(doc,response);
    							    }
    							    if(response != null) LogManager.logSysConnect(interfaceUrl,response.isResult(),response.getNotice());
    								if(response != null && response.isResult()){
        								nodeList= doc.getElementsByTagName("NMSPush");//消息通知
        								if(nodeList!=null&&nodeList.getLength()>0){
        								    // The summary carries the node count, so three NMSPush
        								    // nodes report three new messages.
        								    strResultMessage = "您有 " + nodeList.getLength() + " 条新消息";
        									for(int i = 0; i < nodeList.getLength(); i++) {
        									 	node = nodeList.item(i);
        									 	TTMessageNotify notify=new TTMessageNotify();
        									 	notify.setFromUserId(node.getAttributes().getNamedItem("From").getNodeValue());
        									 	notify.setMsgContent(node.getAttributes().getNamedItem("Content").getNodeValue());
        									 	notify.setNotifFrom(TTMessageNotify.NOTIFY_FROM_SEARCH);
        										TTMsgManager.receiveMessage(context, notify);
        									 	// A half-second pause between messages, taken while
        									 	// threadLock is still held.
        									 	sleep(500);
        									}
        								}else{
        								    strResultMessage = "您暂时没有新消息";
        									LogManager.logSysInfo("no message nofify.");
        								}
        								// Commands and report statuses are processed only when the
        								// reply succeeded.
        								executeCmd(doc);
        								setSendStatus(doc);
    								}
    								
    							}catch(Exception e){
    								LogManager.logEx(e);
    							}
    							return response;
    						}
    					};
    					
    				    // Up to five attempts. A null result, meaning the request threw, waits 20
    				    // seconds before the next try. A successful result saves the scan time and
    				    // stops, and a failed one logs its notice and retries at once.
    				    int count = 0;
                        while (count < 5) {
                            try {
                                Response result = null;
                                
                                //调用模块消息抓取接口
                                try {
                                	interfaceUrl = Constants.getModuleInterfaceServer(context)+ Constants.PUSHB_INTERFACE_GETMSGNOTIFY;
                                	
                                	LogManager.logSysInfo("主服务器：" + interfaceUrl);
    						    	result = response.execute(interfaceUrl,getPar(),30000);
    							} catch (Exception err) {
    								LogManager.logEx(err);
    							}
    							
                                
                                if (result == null) {
                                    LogManager.logSysInfo("发送失败,20秒后重试");
                                    try {
                                        sleep(1000L * 20);
                                    } catch (InterruptedException e) {
                                        LogManager.logEx(e);
                                        e.printStackTrace();
                                    }
                                }else if (result.isResult()) {
                                    LogManager.logSysInfo("sync msg complete");
                                    // Stores the time taken before the schedule check, not the
                                    // time the fetch finished.
                                    preferenceManager.setLastScanTime(currentTime);
                                    break;
                                }else {
                                    if(result.getNotice()!=null){
                                        LogManager.logSysInfo("获取消息通知时出错："+result.getNotice());
                                    }
                                }
                            }catch (Exception e) {
                                LogManager.logEx(e);
                            }
                            
                            count ++;
                        }
                        
                        // Runs after the attempt loop whether or not any attempt succeeded.
                        ThreadManager.removeThread(Thread.currentThread().getName());
    				}
    			}catch(Exception e){
    				LogManager.logEx(e);
    			}
    			
    		}
    		
    		// Sent even when no scan happened, carrying whatever summary text is current at that
    		// point.
    		Bundle bundle = new Bundle();
    		bundle.putString("msg", strResultMessage);
    		intent.putExtras(bundle);
    		
    		context.sendBroadcast(intent);
        } catch (Exception e) {
            LogManager.logEx(e);
        }
	}
	
	/**
	 * A failure part way through is logged, and the fields added so far are still returned.
	 */
	private ContentValues getPar(){
		ContentValues pairs = new ContentValues();
		try{
			pairs.put("LoginMsisdn",preferenceManager.getUserId(""));
			pairs.put("ECID", "600193");
			pairs.put("SearchType","1");
			// Ids of sent messages go along only when report status is enabled; otherwise the
			// value is empty.
			pairs.put("ReportMsgId",preferenceManager.getSendReportStatus()?TTMsgManager.getSendReportMsgIds(context):"" );
			pairs.put("DaySpan",String.valueOf(Constants.TT_GET_MESSAGE_NOTIFY_DAYSPAN));
            pairs.put("MD5Verify","MD5_VERIFY_PLACEHOLDER");
        }catch(Exception e){
            LogManager.logEx(e);
        }
		return pairs;
	}

	/**
	 * Runs each Cmd node according to its text, compared without regard to case. Unknown commands
	 * are ignored, and a node that throws is logged without stopping the rest.
	 */
	private void executeCmd(Document doc){
		if(doc!=null){
			NodeList nodeList;
			Node node;
			try{
				nodeList= doc.getElementsByTagName("Cmd");
				if(nodeList!=null&&nodeList.getLength()>0){
					for(int i=0;i<nodeList.getLength();i++){
						try{
							node = nodeList.item(i);
							
							String cmd=node.getFirstChild().getNodeValue();//指令
							
							if(Constants.COMMAND_UPLOAD_ERROR_LOG.equalsIgnoreCase(cmd)){//上传系统日志
								LogManager.logSysInfo("start upload system log");
								// The node's Id attribute is passed on to the log upload.
								String nodeId = node.getAttributes().getNamedItem("Id").getNodeValue();
								LogManager.uploadSysLog(context,nodeId);
							}else if("CMD_UPLOAD_VIEW_LOG".equalsIgnoreCase(cmd)){//上传浏览日志
								SendLogTask task=new SendLogTask(context);
								task.execute("");
							}else if("CMD_UPLOAD_ACTION_LOG".equalsIgnoreCase(cmd)){//上传动作日志
								SendLogTask task=new SendLogTask(context);
								task.execute("");
							}else if("CMD_SYNC_INFO_CENTER".equalsIgnoreCase(cmd)){//同步模块参数和个人资料
							}else if("CMD_CHECK_UPDATE".equalsIgnoreCase(cmd)){//检测客户端升级
							}else if("CMD_RESET".equalsIgnoreCase(cmd)){//重新初始化(清空用户)
								// Clears the stored user information.
								preferenceManager.resetUserInfo();
							}else if("CMD_RESET_SERVER".equalsIgnoreCase(cmd)){//重新获取模块接口参数	
								(new GetClientParams(context)).run();
							}
						}catch(Exception e){
							LogManager.logEx(e);
						}
					}
				}
			}catch(Exception e){
				LogManager.logEx(e);
			}
		}
			
	}
	
	
	
	/**
	 * For each Report node, the stored message with that MsgId gets the reply's status only when
	 * it differs, compared as text; ids with no stored message are skipped.
	 */
	private void setSendStatus(Document doc){
		if(doc!=null){
			NodeList nodeList;
			Node node;
			try{
				nodeList= doc.getElementsByTagName("Report");
				if(nodeList!=null&&nodeList.getLength()>0){
					for(int i=0;i<nodeList.getLength();i++){
						try{
							node = nodeList.item(i);
							
							String msgId=node.getAttributes().getNamedItem("MsgId").getNodeValue();
							String status=node.getAttributes().getNamedItem("Status").getNodeValue();
							TTMessage message=TTMsgManager.getMessagebyMsgID(context, msgId, false);
							if(message!=null){
								if(!status.equalsIgnoreCase(message.getStatus()+"")){
									TTMsgManager.updateMessageById(context, message.getId(), "status", status);
								}
							}
						}catch(Exception e){
							LogManager.logEx(e);
						}
					}
					// The inbox refresh is broadcast once whenever any Report node is present,
					// even if no status changed.
					Intent intent=new Intent(Constants.BROADCAST_PUSHB_REFRESH_INBOX_LIST);
					context.sendBroadcast(intent);
				}
			}catch(Exception e){
				LogManager.logEx(e);
			}
		}
			
	}
	
	/**
	 * One polling window from getSchedule: start and end times set on today's date, and the minute
	 * interval between fetches.
	 */
	class ScheduleNotifyModel{
		Date startTime;
		Date endTime;
		int interval;
		public Date getStartTime() {
			return startTime;
		}
		public void setStartTime(Date startTime) {
			this.startTime = startTime;
		}
		public Date getEndTime() {
			return endTime;
		}
		public void setEndTime(Date endTime) {
			this.endTime = endTime;
		}
		public int getInterval() {
			return interval;
		}
		public void setInterval(int interval) {
			this.interval = interval;
		}
	}
}
