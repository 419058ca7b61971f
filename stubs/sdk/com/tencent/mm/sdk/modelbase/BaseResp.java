// Stand-in for the WeChat SDK (billing, which can't be had here): WeChat's answer to a request of the app.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	/** 0 done, -1 failed, -2 cancelled by the user. */
	public int errCode;

	/** Its kind, one of ConstantsAPI's. */
	public abstract int getType();
}
