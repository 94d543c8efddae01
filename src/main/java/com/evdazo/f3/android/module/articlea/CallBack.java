/*
 * Called by the news tasks' onPostExecute with their result.
 */
package com.evdazo.f3.android.module.articlea;

/**
 * 异步任务结果回调
 */
public interface CallBack {
	void doCallBack(Object result);
}
