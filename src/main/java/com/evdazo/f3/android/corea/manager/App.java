/*
 * Sets up the process at start: it initializes the shared ImageLoader with default settings,
 * creates the Constants.TT_ROOT directory, and schedules pollTick. pollTick starts a new
 * GetMsgNotifyThread and then reposts itself, so a poll begins about every 60 seconds, the first
 * one a minute after onCreate.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Application;
import android.os.Handler;

import com.evdazo.f3.android.module.pushb.GetMsgNotifyThread;
import com.evdazo.f3.android.util.base.FileUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：初始化图片加载器和存储目录，记录通知栏状态，每分钟定时检查消息通知
 */
public class App extends Application {
	private static final long POLL_TICK = 60 * 1000L;
	private int notify_State = 0;
	private final Handler handler = new Handler();
	/** GetMsgNotifyThread's timed mode polls only inside the windows of HttpPullTimeRule. */
	private final Runnable pollTick = new Runnable() {
		@Override
		public void run() {
			new GetMsgNotifyThread(App.this, "0", true, false).start();
			// Reposting at the end of each run is what keeps the one-minute loop going.
			handler.postDelayed(this, POLL_TICK);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
		FileUtils.createDir(Constants.TT_ROOT, true);
		handler.postDelayed(pollTick, POLL_TICK);
	}

	public void setNotify_State(int state) {
		notify_State = state;
	}
}
