/*
 * Each append records the length before adding its text, so the span covers exactly that piece.
 */
package com.velravan.goodparking.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;

/**
 * Text built from pieces that each carry their own span.
 */
public class TextSpannable extends SpannableStringBuilder {

	public TextSpannable(CharSequence text, Object span) {
		append(text, span);
	}

	/** Appends text with span over just that text. */
	public TextSpannable append(CharSequence text, Object span) {
		int start = length();
		append(text);
		// For example, appending "cd" to "ab" places the span on 2..4. SPAN_EXCLUSIVE_EXCLUSIVE
		// keeps text inserted next to the piece from taking on its span.
		setSpan(span, start, length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return this;
	}
}
