// Stand-in for the Umeng share SDK (it can't be had here): hears which entry of the share board was picked.
package com.umeng.socialize.utils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;

public interface ShareBoardlistener {
	void onclick(SnsPlatform platform, SHARE_MEDIA media);
}
