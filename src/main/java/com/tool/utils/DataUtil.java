/*
 * Posts a short toast to the main looper, so it can be called from any thread. The toast appears
 * once the main thread next runs its queue.
 */
package com.tool.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class DataUtil {
	/** 在主线程显示短提示（网页的 JavaScript 接口不在主线程） */
	public static void showShortToast(final Context context, final String text) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
