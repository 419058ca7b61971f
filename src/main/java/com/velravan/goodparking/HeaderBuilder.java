/*
 * Fluent helper for a screen's title bar from item_title: each setter finds its view through the
 * stored activity and returns the builder, so calls chain. The activity comes from the constructor
 * or from createTitleBarView, and it must be set before any setter is called.
 */
package com.velravan.goodparking;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * The title bar of a screen (layout item_title): back arrow, title and right-hand text. It looks its
 * views up on each call, so several builders may serve one screen.
 */
public class HeaderBuilder {
	private Activity mActivity;

	/** A builder for a screen whose views are not there yet: see createTitleBarView. */
	public HeaderBuilder() {
	}

	public HeaderBuilder(Activity activity) {
		mActivity = activity;
	}

	public HeaderBuilder createTitleBarView(Activity activity) {
		mActivity = activity;
		return this;
	}

	public HeaderBuilder setIv_arrow(boolean visible) {
		// GONE hides the arrow without keeping its space.
		mActivity.findViewById(R.id.iv_arrow).setVisibility(visible ? View.VISIBLE : View.GONE);
		return this;
	}

	public HeaderBuilder setTv_header(String title) {
		((TextView) mActivity.findViewById(R.id.tv_header)).setText(title);
		return this;
	}

	public HeaderBuilder setTv_right(String text) {
		TextView right = (TextView) mActivity.findViewById(R.id.tv_right);
		right.setText(text);
		// Setting the text also shows the view, so callers need no separate visibility call.
		right.setVisibility(View.VISIBLE);
		return this;
	}

	/** Gives the back arrow its listener and shows it. */
	public HeaderBuilder setLeftOnclick(View.OnClickListener listener) {
		mActivity.findViewById(R.id.iv_arrow).setOnClickListener(listener);
		// Delegates to setIv_arrow, so the arrow is always visible after a listener is set.
		return setIv_arrow(true);
	}

	public HeaderBuilder setRightOnclick(View.OnClickListener listener) {
		mActivity.findViewById(R.id.tv_right).setOnClickListener(listener);
		return this;
	}

	public HeaderBuilder setLayoutBackGroudColor(int color) {
		mActivity.findViewById(R.id.rl_title).setBackgroundColor(color);
		return this;
	}
}
