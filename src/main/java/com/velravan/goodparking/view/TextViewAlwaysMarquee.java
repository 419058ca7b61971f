/*
 * Keeps the text on a single line and scrolls it endlessly, by reporting itself as focused at all
 * times.
 */
package com.velravan.goodparking.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A one-line text that always scrolls when too long, focused or not (the address under the map). */
public class TextViewAlwaysMarquee extends TextView {

	public TextViewAlwaysMarquee(Context context, AttributeSet attrs) {
		super(context, attrs);
		setSingleLine();
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 makes the scroll repeat without end.
		setMarqueeRepeatLimit(-1);
	}

	/** A marquee only runs in a focused view. */
	@Override
	public boolean isFocused() {
		return true;
	}
}
