/*
 * A plain holder of one button's settings. SwipeMenuListView's MenuRow reads the package-private
 * fields directly when it builds a row. Defaults are a white 16 sp title, no icon, horizontal
 * orientation and width 0.
 */
package com.velravan.goodparking.libraries.swipemenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

/**
 * One button of a SwipeMenu: a title and an optional icon on a background, so many pixels wide.
 * The orientation (LinearLayout's) puts the icon left of the title (0) or above it (1).
 */
public class SwipeMenuItem {
	final Context context;
	String title;
	/**
	 * A drawable resource id; 0 means no icon.
	 */
	int icon;
	Drawable background;
	int titleColor = Color.WHITE;
	int titleSize = 16;
	/**
	 * Left at 0, the button gets no width and adds nothing to the row's menuWidth.
	 */
	int width;
	int orientation = LinearLayout.HORIZONTAL;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public void setTitleColor(int color) {
		this.titleColor = color;
	}

	/** In sp. */
	public void setTitleSize(int size) {
		this.titleSize = size;
	}

	/** In pixels. */
	public void setWidth(int width) {
		this.width = width;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
