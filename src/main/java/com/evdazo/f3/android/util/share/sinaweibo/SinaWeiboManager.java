/*
 * Shares a text message, optionally with a cached picture, to Sina Weibo through the Weibo SDK,
 * signing the user in first when needed. share2Weibo rejects empty text and trims the message. If
 * hasLogin finds a stored unexpired token it calls share or shareWithPic directly; otherwise it
 * opens SDK authorization with a LoginListener, which saves the new token and then makes the same
 * call. The token lives in AccessTokenKeeper, shared by every path that reads or clears it.
 * Request results arrive through RequestListener callbacks that toast and notify the optional
 * Listener via runOnUiThread.
 */
package com.evdazo.f3.android.util.share.sinaweibo;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboAuthListener;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.evdazo.f3.android.corea.manager.ClientConfig;
import com.evdazo.f3.android.corea.manager.Constants;
import com.evdazo.f3.android.util.base.LogUtil;
import com.evdazo.f3.android.util.base.StringUtil;

import java.io.IOException;
import java.util.Date;

import org.json.JSONObject;

/**
 * 管理微博授权登录与分享相关请求
 */
public class SinaWeiboManager {

	private final String TAG = SinaWeiboManager.class.getSimpleName();
	/** 连接API授权第三方登入平台分配 */
	private final String CONSUMER_KEY = ClientConfig.SINA_WEIBO_KEY;
	/** 授权完成后的回调地址 */
	private final String REDIRECT_URL = ClientConfig.SINA_WEIBO_CALLBACK_URL;

	private final int MAX_WEIBO_LENGTH = 140;

	/**
	 * Null or empty means text-only posts; otherwise shareWithPic is used, both directly and after
	 * login.
	 */
	private String mImageUrl;
	/**
	 * Must be an Activity whenever a request is sent, because every request callback casts it to
	 * post work with runOnUiThread.
	 */
	private Context mContext;
	/**
	 * Optional; every notification is null-checked, so without a listener sharing only shows
	 * toasts.
	 */
	private Listener mListener;

	public SinaWeiboManager(Context context, String imageurl, Listener listener) {
		this.mListener = listener;
		this.mContext = context;
		this.mImageUrl = imageurl;
	}

	/**
	 * Leaves the image URL and listener null, so shares from this instance are text-only and
	 * silent apart from toasts.
	 */
	public SinaWeiboManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Drops the stored token, so the next share2Weibo goes through authorization again.
	 */
	public void clearUserInfo(Context ctx) {
		AccessTokenKeeper.clear(ctx);
	}

	/**
	 * Keeps 137 characters and appends three dots, giving exactly 140: a 150-character message
	 * becomes its first 137 characters plus "...", while one of exactly 140 is returned unchanged.
	 * Throws on null, which share2Weibo screens out beforehand.
	 */
	public String getLengthLimitedString(String longstring) {
		if (longstring.length() > MAX_WEIBO_LENGTH) {
			String shortStr;
			shortStr = longstring.substring(0, 137) + "...";
			return shortStr;
		}
		return longstring;
	}

