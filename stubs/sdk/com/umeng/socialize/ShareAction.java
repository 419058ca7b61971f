// Stand-in for the Umeng share SDK (it can't be had here): shares through Android's share chooser (ACTION_SEND) and reports the result to its callback.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

/**
 * share() opens the chooser; the activity hands its result to UMShareAPI.onActivityResult, which
 * reports RESULT_OK as onResult and anything else as onCancel. A chooser that can't open is
 * onError. open() shows the platforms of the display list in a plain dialog.
 */
public class ShareAction {
	static final int REQUEST_CODE = 0x5AE;

	private final Activity activity;
	private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
	private ShareBoardlistener boardListener;
	private SHARE_MEDIA platform;
	private String title;
	private String text;
	private String targetUrl;
	private UMImage media;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setDisplayList(SHARE_MEDIA... list) {
		displayList = list;
		return this;
	}

	public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
		boardListener = listener;
		return this;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		targetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		media = image;
		return this;
	}

	public ShareAction setCallback(UMShareListener listener) {
		callback = listener;
		return this;
	}

	/** The share board: picking a platform goes to the board listener, or, without one, shares to it. */
	public void open() {
		String[] names = new String[displayList.length];
		for (int i = 0; i < displayList.length; i++) {
			names[i] = label(displayList[i]);
		}
		new AlertDialog.Builder(activity).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SHARE_MEDIA picked = displayList[which];
				if (boardListener != null) {
					boardListener.onclick(new SnsPlatform(picked), picked);
				} else {
					setPlatform(picked).share();
				}
			}
		}).show();
	}

	public void share() {
		// The platform set is not used to pick a target app here: the chooser lists every app that
		// takes the intent, whereas Umeng sends the share straight to that platform.
		Intent send = new Intent(Intent.ACTION_SEND);
		if (title != null) {
			send.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		String body = text == null ? "" : text;
		if (!TextUtils.isEmpty(targetUrl)) {
			body = body.isEmpty() ? targetUrl : body + "\n" + targetUrl;
		}
		send.putExtra(Intent.EXTRA_TEXT, body);
		if (media != null) {
			send.putExtra(Intent.EXTRA_STREAM, media.toUri());
			send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			send.setType("image/*");
		} else {
			send.setType("text/plain");
		}
		try {
			UMShareAPI.pending = this;
			activity.startActivityForResult(Intent.createChooser(send, title), REQUEST_CODE);
		} catch (ActivityNotFoundException e) {
			UMShareAPI.pending = null;
			if (callback != null) {
				callback.onError(platform, e);
			}
		}
	}

	void finish(int resultCode) {
		if (callback == null) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// The result code here comes from the chooser, not from the platform, unlike Umeng,
			// which reports the platform's own answer.
			callback.onResult(platform);
		} else {
			callback.onCancel(platform);
		}
	}

	private static String label(SHARE_MEDIA media) {
		switch (media) {
		case WEIXIN_CIRCLE:
			return "微信朋友圈";
		case WEIXIN:
			return "微信";
		case QQ:
			return "QQ";
		case QZONE:
			return "QQ空间";
		default:
			return "新浪微博";
		}
	}
}
