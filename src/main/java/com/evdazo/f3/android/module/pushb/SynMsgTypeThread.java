/*
 * On its own thread, asks the module server for the message types and their versions, then fetches
 * each listed type in turn and broadcasts success once all of them are done. The XML callback
 * fills the local types list as it parses; each entry is an int pair of ID and Version, and a
 * value that cannot be parsed is read as 0. Each fetch calls GetMsgTypeThread.run directly, so the
 * fetches run one after another on this thread and no new threads start.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 同步消息类型：取服务器的类型和版本，逐个下载较新的类型
 */
public class SynMsgTypeThread extends Thread {
	private final Context context;

	public SynMsgTypeThread(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		// Final so the anonymous parser can add to it; it is read only after execute returns.
		final List<int[]> types = new ArrayList<int[]>();
		Response response = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response resp = new Response();
				getDefaultNode(doc, resp);
				NodeList nodes = doc.getElementsByTagName("MsgType");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					types.add(new int[] { StringUtil.convertToInt(e.getAttribute("ID"), 0),
							StringUtil.convertToInt(e.getAttribute("Version"), 0) });
				}
				return resp;
			}
		};
		ContentValues params = new ContentValues();
		params.put("LoginMsisdn", new PreferencesManager(context).getUserId(""));
		params.put("ECID", "600193");
		response = response.execute(Constants.getModuleInterfaceServer(context)
				+ Constants.PUSHB_INTERFACE_ASYNC_MSGTYPE, params);
		// On failure the sync is logged and the method returns without fetching any type or
		// sending the broadcast.
		if (response == null || !response.isResult()) {
			LogManager.logSysInfo("SyncMsgType failed");
			return;
		}
		for (int[] type : types) {
			// Calling run rather than start keeps every fetch on this thread and in list order.
			new GetMsgTypeThread(context, type[0], type[1]).run();
		}
		new BroadcastSender(context).broadcast(Constants.BROADCAST_PUSHB_GET_MSGTYPE_SUCCESS);
	}
}
