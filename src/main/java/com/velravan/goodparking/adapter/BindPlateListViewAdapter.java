/*
 * Lists bound plate numbers, one row per PlateNo, and marks which one is the default binding. The
 * list given to the constructor or to setPlateNoList backs getCount, getItem and getView directly.
 * Each row view is inflated once, its text views are cached in a ViewHolder stored as the view's
 * tag, and the row is refilled for whatever position it is reused at.
 */
package com.velravan.goodparking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.data.PlateNo;

import java.util.ArrayList;
import java.util.List;

public class BindPlateListViewAdapter extends android.widget.BaseAdapter {
	
	public List<PlateNo> plateNoList = new ArrayList<PlateNo>();
	
	private LayoutInflater mInflater;
	public Context context;

	
	/**
	 * Keeps the given list by reference, so later edits to it show up on the next getView pass;
	 * the inflater is built from this same context.
	 */
	public BindPlateListViewAdapter(List<PlateNo> plateNoList,Context context) {
		this.plateNoList = plateNoList;
		this.context = context;
		this.mInflater = LayoutInflater.from(context);
		init();
	}
	
	public List<PlateNo> getPlateNoList() {
		return plateNoList;
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must do that for
	 * the rows to redraw.
	 */
	public void setPlateNoList(List<PlateNo> plateNoList) {
		this.plateNoList = plateNoList;
	}
	
	private void init(){

	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_bind_plate, null);
			holder.tv_plate = (TextView) convertView.findViewById(R.id.tv_plateNo);
			holder.tv_isdefault = (TextView) convertView.findViewById(R.id.tv_isdefault);
			holder.ll_bind_item = (LinearLayout) convertView.findViewById(R.id.ll_bind_item);
			convertView.setTag(holder);
		}
		// 复用的视图也要按当前位置刷新内容
		String plateNo = plateNoList.get(position).getPlateNo();
		int isdefaults = plateNoList.get(position).getIsDefault();
		holder.tv_plate.setText(plateNo);
		// A lone plate always gets the default label, whatever its isDefault value. With two or
		// more plates, only entries whose flag equals 1 get it; the others get an empty string, so
		// a reused row drops an old label.
		if (plateNoList!=null&&plateNoList.size()==1) {
			holder.tv_isdefault.setText("（默认绑定）");
		}else{
			holder.tv_isdefault.setText(isdefaults==1?"（默认绑定）":"");
		}


		return convertView;
	}

	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position rather than the plate
		// when the list changes.
		return position;
	}

	public Object getItem(int position) {
		return plateNoList == null ? null : plateNoList.get(position);
	}

	public int getCount() {
		return plateNoList.size();
	}
	
	private class ViewHolder {
		TextView tv_plate;
		TextView tv_isdefault;
		LinearLayout ll_bind_item;
	}

}
