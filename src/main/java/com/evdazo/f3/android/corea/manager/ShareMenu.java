/*
 * Shows a bottom popup of share targets for one piece of content and sends that content to the
 * chosen target. The constructor fixes the title, text, URL, image URL, type label and a source
 * code. showShareMenu then inflates the layout, hides the buttons whose service key in
 * ClientConfig is empty, and routes every click through one listener. For the weibo and SMS
 * targets the source code picks the text format: 1 uses setShareContent or the SMS resources, 2
 * uses the shake formats, and any other value leaves the text empty. The WeChat targets send mText
 * whatever the source.
 */
package com.evdazo.f3.android.corea.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evdazo.f3.android.corea.ui.ShareActivity;
import com.evdazo.f3.android.util.base.StringUtil;
import com.evdazo.f3.android.util.share.weixin.WeiXinManager;
import com.evdazo.f3.ec600193.android.R;

/**
 * 分享菜单
 * 
 */

public class ShareMenu {
	public String mTitle = "";// 分享标题(可为空)
	public String mText = ""; // 分享内容
	public String mUrl = "";// 分享URL(可为空)
	private String shareText = "";
	/**
	 * Rebuilt on each weibo click for sources 1 and 2. For any other source it keeps its initial
	 * empty value.
	 */
	private String mType = "";// 分享内容类型(模块名称/活动名称)
	private String TAG = getClass().getSimpleName();
	private final int SOURCE_NEWSA_AND_ARTICLEA_AND_PICA = 1;
	private final int SOURCE_SHAKEA = 2;
	/**
	 * Compared with the two constants above to pick text formats. The constructor does not check
	 * it.
	 */
	private int mSource;
	public Context mContext;
	public String mImageUrl = "";// 分享图标URL

	/**
	 * The arguments replace the empty-string defaults as given, so a null title or URL is stored
	 * as null. The URL checks use StringUtil.isNullOrEmpty.
	 */
	public ShareMenu(Context context, String mTitle, String mText, String mUrl,
			String mImageUrl, String mType, int mSource) {
		super();
		this.mContext = context;
		this.mTitle = mTitle;
		this.mText = mText;
		this.mUrl = mUrl;
		this.mType = mType;
		this.mImageUrl = mImageUrl;
		this.mSource = mSource;
	}

	protected void shareToSMS() {

		// Opens the messaging app through ACTION_VIEW with the SMS MIME type, with the text in the
		// sms_body extra.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		String text = "";

		if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
			if (!StringUtil.isNullOrEmpty(mUrl)) {
				// With a URL, 600193 is appended to the end of the formatted message. Without one,
				// 600193 is appended to the share_url string before that string is formatted in.
				text = mContext.getResources().getString(
						R.string.share_sms_text,
						mContext.getString(R.string.Global_AppName), mTitle,
						mUrl, mContext.getResources().getString(
								R.string.share_url))
						+ "600193";
			} else {
				text = mContext.getResources().getString(
						R.string.share_sms_text_nourl,
						mContext.getString(R.string.Global_AppName), mTitle,
						mContext.getResources().getString(R.string.share_url)
								+ "600193");
			}

		} else if (mSource == SOURCE_SHAKEA) {
			text = mContext.getResources().getString(
					R.string.share_sms_text_shakea,
					mContext.getString(R.string.Global_AppName), mTitle, mUrl);
		}

