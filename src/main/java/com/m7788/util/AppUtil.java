package com.m7788.util;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtil {
	/** sendMesToActivity 发出的广播 */
	public static final String ACTION_MESSAGE = "com.m7788.screen.MESSAGE";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("record", Context.MODE_PRIVATE);
	}

	public static String getRecord(Context context, String key) {
		// A key that was never saved reads as the empty string, not null, so callers compare
		// against "".
		return getPreferences(context).getString(key, "");
	}

	public static void saveRecord(Context context, String key, String value) {
		// commit writes synchronously, and the success flag it returns is dropped.
		getPreferences(context).edit().putString(key, value).commit();
	}

	/** 可用内存，单位M */
	public static long getAvailMemory(Context context) {
		MemoryInfo info = new MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
				.getMemoryInfo(info);
		// Integer division truncates, so 1,572,864 bytes (1.5 MB) gives 1.
		return info.availMem / (1024 * 1024);
	}

	/** 结束后台进程 */
	public static void clearMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
		// getRunningAppProcesses may return null, so that case is skipped.
		if (list != null) {
			for (RunningAppProcessInfo info : list) {
				// Importance values grow as a process matters less, so this picks processes such
				// as cached ones. Foreground and visible processes are left alone.
				if (info.importance > RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
					for (String pkg : info.pkgList) {
						// Every package hosted by a chosen process is asked to end.
						am.killBackgroundProcesses(pkg);
					}
				}
			}
		}
	}

	/** 把 \\uXXXX 转成对应的字符 */
	public static String UnicodeToGB2312(String str) {
		// Matches a backslash, a 'u' and exactly four hex digits; shorter or non-hex sequences
		// stay as they are.
		Matcher matcher = Pattern.compile("\\\\u([0-9a-fA-F]{4})").matcher(str);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			char ch = (char) Integer.parseInt(matcher.group(1), 16);
			// quoteReplacement stops a decoded '\' or '$' from being read as a group reference by
			// appendReplacement.
			matcher.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(ch)));
		}
		// Copies the text after the last match; with no match at all, the whole input comes back
		// unchanged.
		matcher.appendTail(sb);
		return sb.toString();
	}

	public static void sendMesToActivity(Context context, int what, String msg) {
		// Receivers read the int extra "what" and the string extra "msg".
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.putExtra("what", what);
		intent.putExtra("msg", msg);
		context.sendBroadcast(intent);
	}
}
