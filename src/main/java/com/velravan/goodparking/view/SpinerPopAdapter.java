/*
 * The adapter is generic over the item type. Subclasses override initView to fill each row, while
 * SpinerPopWindow writes mSelIndex when a row is tapped.
 */
package com.velravan.goodparking.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velravan.goodparking.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a SpinerPopWindow: one TextView per item, filled by initView, the selected row
 * tinted.
 */
public abstract class SpinerPopAdapter<T> extends BaseAdapter {
	private static final int SELECTED_COLOR = Color.parseColor("#D6ECFA");

	private final Context mContext;
	private List<T> mItems = new ArrayList<T>();
	/**
	 * This field is package-visible so SpinerPopWindow can set it on a tap. -1 means no row is
	 * tinted.
	 */
	int mSelIndex = -1;

	public SpinerPopAdapter(Context context) {
		mContext = context;
	}

	/** Shows one item in its row; by default its text. */
	public void initView(TextView itemView, T item) {
		itemView.setText(String.valueOf(item));
	}

	public void refreshData(List<T> items, int selIndex) {
		// The given list is kept as it is, not copied. A null list becomes an empty one, so
		// getCount never sees null.
		mItems = items == null ? new ArrayList<T>() : items;
		mSelIndex = selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of spiner_item_layout must be a TextView, because both recycled and new rows
		// are cast to TextView.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = (TextView) LayoutInflater.from(mContext).inflate(R.layout.spiner_item_layout, parent, false);
		}
		// The background is set on every call because a recycled row may still carry another row's
		// tint.
		row.setBackgroundColor(position == mSelIndex ? SELECTED_COLOR : Color.TRANSPARENT);
		initView(row, mItems.get(position));
		return row;
	}

	public interface IOnItemSelectListener {
		void onItemClick(SpinerPopAdapter adapter, int pos);
	}
}
