/*
 * Wraps ShareSDK for two flows: showShare opens the OnekeyShare dialog for a numeric channel code,
 * and login authorizes a QQ, Weibo or WeChat account. Login results come back through
 * mPlatformActionListener, which reads the fields set by login (type, platformType, mPlatform). On
 * success, the listener passes the result to the page as JSON through the WebView given to the
 * two-argument constructor. Listener callbacks post their UI work with runOnUiThread, so the
 * context must be an Activity.
 */
package com.m7788.util;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.tool.utils.DataUtil;

import java.util.HashMap;

public class ShareUtil {
	private Context context;
	private WebView webview;
	private int platformType;
	private String type;
	Platform mPlatform = null;

	public ShareUtil(Context context) {
		this.context = context;
	}

	public ShareUtil(Context context, WebView webView) {
		this.context = context;
		this.webview = webView;
		ShareSDK.initSDK(context);
	}

	/**
	 * 分享功能
	 * 
	 * @param title
	 *            标题
	 * @param content
	 *            内容，为空时使用标题
	 * @param url
	 *            链接
	 * @param img
	 *            图片地址
	 * @param type
	 *            分享渠道:2微信,3QQ,4QQ空间,5微博,1朋友圈
	 */
	public void showShare(String title, String content, String url, String img,
			String type) {
		String platform = null;
		// Codes 1 to 5 each map to a platform. Any other code leaves platform null, so no platform
		// is preset and setPlatform is skipped.
		if ("2".equals(type)) {
			platform = Wechat.NAME;
		} else if ("1".equals(type)) {
			platform = WechatMoments.NAME;
		} else if ("5".equals(type)) {
			platform = SinaWeibo.NAME;
		} else if ("3".equals(type)) {
			platform = QQ.NAME;
		} else if ("4".equals(type)) {
			platform = QZone.NAME;
		}
		// A null or blank content falls back to the title, and the result also fills the comment
		// field.
		if (content == null || "".equals(content.trim())) {
			content = title;
		}

		// No listener is attached here, so share results never reach mPlatformActionListener.
		final OnekeyShare oks = new OnekeyShare();
		oks.setAddress("");
		oks.setTitle(title);
		oks.setTitleUrl(url);// 网址
		oks.setText(content);
		oks.setImageUrl(img);
		oks.setUrl(url);
		oks.setComment(content);
		oks.setSite("健康go");
		oks.setSiteUrl(url);
		oks.setVenueName("健康go");
		oks.setVenueDescription("This is a beautiful place!");

		// 是否直接分享（true则直接分享）
		oks.setSilent(false);
		if (platform != null) {
			oks.setPlatform(platform);
		}

		oks.setDialogMode();
		oks.show(context);

	}

	/**
	 * These fields are set before showUser so that the listener callbacks, which run later, know
	 * this was a login and which platform code to report.
	 */
	public void login(int platformType) {
		this.platformType = platformType;
		/** 登录 */
		type = "login";

		String platformToLogin = null;
		// 0 selects QQ, 1 selects Weibo and 2 selects WeChat.
		if (0 == platformType) {
			platformToLogin = QQ.NAME;
		} else if (1 == platformType) {
			platformToLogin = SinaWeibo.NAME;

		} else if (2 == platformType) {
			platformToLogin = Wechat.NAME;
		}
		mPlatform = ShareSDK.getPlatform(platformToLogin);
		mPlatform.setPlatformActionListener(mPlatformActionListener);
		mPlatform.showUser(null);
	}

	// 授权监听器
	public PlatformActionListener mPlatformActionListener = new PlatformActionListener() {
		@Override
		public void onError(Platform platform, int action, Throwable throwable) {
			Log.e("onError", throwable.toString());
			if (type.equals("login")) {
				Log.e("onError", "登录失败" + throwable.toString());
			} else {
				Log.e("onError", "分享失败" + throwable.toString());
			}
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DataUtil.showShortToast(context,"登录失败");
				}
			});
		}

		@Override
		public void onComplete(Platform platform, int action,
				HashMap<String, Object> res) {
			if (type.equals("login")) {
				Log.e("onComplete", "登录成功");
				Log.e("openid", platform.getDb().getUserId());
				Log.e("username", platform.getDb().getUserName());
			} else {
				Log.e("onComplete", "分享成功");
			}

			// A null result is replaced with an empty map so the page always gets a JSON object;
			// for WeChat this gives app_outside_login_callback('{}', 2).
			final HashMap<String, Object> result = res == null
					? new HashMap<String, Object>() : res;
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {

					String method = "app_outside_login_callback";
					webview.loadUrl("javascript:" + method + "('"
							+ new Gson().toJson(result) + "', " + platformType
							+ ")");
					// The platform's stored authorization is removed after the result has been
					// handed to the page.
					mPlatform.removeAccount(true);
					DataUtil.showShortToast(context,"登录成功");
				}
			});

		}

		@Override
		public void onCancel(Platform platform, int action) {
			if (type.equals("login")) {
				Log.e("onCancel", "登录取消");
			} else {
				Log.e("onCancel", "分享取消");
			}
			((Activity) context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					DataUtil.showShortToast(context,"取消登录");
				}
			});
		}

	};

	/**
	 * 获取字符串资源
	 */
	private String getStringValue(int id) {
		return context.getResources().getString(id);
	}
}
