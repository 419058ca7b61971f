/*
 * Draws a pill-shaped toggle and keeps its on/off state in mSwitchOn. A tap goes through
 * performClick, which flips the state, asks for a redraw and then reports the change. setmSwitchOn
 * changes the state and redraws it without reporting anything.
 */
package com.velravan.goodparking.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch: a track with a knob, blue with the knob right when on, grey with the knob left
 * when off. A tap turns it over and tells the OnChangeListener; setmSwitchOn does not.
 */
public class SwitchButton extends View {
	private static final int ON_COLOR = Color.parseColor("#0097EF");
	private static final int OFF_COLOR = Color.parseColor("#BDBDBD");

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();
	private boolean mSwitchOn;
	private OnChangeListener mListener;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Without this a tap would never reach performClick.
		setClickable(true);
	}

	public void setmSwitchOn(boolean on) {
		mSwitchOn = on;
		invalidate();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		mListener = listener;
	}

	@Override
	public boolean performClick() {
		// The state flips before the listener runs, so onChange always gets the new value.
		mSwitchOn = !mSwitchOn;
		invalidate();
		if (mListener != null) {
			mListener.onChange(this, mSwitchOn);
		}
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52x30 dp, which resolveSize keeps unless the parent fixes or caps the size; at
		// density 2 that is 104x60 px.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2f;
		mTrack.set(0, 0, getWidth(), h);
		mPaint.setColor(mSwitchOn ? ON_COLOR : OFF_COLOR);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = mSwitchOn ? getWidth() - radius : radius;
		// With a height of 60 the radius is 30, so the knob has radius 27 and leaves a 3 px ring
		// of track around it.
		canvas.drawCircle(cx, radius, radius - 3, mPaint);
	}

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}
}