		sendIntent.putExtra("sms_body", text);
		sendIntent.setType("vnd.android-dir/mms-sms");
		mContext.startActivity(sendIntent);
	}

	public void showShareMenu() {
		View menuView = LayoutInflater.from(mContext).inflate(
				R.layout.framework_shared_way, null);
		if (TextUtils.isEmpty(ClientConfig.SINA_WEIBO_KEY)) {
			menuView.findViewById(R.id.btn_shared_tosinaweibo).setVisibility(
					View.GONE);
		}
		if (TextUtils.isEmpty(ClientConfig.TENCENT_WEIBO_CONSUME_KEY)) {
			menuView.findViewById(R.id.btn_shared_totencent).setVisibility(
					View.GONE);
		}
		if (TextUtils.isEmpty(ClientConfig.WEIXIN_APP_ID)) {
			menuView.findViewById(R.id.btn_shared_toweixin).setVisibility(
					View.GONE);
			menuView.findViewById(R.id.btn_shared_toweixin_circle)
					.setVisibility(View.GONE);
		}
		// The popup is full width, as tall as its content, and focusable, so it takes key and
		// touch focus while shown.
		final PopupWindow pw = new PopupWindow(menuView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		OnClickListener listener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The weibo branches rebuild shareText and pass share_way 1 for Sina and 2 for
				// Tencent. The WeChat branches send the text given to the menu. Their last
				// argument is 0 for the plain button and 1 for the circle button.
				switch (v.getId()) {
				case R.id.btn_shared_tosinaweibo:
					Intent intent = new Intent(mContext, ShareActivity.class);
					if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
						shareText = setShareContent();
					} else if (mSource == SOURCE_SHAKEA) {
						shareText = ("#摇一摇分享" + mType + "#：" + mTitle + "," + mUrl);
					}
					intent.putExtra("share_text", shareText);
					intent.putExtra("imageUrl", mImageUrl);

					intent.putExtra("share_way", 1);
					mContext.startActivity(intent);
					pw.dismiss();
					break;
				case R.id.btn_shared_totencent:
					Intent intent_tt = new Intent(mContext, ShareActivity.class);
					if (mSource == SOURCE_NEWSA_AND_ARTICLEA_AND_PICA) {
						shareText = setShareContent();
					} else if (mSource == SOURCE_SHAKEA) {
						shareText = ("#摇一摇分享" + mType + "#：" + mTitle + "," + mUrl);
					}

					intent_tt.putExtra("share_text", shareText);
					intent_tt.putExtra("imageUrl", mImageUrl);

					intent_tt.putExtra("share_way", 2);
					mContext.startActivity(intent_tt);
					pw.dismiss();
					break;
				case R.id.btn_shared_toweixin:
					// 微信分享
					new WeiXinManager().share2Weixin(mContext, mText,
							mTitle, mUrl, 0);
					pw.dismiss();
					break;
				case R.id.btn_shared_toweixin_circle:
					// 微信朋友圈分享
					new WeiXinManager().share2Weixin(mContext, mText,
							mTitle, mUrl, 1);
					pw.dismiss();
					break;
				case R.id.btn_shared_sms:
					// Unlike the other target branches, this one does not dismiss the popup.
					shareToSMS();
					break;
				case R.id.btn_shared_cancel:
					pw.dismiss();
					break;
				default:
					break;
				}
			}
		};
		menuView.findViewById(R.id.btn_shared_toweixin_circle).setOnClickListener(listener);
		menuView.findViewById(R.id.btn_shared_toweixin).setOnClickListener(listener);
		menuView.findViewById(R.id.btn_shared_totencent)
				.setOnClickListener(listener);
		menuView.findViewById(R.id.btn_shared_tosinaweibo).setOnClickListener(
				listener);
		menuView.findViewById(R.id.btn_shared_cancel)
				.setOnClickListener(listener);
		menuView.findViewById(R.id.btn_shared_sms).setOnClickListener(listener);
		// A color of 0 gives a fully transparent background.
		pw.setBackgroundDrawable(new ColorDrawable(0));
		pw.setAnimationStyle(R.style.mydialogstyle);
		// Casts mContext to Activity to anchor the popup at the bottom of its window, so the menu
		// can only be shown from an Activity context; any other context throws ClassCastException
		// here.
		pw.showAtLocation(((Activity) mContext).getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/** 设置微博内容 */
	private String setShareContent() {
		// Example: mType X, mTitle T and mUrl U give #X分享#：T，U。. With an empty URL, the text
		// instead invites the reader to download the client and ends with the share_url string,
		// 600193 and a full stop.
		String shareContent = "";
		if (!StringUtil.isNullOrEmpty(mUrl)) {
			shareContent = "#" + mType + "分享#：" + mTitle + "，" + mUrl + "。";
		} else {
			shareContent = "#"
					+ mType
					+ "分享#："
					+ mTitle
					+ "，下载客户端一起分享吧，"
					+ mContext.getResources().getString(R.string.share_url)
					+ "600193" + "。";
		}
		return shareContent;
	}
}
