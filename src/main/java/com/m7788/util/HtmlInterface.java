/*
 * JavaScript bridge for WebView pages: share forwards to ShareUtil's share dialog, and down starts
 * a background file download.
 */
package com.m7788.util;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.tool.utils.DataUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HtmlInterface {
	public static final int REQUEST_CODE_ALBUM = 0x01;

	private Context context;
	public static boolean isShare = false;

	/** html5 调 android */

	public HtmlInterface(Context context) {
		this.context = context;

	}

	/**
	 * @param type
	 *            分享渠道:2微信,3QQ,4QQ空间,5微博,1朋友圈
	 */
	@JavascriptInterface
	public void share(String type, String title, String content, String url,
			String image) {
		ShareUtil shareUtil = new ShareUtil(context);
		shareUtil.showShare(title, content, url, image, type);
	}

	@JavascriptInterface
	public void down(String url) {
		if (url != null) {
			/* 图片名 */
			String name = url.replaceFirst("[?#].*", "").replaceFirst("/+$", "");
			name = name.substring(name.lastIndexOf("/") + 1);
			/* 链接 */
			if (!url.startsWith("http")) {
				url = HttpService.getServer() + url;
			}
			DataUtil.showShortToast(context,"后台开始下载");
			UpdateUtil.downFile(context, url, "/cache/"
					+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + "/",
					name);
		}

	}

}
