// Stand-in for the PullToRefresh library (no usable build of it can be had here): the text of the header and footer shown while refreshing.
package com.handmark.pulltorefresh.library;

import android.text.TextUtils;
import android.widget.TextView;

public class LoadingLayoutProxy {
	private static final String LOADING = "正在加载...";

	private final TextView header;
	private final TextView footer;
	private CharSequence lastUpdatedLabel;

	LoadingLayoutProxy(TextView header, TextView footer) {
		this.header = header;
		this.footer = footer;
	}

	/**
	 * Shown under a fixed loading text here, where the library shows it under its pull and release
	 * labels.
	 */
	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
		show(null);
	}

	/** Writes the text into both, and shows label (when not null). */
	void show(TextView label) {
		CharSequence text = TextUtils.isEmpty(lastUpdatedLabel) ? LOADING : LOADING + "\n" + lastUpdatedLabel;
		header.setText(text);
		footer.setText(text);
		if (label != null) {
			label.setVisibility(TextView.VISIBLE);
		}
	}
}
