/*
 * Downloads a URL into a folder under external storage on a new thread and returns at once. The
 * caller gets no result, and a failure is only printed.
 */
package com.m7788.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class UpdateUtil {
	/** 后台下载 url 到 外部存储/dir/name */
	public static void downFile(Context context, final String url,
			final String dir, final String name) {
		new Thread() {
			public void run() {
				File folder = new File(Environment.getExternalStorageDirectory(), dir);
				// Returns false if the folder already exists; the result is not checked.
				folder.mkdirs();
				try {
					HttpService.copy(new URL(url).openStream(),
							new FileOutputStream(new File(folder, name)));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
