/*
 * Supplies plate numbers to a spinner-style list using the common_spinner row layout. The entry
 * whose text equals PLATE_TAG is colored red and all others black. mData starts empty and is
 * replaced through setmData, and getView reads it directly while recycling rows through a
 * ViewHolder stored as the tag.
 */
package com.velravan.goodparking.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.data.PlateNo;

import java.util.ArrayList;
import java.util.List;

public class SelectPlateNoAdapter extends android.widget.BaseAdapter {
	/**
	 * Marker entry text; it is matched exactly against getPlateNo to decide the red color, and is
	 * a label rather than a plate.
	 */
	private final String PLATE_TAG = "帮人代付";
	private LayoutInflater mInflater;
	private Activity activity;
	public List<PlateNo> mData = new ArrayList<PlateNo>();

	public SelectPlateNoAdapter(Activity context) {
		this.activity = context;
		this.mInflater = LayoutInflater.from(context);
		init();
	}

	private void init(){
		
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.common_spinner, null);
			holder.plateNoTv = (TextView) convertView.findViewById(R.id.spinnertextViewId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The color is set in both branches, so a recycled row that showed the red marker turns
		// back to black.
		if(PLATE_TAG.equals(mData.get(position).getPlateNo())){
			holder.plateNoTv.setTextColor(activity.getResources().getColor(R.color.red));
		}else{
			holder.plateNoTv.setTextColor(activity.getResources().getColor(R.color.black));
		}
		holder.plateNoTv.setText(mData.get(position).getPlateNo());
		return convertView;
	}

	public List<PlateNo> getmData() {
		return mData;
	}

	/**
	 * Does not notify the view, so callers call notifyDataSetChanged after swapping the list.
	 */
	public void setmData(List<PlateNo> mData) {
		this.mData = mData;
	}

	public final class ViewHolder {
		public TextView plateNoTv;
	}

	
}
