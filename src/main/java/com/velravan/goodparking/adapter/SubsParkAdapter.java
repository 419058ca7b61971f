/*
 * Turns a list of park maps, with keys `parkCode`, `parkName`, `subsIdleCount`, `distance`,
 * `parkId`, `longitude` and `latitude`, into list rows. `setmData` must be called before the list
 * is shown, since `getCount` calls `mData.size()` with no null check. The reserve button goes to
 * `SubsActivity` with the park code and name if spaces are free and `AppData` reports a login, to
 * `LoginActivity` if not logged in, and nowhere if none are free. A tap on the info area casts the
 * hosting activity to `MapActivity` to show the park's marker, so the constructor must receive a
 * `MapActivity`.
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
import com.velravan.goodparking.activity.MapActivity;
import com.velravan.goodparking.activity.SubsActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.util.StringUtils;

import java.util.List;
import java.util.Map;

/**
 * 预约适配器
 */
public class SubsParkAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	public List<Map<String, Object>> mData;
	/**
	 * Set from the clicked row just before it is bundled for `SubsActivity`.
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

	public SubsParkAdapter(Activity context) {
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
		// Inflates a new row every time instead of reusing `convertView`, so the holder stored as
		// the tag is never read.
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
		// The idle count is parsed back from the text view; 0 or below switches the button to the
		// grey background.
		if(Integer.parseInt(holder.subsIdleCount.getText().toString())<=0){
			holder.subspark.setBackgroundResource(R.drawable.radius_button_gray);
		}
		int dist = Integer.parseInt(mData.get(position).get("distance").toString());
		// The distance value is metres. Above 999 it is shown in kilometres rounded to one
		// decimal: 2049 gives `round(20.49) = 20`, shown as 2.0, while 999 is shown as 999 metres.
		if (dist > 999) {
			double dis = Math.round(dist/(double)100)/(double)10;
			holder.distance.setText(dis+"");
			holder.distanceM.setText("公里");
		}else{
			holder.distance.setText(mData.get(position).get("distance").toString());
			holder.distanceM.setText("米");
		}
		// The tag holds the position, so the handler reads its row from `mData` at click time.
		holder.subspark.setTag(position);
		holder.subspark.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				int position = Integer.parseInt(v.getTag().toString());
				parkCode = mData.get(position).get("parkCode").toString();
				parkName = mData.get(position).get("parkName").toString();
				// The idle count is checked again from the data rather than from the button's
				// colour.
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
					// Empty coordinate strings fall back to 0 before being passed to the map
					// activity.
					Double lon = StringUtils.isNullOrEmpty(mData.get(p).get("longitude").toString())?0:Double.parseDouble(mData.get(p).get("longitude").toString());
					Double lat = StringUtils.isNullOrEmpty(mData.get(p).get("latitude").toString())?0:Double.parseDouble(mData.get(p).get("latitude").toString());
					((MapActivity) activity).showSubsParkMaker(searchKey,lon,lat);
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
