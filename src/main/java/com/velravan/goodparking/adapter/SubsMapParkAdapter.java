/*
 * Turns a list of park maps, with keys `parkCode`, `parkName`, `subsIdleCount`, `distance`,
 * `parkId`, `longitude` and `latitude`, into list rows for a map screen. The list must be supplied
 * with `setmData` before the adapter is drawn, because `getCount` reads its size directly. Each
 * row's reserve button opens `SubsActivity` with the park code and name when the idle count is
 * above zero and the user is logged in, and `LoginActivity` otherwise. Tapping the info area casts
 * the activity to `SubMapActivity` and asks it to mark the park, so this adapter must be built
 * with that activity.
 */
package com.velravan.goodparking.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.activity.LoginActivity;
import com.velravan.goodparking.activity.SubMapActivity;
import com.velravan.goodparking.activity.SubsActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 预约适配器
 */
public class SubsMapParkAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public List<Map<String, Object>> mData;
	/**
	 * Overwritten with the clicked row's values on each button press and then put into the bundle.
	 */
	String parkCode = "";
	String parkName = "";
	private Activity activity;

	public List<Map<String, Object>> getmData() {
		return mData;
	}

	public void setmData(List<Map<String, Object>> mData) {
		this.mData = mData;
	}

	public SubsMapParkAdapter(Activity context) {
		this.activity = context;
		mInflater = LayoutInflater.from(context);
		init();
	}

	private void init() {

	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = new ViewHolder();
		// A fresh row is inflated on every call and `convertView` is discarded; the holder tag is
		// set but never read back.
		convertView = mInflater.inflate(R.layout.item_subs_park, null);
		holder.parkCode = (TextView) convertView.findViewById(R.id.tv_park_code);
		holder.parkName = (TextView) convertView.findViewById(R.id.tv_park_name);
		holder.subsIdleCount = (TextView) convertView.findViewById(R.id.tv_idle_count);
		holder.distance = (TextView) convertView.findViewById(R.id.tv_distance);
		holder.distanceM = (TextView) convertView.findViewById(R.id.tv_distance_m);
		holder.subspark = (Button) convertView.findViewById(R.id.btn_subspark);
		holder.subsLayout = (LinearLayout) convertView.findViewById(R.id.ll_show_info); // 显示的点
		convertView.setTag(holder);
		holder.parkCode.setText(mData.get(position).get("parkCode").toString());
		holder.parkName.setText(mData.get(position).get("parkName").toString());
		holder.subsIdleCount.setText(mData.get(position).get("subsIdleCount").toString());
		// Reparses the idle count from the text just set. A count of 0 or less greys the button,
		// and the click handler checks the count again, so a greyed button starts nothing.
		if(Integer.parseInt(holder.subsIdleCount.getText().toString())<=0){
			holder.subspark.setBackgroundResource(R.drawable.radius_button_gray);
		}
		int dist = Integer.parseInt(mData.get(position).get("distance").toString());
		// Distances are in metres; 999 and under stay in metres, and larger values become
		// kilometres with one decimal. For example, 1234 gives `round(12.34) = 12`, which is 1.2,
		// and 1250 gives `round(12.5) = 13`, which is 1.3.
		if (dist > 999) {
			double dis = Math.round(dist/(double)100)/(double)10;
			holder.distance.setText(dis+"");
			holder.distanceM.setText("公里");
		}else{
			holder.distance.setText(mData.get(position).get("distance").toString());
			holder.distanceM.setText("米");
		}
		// The position is kept on the view and parsed back in the handler to pick the row's map.
		holder.subspark.setTag(position);
		holder.subspark.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				parkCode = mData.get(position).get("parkCode").toString();
				parkName = mData.get(position).get("parkName").toString();
				// With no idle spaces the click does nothing, whether or not the user is logged
				// in.
				if(Integer.parseInt(mData.get(position).get("subsIdleCount").toString())>0){
				if (AppData.getLoginStatus()) {
					Intent intent = new Intent(activity, SubsActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("parkCode", parkCode);
					bundle.putSerializable("parkName", parkName);
					intent.putExtras(bundle);
					activity.startActivity(intent);
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivity(intent);
				}
				}
			}
		});
		
		holder.subsLayout.setTag(position);
		holder.subsLayout.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
					int p = Integer.parseInt(v.getTag().toString());
					String searchKey = mData.get(p).get("parkId").toString();
					// An empty longitude or latitude string becomes 0 instead of being parsed.
					Double lon = StringUtils.isNullOrEmpty(mData.get(p).get("longitude").toString())?0:Double.parseDouble(mData.get(p).get("longitude").toString());
					Double lat = StringUtils.isNullOrEmpty(mData.get(p).get("latitude").toString())?0:Double.parseDouble(mData.get(p).get("latitude").toString());
					((SubMapActivity) activity).showSubsParkMaker(searchKey,lon,lat);
			}
		});
		return convertView;
	}

	public final class ViewHolder {
		public TextView parkCode;
		public TextView parkName;
		public TextView subsIdleCount;
		public TextView distance;
		public TextView distanceM;
		public Button subspark;
		public LinearLayout subsLayout;
	}
}
