// Stand-in for the WeChat SDK (billing, which can't be had here): a request from WeChat to the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	/** Its kind, one of ConstantsAPI's. */
	public abstract int getType();
}
