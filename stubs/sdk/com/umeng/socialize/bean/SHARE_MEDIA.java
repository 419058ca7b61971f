// Stand-in for the Umeng share SDK (it can't be had here): the platforms the app shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	/**
	 * There are only five platforms here; Umeng's enum lists many more.
	 */
	WEIXIN_CIRCLE, WEIXIN, QQ, QZONE, SINA
}
