/*
 * Fetches the company app list from the module server and replaces the local t_company_app rows
 * with it. getApp posts the stored user id and the fixed ECID, and the anonymous Response turns
 * each App element's attributes into a TTCompanyApp collected in apps. Only when the reply's
 * result is true is that list passed to TTCompanyAppMananger.replaceComAppList. The request and
 * the database write both block the thread that calls getApp.
 */
package com.evdazo.f3.android.corea.manager;

import android.content.ContentValues;
import android.content.Context;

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
 * 同步企业应用：从模块服务器取列表，替换本地存储
 */
public class SynComAppThread {
	private final Context context;

	public SynComAppThread(Context context) {
		this.context = context;
	}

	/**
	 * True when the server answered and the stored list was replaced.
	 */
	public boolean getApp() {
		// Final so the anonymous parser can fill it; getApp reads it only after execute returns.
		final List<TTCompanyApp> apps = new ArrayList<TTCompanyApp>();
		Response response = new Response() {
			@Override
			public Response parseXML(Document doc) {
				Response resp = new Response();
				getDefaultNode(doc, resp);
				// Apps are parsed whatever the result flag says, but they are used only if the
				// check after execute passes. Per DOM, a missing attribute comes back as an empty
				// string, not null.
				NodeList nodes = doc.getElementsByTagName("App");
				for (int i = 0; i < nodes.getLength(); i++) {
					Element e = (Element) nodes.item(i);
					TTCompanyApp app = new TTCompanyApp();
					// Id and ModuleId go through convertToInt with 0 passed as its fallback.
					app.setId(StringUtil.convertToInt(e.getAttribute("Id"), 0));
					app.setAppName(e.getAttribute("Name"));
					app.setIconKey(e.getAttribute("IconKey"));
					app.setUrl(e.getAttribute("Url"));
					app.setNativeType(e.getAttribute("NativeType"));
					app.setModuleId(StringUtil.convertToInt(e.getAttribute("ModuleId"), 0));
					app.setInterfaceUrl(e.getAttribute("InterfaceUrl"));
					app.setModuleType(e.getAttribute("ModuleType"));
					apps.add(app);
				}
				return resp;
			}
		};
		ContentValues values = new ContentValues();
		values.put("LoginMsisdn", new PreferencesManager(context).getUserId(""));
		values.put("ECID", "600193");
		response = response.execute(Constants.getModuleInterfaceServer(context)
				+ Constants.PUSHB_INTERFACE_ASYNC_COMAPP, values);
		if (response == null || !response.isResult()) {
			LogManager.logSysInfo("SyncCompanyApp failed");
			return false;
		}
		// A successful reply with no App elements empties the stored list.
		TTCompanyAppMananger.replaceComAppList(context, apps);
		return true;
	}
}
