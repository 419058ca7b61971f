/*
 * Puts a hidden EditText next to a row of TextView cells. The EditText holds the real text, and
 * its length filter caps that text at the cell count. After each change a watcher copies the text
 * into the cells, masked or not, before telling the listener. The view's own click listener
 * focuses that EditText and asks for the soft keyboard, so typing always lands there.
 */
package com.velravan.goodparking.view.passwordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;

/**
 * A PIN field of gpvPasswordLength cells (6 unless set), one character each, shown as the
 * gpvPasswordTransformation mark unless made visible. A hidden field takes the typing; a tap opens
 * the keyboard. The listener hears every change, and onInputFinish once all cells are full.
 */
public class GridPasswordView extends LinearLayout {
	private final EditText mInput;
	private final TextView[] mCells;
	private String mMark;
	private boolean mVisible;
	private OnPasswordChangedListener mListener;

	public GridPasswordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
		int textColor = a.getColor(R.styleable.gridPasswordView_gpvTextColor, Color.BLACK);
		float textSize = a.getDimension(R.styleable.gridPasswordView_gpvTextSize,
				TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20, getResources().getDisplayMetrics()));
		int lineColor = a.getColor(R.styleable.gridPasswordView_gpvLineColor, Color.GRAY);
		int gridColor = a.getColor(R.styleable.gridPasswordView_gpvGridColor, Color.WHITE);
		int lineWidth = a.getDimensionPixelSize(R.styleable.gridPasswordView_gpvLineWidth, 1);
		int length = a.getInt(R.styleable.gridPasswordView_gpvPasswordLength, 6);
		mMark = a.getString(R.styleable.gridPasswordView_gpvPasswordTransformation);
		int type = a.getInt(R.styleable.gridPasswordView_gpvPasswordType, 0);
		a.recycle();
		if (mMark == null) {
			mMark = "●";
		}

		setOrientation(HORIZONTAL);
		// The container is filled with the line colour and padded by lineWidth. This colour
		// therefore shows as the outer border and, through each cell's left margin, as the lines
		// between cells.
		setBackgroundColor(lineColor);
		setPadding(lineWidth, lineWidth, lineWidth, lineWidth);
		mInput = new EditText(context);
		// The filter keeps the text from ever outgrowing the cells, so showCells never drops
		// characters and onInputFinish fires only when the length reaches mCells.length.
		mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(length) });
		mInput.setCursorVisible(false);
		mInput.setBackgroundColor(Color.TRANSPARENT);
		// One pixel wide, the EditText is all but invisible yet still takes focus and input.
		addView(mInput, new LayoutParams(1, LayoutParams.MATCH_PARENT));
		mCells = new TextView[length];
		for (int i = 0; i < length; i++) {
			mCells[i] = new TextView(context);
			mCells[i].setGravity(Gravity.CENTER);
			mCells[i].setTextColor(textColor);
			mCells[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			mCells[i].setBackgroundColor(gridColor);
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			// Only the first cell has no left margin, since the padding already draws its border.
			params.leftMargin = i == 0 ? 0 : lineWidth;
			addView(mCells[i], params);
		}
		// The gpvPasswordType value is used as an enum ordinal, so it must lie between 0 and 3.
		setPasswordType(PasswordType.values()[type]);
		mInput.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// clearPassword also ends up here and reports an empty string; the cells are
				// updated even when no listener is set.
				String psw = s.toString();
				showCells(psw);
				if (mListener != null) {
					mListener.onTextChanged(psw);
					if (psw.length() == mCells.length) {
						mListener.onInputFinish(psw);
					}
				}
			}
		});
		setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mInput.requestFocus();
				InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
			}
		});
	}

	public void setPasswordType(PasswordType type) {
		mInput.setInputType(type.inputType);
	}

	/** true shows the characters themselves, false the mark. */
	public void setPasswordVisibility(boolean visible) {
		mVisible = visible;
		// Redraws the cells from the current text, so the change shows at once without any typing.
		showCells(getPassWord());
	}

	public void setOnPasswordChangedListener(OnPasswordChangedListener listener) {
		mListener = listener;
	}

	public void clearPassword() {
		mInput.setText("");
	}

	public String getPassWord() {
		return mInput.getText().toString();
	}

	private void showCells(String psw) {
		for (int i = 0; i < mCells.length; i++) {
			// Cells past the end of the text get an empty string; with "12" in six hidden cells
			// the result is two marks and four blanks.
			String c = i < psw.length() ? psw.substring(i, i + 1) : "";
			mCells[i].setText(mVisible || c.length() == 0 ? c : mMark);
		}
	}

	public interface OnPasswordChangedListener {
		void onTextChanged(String psw);

		void onInputFinish(String psw);
	}
}
