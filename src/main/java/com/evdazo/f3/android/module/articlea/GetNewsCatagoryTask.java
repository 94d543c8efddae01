/*
 * Background task that fetches the news categories of one module type, stores them and reports
 * whether that worked. doInBackground posts the request through GetNewsListTask.postJSON, turns
 * each Info entry into a NewsCategoryBean and saves the list with NewsCatagoryManager, which
 * replaces the stored categories in server order. onPostExecute then passes the Boolean to the
 * callback.
 */
package com.evdazo.f3.android.module.articlea;

import android.content.Context;
import android.os.AsyncTask;

import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.LogManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取资讯频道：参数 (CallBack, Context, int 模块类型, JSONObject 请求)。
 * 成功时保存频道并回调 TRUE，否则 FALSE。
 */
public class GetNewsCatagoryTask extends AsyncTask<Object, Object, Object> {
	private CallBack callBack;

	@Override
	protected Object doInBackground(Object... params) {
		// Kept in a field because onPostExecute needs it and receives only the result.
		callBack = (CallBack) params[0];
		Context context = (Context) params[1];
		int moduleType = (Integer) params[2];
		// ModuleType goes in the query string, so type 2 gives GET_NEWS_CATAGORY_PATH followed by
		// "?ModuleType=2".
		JSONObject result = GetNewsListTask.postJSON(Constants.GET_NEWS_CATAGORY_PATH
				+ "?ModuleType=" + moduleType, (JSONObject) params[3]);
		try {
			// A network or parse failure arrives as null and a refusal as Result false; both give
			// FALSE without touching stored categories.
			if (result == null || !result.getBoolean("Result")) {
				return Boolean.FALSE;
			}
			JSONArray info = result.getJSONArray("Info");
			List<NewsCategoryBean> list = new ArrayList<NewsCategoryBean>();
			for (int i = 0; i < info.length(); i++) {
				JSONObject item = info.getJSONObject(i);
				list.add(new NewsCategoryBean(item.getString("CategoryID"),
						item.getString("CategoryName")));
			}
			NewsCatagoryManager.saveNewsCatagoryList(context, list, moduleType);
			return Boolean.TRUE;
		} catch (Exception e) {
			LogManager.logEx(e);
			// A parsing or saving exception is logged and reported as FALSE; the save is one
			// transaction, so a failed save keeps the old rows.
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		callBack.doCallBack(result);
	}
}
