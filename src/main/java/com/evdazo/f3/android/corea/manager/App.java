package com.evdazo.f3.android.corea.manager;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：初始化图片加载器，记录通知栏状态
 */
public class App extends Application {
	private int notify_State = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}

	public void setNotify_State(int state) {
		notify_State = state;
	}
}
