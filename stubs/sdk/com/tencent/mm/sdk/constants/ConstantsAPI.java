// Stand-in for the WeChat SDK (billing, which can't be had here): the kinds of request and response.
package com.tencent.mm.sdk.constants;

public final class ConstantsAPI {
	/** A payment. */
	public static final int COMMAND_PAY_BY_WX = 5;

	private ConstantsAPI() {
	}
}
