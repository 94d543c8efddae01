/*
 * Queues message ids and starts at most one sending thread per message, keyed by the message id
 * used as the thread name. addMsg puts an id at the front unless it is already queued. render
 * takes the front id, loads the message and starts a SendMsgThread only when no thread of that
 * name is registered. The queue and thread table are static, so every instance shares them, and an
 * id stays blocked from sending again until removeThread is called with it.
 */
package com.evdazo.f3.android.module.senda;

import android.content.Context;

import com.evdazo.f3.android.util.DataBaseHelper;

import java.util.Hashtable;
import java.util.LinkedList;

public class SendThreadManager {
	private static Hashtable<String,Object> threadTable = new Hashtable<String, Object>();
	private static LinkedList<Integer> sendList = new LinkedList<Integer>();
	private Context context;
	
	public SendThreadManager(Context context){
		this.context = context;
	}
	
	public void addMsg(int msgID){
		// addFirst with getFirst makes the queue last-in first-out: after addMsg(5) and addMsg(7),
		// getMsg returns 7 first.
		if(!sendList.contains(msgID)){
			sendList.addFirst(msgID);
		}
	}
	
	public int getMsg(){
		// -1 marks an empty queue, and render then sends nothing.
		int result = -1;
		if(sendList!=null&&sendList.size()>0){
			result = sendList.getFirst();
			sendList.removeFirst();
		}
		return result;
	}
	
	public void render() {
		int msgID = getMsg();
		if(msgID != -1){
			DataBaseHelper dbHelper = new DataBaseHelper(context);
			TTMessage msg = TTMsgManager.getMessageByPrimary(context,String.valueOf(msgID));
			dbHelper.close();
			// The table records registration, not whether the thread is still alive.
			if(!checkThreadRunning(String.valueOf(msg.getId()))){
				SendMsgThread sendThread = new SendMsgThread(context,String.valueOf(msg.getId()),msg);
				sendThread.setName("" + msg.getId());
				SendThreadManager.addThread(sendThread);
				sendThread.start();
			}
		}
	}
	
	public static void addThread(Thread aThread){
		if(!threadTable.containsKey(aThread.getName())){
			threadTable.put(aThread.getName(), aThread);
		}
	}
	
	public static void removeThread(String aName){
		if(threadTable.containsKey(aName)){
			threadTable.remove(aName);
		}
	}
	
	public static boolean checkThreadRunning(String aName){
		return (threadTable.containsKey(aName)?true:false);
	}
	
	public static Object getThread(String aName){
		return (checkThreadRunning(aName)?threadTable.get(aName):null);
	}
}
