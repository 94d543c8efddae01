package com.evdazo.f3.android.corea.manager;

/**
 * 客户端配置。本构建的服务器是 stubs/server 中的替代服务器，运行在本机。
 * The share keys are placeholders: the SDKs in stubs/sdk stand in for WeChat and Sina Weibo.
 */
public class ClientConfig {

	/** 模块服务器 */
	public static final String ModuleServer = "http://127.0.0.1:8080";

	/** 中心服务器 */
	public static final String Global_ServerDomain = "http://127.0.0.1:8080";

	public static final String SINA_WEIBO_KEY = "placeholder-sina-key";
	public static final String SINA_WEIBO_CALLBACK_URL = "http://127.0.0.1:8080/weibo/callback";
	public static final String WEIXIN_APP_ID = "placeholder-weixin-appid";

	/** 本项目没有腾讯微博的代码，分享菜单隐藏它 */
	public static final String TENCENT_WEIBO_CONSUME_KEY = "";
}
