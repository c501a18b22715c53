/* Stand-in for ShareSDK, a share and sign-in service: hands out plain sign-in stand-ins. */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {
	/**
	 * Only logs; ShareSDK's own initSDK sets the SDK up.
	 */
	public static void initSDK(Context context) {
		Log.i("ShareSDK", "initSDK " + context.getPackageName());
	}

	public static Platform getPlatform(String name) {
		return new Platform(name);
	}
}
