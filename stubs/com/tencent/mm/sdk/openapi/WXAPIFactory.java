/* Stand-in for WeChat's SDK: registering an app id only logs it (tag WXAPI). */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				Log.i("WXAPI", "registerApp " + appId + " for " + context.getPackageName());
				return true;
			}
		};
	}
}
