/*
 * Uploads the text from LogManager.readLog, together with the stored user ID and a fixed ECID, to
 * the module server's upload-log interface on a background thread. The result is true only when a
 * response came back and it reports success. The strings passed to execute are not read.
 */
package com.evdazo.f3.android.module.pushb;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.Response;

/**
 * 回传用户日志到模块服务器
 */
public class SendLogTask extends AsyncTask<String, Object, Boolean> {
	private final Context context;

	public SendLogTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		ContentValues values = new ContentValues();
		values.put("LoginMsisdn", new PreferencesManager(context).getUserId(""));
		values.put("ECID", "600193");
		values.put("Log", LogManager.readLog());
		Response response = new Response().execute(Constants.getModuleInterfaceServer(context)
				+ Constants.PUSHB_INTERFACE_UPLOADUSERLOG, values);
		// A null response, such as when no reply was received, also gives false.
		return response != null && response.isResult();
	}
}
