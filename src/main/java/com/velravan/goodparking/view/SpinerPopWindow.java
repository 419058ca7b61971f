/*
 * It wraps a ListView in a focusable popup. The adapter is set with setAdatper, and a tap records
 * the selection in the adapter before calling the listener.
 */
package com.velravan.goodparking.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * A drop-down list under a view: a tap on a row selects it, closes the list and tells the
 * listener.
 */
public class SpinerPopWindow extends PopupWindow {
	private final ListView mList;
	private SpinerPopAdapter mAdapter;
	private SpinerPopAdapter.IOnItemSelectListener mListener;

	public SpinerPopWindow(Context context) {
		super(context);
		mList = new ListView(context);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setAdatper must have been called before any tap, because mAdapter is used here
				// without a null check. The selection is stored before dismissing, so the listener
				// sees it.
				mAdapter.mSelIndex = position;
				dismiss();
				if (mListener != null) {
					mListener.onItemClick(mAdapter, position);
				}
			}
		});
		setContentView(mList);
		// A background is set together with outside-touchable, so a touch outside the list closes
		// it.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setFocusable(true);
		setOutsideTouchable(true);
	}

	public void setAdatper(SpinerPopAdapter adapter) {
		mAdapter = adapter;
		mList.setAdapter(adapter);
	}

	public void setItemListener(SpinerPopAdapter.IOnItemSelectListener listener) {
		mListener = listener;
	}

	/** Opens the list under the anchor, as wide as it. */
	public void showSpinnerWindow(View anchor) {
		// The width is read when the list is shown, so the anchor must already be laid out. Before
		// layout its width is 0.
		setWidth(anchor.getWidth());
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		showAsDropDown(anchor);
	}
}
