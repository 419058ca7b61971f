/*
 * A generic ListView adapter. Subclasses give the row layout in getContentView and fill rows in
 * onInitView, which getView calls for new and reused rows alike. Items live in mList: setList
 * replaces it by reference, and addAll and clear change it. Count and getItem treat a null list as
 * empty. get() caches child-view lookups per row in a SparseArray kept in the row's plain tag.
 */
package com.velravan.goodparking.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list adapter over a List of T: a subclass names its row layout and binds one row. Rows are
 * inflated once and reused; get() finds a row's views once and keeps them in the row's plain tag,
 * so subclasses keep their own things under keyed tags (R.id.secondTag).
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
	protected Context context;
	private List<T> mList;

	public BaseAdapter(Context context) {
		this.context = context;
	}

	/** The row layout. */
	public abstract int getContentView();

	/** Binds the row view to the item at position; the view may be a reused one. */
	public abstract void onInitView(View view, int position);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false applies the layout's own layout params without
			// attaching the row; the ListView attaches it.
			convertView = LayoutInflater.from(context).inflate(getContentView(), parent, false);
		}
		onInitView(convertView, position);
		return convertView;
	}

	/** The view with this id inside a row, found once per row. */
	@SuppressWarnings("unchecked")
	public <V extends View> V get(View view, int id) {
		// This cast assumes the plain tag holds nothing but this SparseArray. Any other object set
		// with setTag(Object) would throw ClassCastException here.
		SparseArray<View> views = (SparseArray<View>) view.getTag();
		if (views == null) {
			views = new SparseArray<View>();
			view.setTag(views);
		}
		View child = views.get(id);
		if (child == null) {
			// A missing id stores null, so the same missing id is searched again on each call.
			child = view.findViewById(id);
			views.put(id, child);
		}
		return (V) child;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		// A null list or an out-of-range position gives null instead of throwing.
		return mList == null || position < 0 || position >= mList.size() ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<T> getList() {
		return mList;
	}

	/** Shows this list itself (not a copy); the caller calls notifyDataSetChanged. */
	public void setList(List<T> list) {
		mList = list;
	}

	/** Appends the items (null adds none) and redraws. */
	public void addAll(Collection<? extends T> items) {
		if (mList == null) {
			mList = new ArrayList<T>();
		}
		if (items != null) {
			mList.addAll(items);
		}
		notifyDataSetChanged();
	}

	/** Empties the adapter and redraws. The list given to setList is let go, not emptied. */
	public void clear() {
		// A new list is made instead of emptying the old one, so a list handed in through setList
		// keeps its items.
		mList = new ArrayList<T>();
		notifyDataSetChanged();
	}
}
