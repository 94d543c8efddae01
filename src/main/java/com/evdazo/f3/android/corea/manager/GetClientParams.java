/*
 * Asks the central server for client parameters; it is meant to run off the main thread, as
 * ShellUI does by starting it on a new Thread. The anonymous Response parses the reply and, only
 * when the reply's result flag is set, stores UserID, HttpMainServer and HttpPullTimeRule in
 * preferences. After a successful reply the module server setting is reset and set up again from
 * these values, and listeners are told by broadcast.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

import com.evdazo.f3.android.util.BroadcastSender;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;
import com.evdazo.f3.android.util.base.StringUtil;

import org.w3c.dom.Document;

/**
 * 从中心服务器获取客户端参数：用户、模块服务器、拉取时间规则
 */
public class GetClientParams implements Runnable {
	private final Context context;

	public GetClientParams(Context context) {
		this.context = context;
	}

	@Override
	public void run() {
		final PreferencesManager pre = new PreferencesManager(context);
		ContentValues values = new ContentValues();
		values.put("LoginMsisdn", pre.getUserId(""));
		// ECID is a fixed value in this build; SynComAppThread sends the same one.
		values.put("ECID", "600193");
		values.put("VersionCode", Engine.getVersionCode(context));
		Response response = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response resp = new Response();
				getDefaultNode(doc, resp);
				// A failed reply leaves every stored preference as it was.
				if (resp.isResult()) {
					pre.setUserId(getNodeByTagName(doc, "UserID"));
					pre.setHttpMainServer(getNodeByTagName(doc, "HttpMainServer"));
					pre.setHttpPullTimeRule(getNodeByTagName(doc, "HttpPullTimeRule"));
				}
				return resp;
			}
		};
		response = response.execute(Constants.getCentralInterfaceServer(context)
				+ Constants.INTERFACE_GET_CLIENTPARAM, values);
		if (response == null || !response.isResult()) {
			LogManager.logSysInfo("GetClientParams failed");
			return;
		}
		// The module server is resolved again from what was just stored.
		Constants.MODULE_INTERFACE_SERVER = "";
		Constants.InitValue(context);
		BroadcastSender sender = new BroadcastSender(context);
		sender.broadcast(Constants.BROADCAST_ASYNC_SERVERINFO_SUCCESS);
		// The user broadcast goes out only when a non-empty user id is stored, whether it was just
		// received or already held from before.
		if (!StringUtil.isNullOrEmpty(pre.getUserId(""))) {
			sender.broadcast(Constants.BROADCAST_ASYNC_USER_SUCCESS);
		}
	}
}
