/* Stand-in for WeChat's SDK: the API handle. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
