/*
 * Shares a web page link to WeChat. share2Weixin stores the context and creates an API handle,
 * then a background task checks that WeChat is installed, that it supports the API, that the app
 * id registers, and, for the timeline scene, that the reported API level is high enough. The first
 * failed check publishes a localized message and stops. Otherwise share builds a web page message
 * with a title, description and icon thumbnail and sends it. share relies on the mContext and api
 * fields that share2Weixin sets beforehand.
 */
package com.evdazo.f3.android.util.share.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.ec600193.android.R;

public class WeiXinManager {
	private final String TAG = WeiXinManager.class.getSimpleName();
	private final String APP_ID = ClientConfig.WEIXIN_APP_ID;
	private Context mContext;
	private IWXAPI api;
	
	/**
	 * The timeline scene is only allowed when the API level WeChat reports is at least this value.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;

	
	/**
	 * content, title and url reach the task as params 0, 1 and 2 in that order; scene is captured
	 * directly.
	 */
	public void share2Weixin(final Context context, final String content, final String title, final String url, final int scene)
	{
		mContext = context;
		LogUtil.d(TAG, "share2Winxin " + content);
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		
		new AsyncTask<String, String, Object>()
		{
			@Override
			protected Boolean doInBackground(String... params) 
			{
				try
				{
					// Recreates the handle on the worker thread, replacing the field that share
					// later reads.
					api = WXAPIFactory.createWXAPI(context, APP_ID, true);
					if(!api.isWXAppInstalled())
					{
						LogUtil.d(TAG, "没有安装微信");
						this.publishProgress(context.getString(R.string.share_weixin_not_installed));
						return false;
					}
					else if(!api.isWXAppSupportAPI())
					{
						LogUtil.d(TAG, "您的微信不支持此功能");
						this.publishProgress(context.getString(R.string.share_weixin_not_supported));
						return false;
					}
					else if (!api.registerApp(APP_ID))
					{
						LogUtil.d(TAG, "注册失败");
						this.publishProgress(context.getString(R.string.share_weixin_register_failed));
						return false;
					}
					else if(scene == SendMessageToWX.Req.WXSceneTimeline && api.getWXAppSupportAPI() < TIMELINE_SUPPORTED_VERSION)
					{
						this.publishProgress("您的微信不支持此功能");
						return false;
					}
					
					// The argument order must match the array passed to execute below.
					share(params[0], params[1], params[2], scene);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				return null;
			}
			
			@Override
			protected void onPostExecute(Object result) 
			{
				super.onPostExecute(result);
				try
				{
					LogUtil.d(TAG, "onPostExecute:" + result);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}

			@Override
			protected void onPreExecute() 
			{
				super.onPreExecute();
				LogUtil.d(TAG, "onPreExecute");
			}

			@Override
			protected void onProgressUpdate(String... values) 
			{
				super.onProgressUpdate(values);
			}
			
		}.execute(new String[]{content, title, url});
	}
	
	private boolean share(String content, String title, String url, int scene)
	{
		boolean sendFlag = false;
		try
		{
			LogUtil.d(TAG, "share " + content);
			
			// A null or empty content gets placeholder text, so the description is never blank.
			if(TextUtils.isEmpty(content))
			{
				content = "点击查看内容";
			}
			
			// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = content;
	
			WXWebpageObject webpage = new WXWebpageObject();
			// With no url given, the link falls back to the share_url string resource.
			if(!StringUtil.isNullOrEmpty(url))
			{
				webpage.webpageUrl = url;
			}
			else
			{
				webpage.webpageUrl = mContext.getResources().getString(R.string.share_url);
			}
	
			
			// 用WXWebpageObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage(webpage);
			
			msg.title = title;
	
			msg.description = content;
			// The thumbnail is always the app icon, whatever is being shared.
			Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon);
			msg.thumbData = Util.bmpToByteArray(thumb, true);
			
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction id is the type plus the current milliseconds, so type "webpage" at
			// time 123 gives "webpage123".
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = scene;
			sendFlag = api.sendReq(req);
			LogUtil.d(TAG, "sendFlag is " + sendFlag);

			((Activity)mContext).finish();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return sendFlag;
	}
	private String buildTransaction(final String type) 
	{
		// A null type yields the bare timestamp string.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
}
