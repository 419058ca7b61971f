// Stand-in for the Umeng share SDK (it can't be had here): an entry of the share board.
package com.umeng.socialize.shareboard;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SnsPlatform {
	private final SHARE_MEDIA platform;

	public SnsPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
	}
}
