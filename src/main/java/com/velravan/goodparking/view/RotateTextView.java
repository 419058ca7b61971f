/*
 * It reads a degree attribute, defaulting to 0, and rotates the canvas around the view's centre
 * only while TextView draws its text.
 */
package com.velravan.goodparking.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.velravan.goodparking.R;

/** A status stamp: its text is drawn turned by some degrees (attribute degree) about the centre. */
public class RotateTextView extends TextView {
	private int mDegrees;

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RotateTextView);
		mDegrees = a.getInt(R.styleable.RotateTextView_degree, 0);
		a.recycle();
	}

	public void setDegrees(int degrees) {
		mDegrees = degrees;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		// Positive degrees turn clockwise. The background is drawn before onDraw, so it is not
		// rotated.
		canvas.rotate(mDegrees, getWidth() / 2f, getHeight() / 2f);
		super.onDraw(canvas);
		// Restoring undoes the rotation, so nothing drawn after this is turned.
		canvas.restore();
	}
}
