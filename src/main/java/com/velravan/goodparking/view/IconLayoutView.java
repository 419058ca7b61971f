/*
 * It lays out an ImageView and a TextView side by side, centred, and exposes setters for both.
 */
package com.velravan.goodparking.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A button of an icon followed by a text, e.g. "add a plate". */
public class IconLayoutView extends LinearLayout {
	private final ImageView mIcon;
	private final TextView mText;

	public IconLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		mIcon = new ImageView(context);
		mText = new TextView(context);
		// The 8 dp left padding is converted with the screen density, so at density 2 it is 16 px
		// between icon and text.
		mText.setPadding((int) (8 * getResources().getDisplayMetrics().density), 0, 0, 0);
		addView(mIcon);
		addView(mText);
	}

	public void setIcon(int resId) {
		mIcon.setImageResource(resId);
	}

	public void setText(CharSequence text) {
		mText.setText(text);
	}
}
