/*
 * Background task that posts a JSON request for a news list and passes the parsed JSON reply, or
 * null, to the callback. It also holds postJSON, the blocking POST-and-parse helper that
 * GetNewsCatagoryTask reuses. Here the request is params[2] and the module type params[3], the
 * reverse of GetNewsCatagoryTask's order.
 */
package com.evdazo.f3.android.module.articlea;

import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 获取资讯列表：参数 (CallBack, Context, JSONObject 请求, int 模块类型)，回调返回的 JSONObject，失败为 null
 */
public class GetNewsListTask extends AsyncTask<Object, Object, Object> {
	private CallBack callBack;

	@Override
	protected Object doInBackground(Object... params) {
		callBack = (CallBack) params[0];
		// params[3] is joined by string concatenation, so Integer 5 gives "?ModuleType=5".
		return postJSON(Constants.GET_NEWS_LIST_PATH + "?ModuleType=" + params[3],
				(JSONObject) params[2]);
	}

	@Override
	protected void onPostExecute(Object result) {
		callBack.doCallBack(result);
	}

	/**
	 * POSTs the request as JSON and parses the JSON reply; null on any failure.
	 */
	static JSONObject postJSON(String url, JSONObject request) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			// 30-second connect and read timeouts limit how long the worker thread waits.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			// The body is written as UTF-8, matching the charset declared in Content-Type.
			out.write(request.toString().getBytes("UTF-8"));
			out.close();
			// HttpURLConnection throws here for HTTP status 400 and above, so those replies also
			// fall into the catch.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Reads 4096-byte chunks until read returns -1; the whole body is held in memory
			// before it is decoded as UTF-8.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			conn.disconnect();
			return new JSONObject(body.toString("UTF-8"));
		} catch (Exception e) {
			// Any failure, from connecting to parsing the JSON, is logged as a failed connection
			// to url and returns null.
			LogManager.logSysConnect(url, false, e.toString());
			return null;
		}
	}
}