	/**
	 * 先判断是否已授权登录，未登录->登录+分享，已登录->直接分享 分享内容超过140个字时截断
	 */
	public void share2Weibo(String shareMsg) {
		// Any exception is only printed, so the caller gets no failure signal from this method
		// itself.
		try {
			if (TextUtils.isEmpty(shareMsg)) {
				showToast("分享内容不能为空");
				return;
			}
			shareMsg = getLengthLimitedString(shareMsg);

			Weibo mWeibo = Weibo.getInstance(CONSUMER_KEY, REDIRECT_URL);
			// A stored token that has not expired skips login; the return keeps authorize from
			// also running.
			if (hasLogin()) {
				if (TextUtils.isEmpty(mImageUrl)) {
					share(shareMsg);
				} else {
					shareWithPic(shareMsg, mImageUrl);
				}
				return;
			}

			// 登录+分享
			mWeibo.authorize(mContext, new LoginListener(shareMsg));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts text only with the stored token; each outcome toasts and notifies mListener on the UI
	 * thread.
	 */
	private void share(final String shareMsg) {
		StatusesAPI statusesAPI = new StatusesAPI(
				AccessTokenKeeper.readAccessToken(mContext));
		statusesAPI.update(shareMsg, null, null, new RequestListener() {

			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享内容失败");
						if (mListener != null) {
							mListener.onShareFailed();
						}
					}
				});
			}

			@Override
			public void onError(final WeiboException exception) {
				exception.printStackTrace();
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The SDK error message is parsed as JSON; if it is not JSON, the catch
						// leaves errorMsgStr null and the generic failure text is shown.
						String errorMsgStr = null;
						JSONObject json;
						try {
							json = new JSONObject(exception.getMessage());

							// error_code selects a fixed text or the re-login path; any other
							// code, or a missing code, falls back to the server's error field when
							// present.
							if (!json.isNull("error_code")) {
								switch (json.getInt("error_code")) {
								case 20019:
									errorMsgStr = "不能发布相同的微博";
									break;
								case 21314:
								case 21315:
								case 21316:
								case 21317:
								case 21327:
									// Signs in again and resends, the picture too; this failure
									// is still reported once below.
									AccessTokenKeeper.clear(mContext);
									share2Weibo(shareMsg);
									errorMsgStr = "token过期，请重新登录";
									break;
								default:
									if (!json.isNull("error")) {
										errorMsgStr = json.getString("error");
									}
									break;
								}
							} else {
								if (!json.isNull("error")) {
									errorMsgStr = json.getString("error");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						errorMsgStr = (errorMsgStr == null) ? "分享微博失败"
								: errorMsgStr;
						showToast(errorMsgStr);
						if (mListener != null) {
							mListener.onShareFailed();
						}
					}
				});
			}

			@Override
			public void onComplete(String arg0) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享微博成功");
						if (mListener != null) {
							mListener.onShareSucceed();
						}
					}
				});
			}
		});
	}

	/**
	 * Same flow as share but uploads a picture; its error handling matches share case for case.
	 */
	private void shareWithPic(final String shareMsg, String imageUrl) {
		// The upload reads a local file named by the MD5 of the URL inside the image cache folder,
		// not the URL itself.
		String filepath = Constants.TT_IMG_CACHE_FOLDE + StringUtil.toMD5(imageUrl);
		StatusesAPI statusesAPI = new StatusesAPI(
				AccessTokenKeeper.readAccessToken(mContext));
		statusesAPI.upload(shareMsg, filepath, null, null, new RequestListener() {
			@Override
			public void onIOException(IOException e) {
				e.printStackTrace();
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享内容失败");
						if (mListener != null) {
							mListener.onShareFailed();
						}
					}
				});
			}

			@Override
			public void onError(final WeiboException exception) {
				exception.printStackTrace();
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String errorMsgStr = null;
						JSONObject json;
						try {
							json = new JSONObject(exception.getMessage());
							if (!json.isNull("error_code")) {
								switch (json.getInt("error_code")) {
								case 20019:
									errorMsgStr = "不能发布相同的微博";
									break;
								case 21314:
								case 21315:
								case 21316:
								case 21317:
								case 21327:
									// Signs in again and resends, the picture too; this failure
									// is still reported once below.
									AccessTokenKeeper.clear(mContext);
									share2Weibo(shareMsg);
									errorMsgStr = "token过期，请重新登录";
									break;
								default:
									if (!json.isNull("error")) {
										errorMsgStr = json.getString("error");
									}
									break;
								}
							} else {
								if (!json.isNull("error")) {
									errorMsgStr = json.getString("error");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						errorMsgStr = (errorMsgStr == null) ? "分享微博失败"
								: errorMsgStr;
						showToast(errorMsgStr);
						if (mListener != null) {
							mListener.onShareFailed();
						}
					}
				});
			}

			@Override
			public void onComplete(String arg0) {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showToast("分享微博成功");
						if (mListener != null) {
							mListener.onShareSucceed();
						}
					}
				});
			}
		});
	}

	/** 登录监听器，登录完成后，自动微博分享消息 */
	private class LoginListener implements WeiboAuthListener {

		/**
		 * Held until authorization finishes so the post can be sent then.
		 */
		private String shareMsg;

		public LoginListener(String shareMsg) {
			this.shareMsg = shareMsg;
		}

		@Override
		public void onWeiboException(WeiboException e) {
			LogUtil.d(TAG, "onWeiboException:");
			if (mListener != null) {
				mListener.onShareFailed();
			}
			e.printStackTrace();
		}

		@Override
		public void onError(WeiboDialogError e) {
			LogUtil.d(TAG, "onError");
			if (mListener != null) {
				mListener.onShareFailed();
			}
			e.printStackTrace();
		}

		@Override
		public void onComplete(Bundle values) {
			LogUtil.d(TAG, "onComplete");
			// The token and its lifetime arrive as strings in the Bundle and are turned into an
			// Oauth2AccessToken.
			String token = values.getString("access_token");
			String expires_in = values.getString("expires_in");
			// 生成访问令牌
			Oauth2AccessToken accessToken = new Oauth2AccessToken(token,
					expires_in);
			// 保存授权信息
			AccessTokenKeeper.keepAccessToken(mContext, accessToken);

			// The token is stored before this check, so even with nothing to post the login still
			// counts for later hasLogin calls.
			if (mContext == null || TextUtils.isEmpty(shareMsg)) {
				return;
			}
			if (TextUtils.isEmpty(mImageUrl)) {
				share(shareMsg);
			} else {
				shareWithPic(shareMsg, mImageUrl);
			}
		}

		@Override
		public void onCancel() {
			// Cancelling login is reported to the listener as a failed share.
			LogUtil.d(TAG, "onCancle");
			if (mListener != null) {
				mListener.onShareFailed();
			}
		}
	}

	/** 验证是否已经登陆 */
	public boolean hasLogin() {
		boolean isLogined = false;
		Oauth2AccessToken accessToken = AccessTokenKeeper
				.readAccessToken(mContext);
		// An empty token means no login or a cleared one; a token counts only while the current
		// time is before its expiry, so one that expired a second ago makes this false.
		if (!TextUtils.isEmpty(accessToken.getToken())) {
			Date date = new Date(accessToken.getExpiresTime());
			if (new Date().before(date)) {
				isLogined = true;
			}
		}
		return isLogined;
	}

	/**
	 * Uses the short duration; the request callbacks reach it through runOnUiThread.
	 */
	public void showToast(String text) {
		Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Receives the outcome of a share; after a token error the retry can report onShareFailed and
	 * later onShareSucceed for the same message.
	 */
	public interface Listener {
		public void onShareSucceed();

		public void onShareFailed();
	}
}
