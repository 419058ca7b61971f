/*
 * Binds a list of `SubsDataItem` reservation records into list rows. Each row shows the park name,
 * plate, start and end times, a status text rotated 45° on a status background, and a rebook
 * button that opens `SubsActivity` with the old park code, city code, park name and plate. Tapping
 * the row itself opens `H5SubsDetailActivity` with the item's subs code, city code and user
 * account. The order status arrives as a numeric string and is parsed separately by `getView`,
 * `getOrderStatus`, `isShowBtn` and `showTime`, each of which maps the same codes 0 to 5 onto its
 * own piece of the row.
 */
package com.velravan.goodparking.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.activity.H5SubsDetailActivity;
import com.velravan.goodparking.activity.SubsActivity;
import com.velravan.goodparking.protocol.data.SubsDataItem;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.SubsStatus;
import com.velravan.goodparking.view.RotateTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SubsDataAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Replaced by the list passed to the constructor; `getCount` and `getItem` treat a null list
	 * as empty.
	 */
	public List<SubsDataItem> orders = new ArrayList<SubsDataItem>();
	public Context context;
	public SubsDataAdapter(List<SubsDataItem> orders, Context context) {
		super();
		this.orders = orders;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public long getItemId(int position) {
		// The row id is simply the position, so it is not stable if the list is reordered.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return orders == null ? null : orders.get(position);
	}

	@Override
	public int getCount() {
		return orders == null ? 0 : orders.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched once per bind; the rebook listener looks the item up again by position when
		// clicked.
		final SubsDataItem item = (SubsDataItem)getItem(position);
		ViewHolder holder;
		// A holder is created only for a freshly inflated row and stored as the default tag, so a
		// recycled row gets its views back through `getTag` without new lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_subs_list, null);
			holder = new ViewHolder();
			holder.llOrderInfo = (LinearLayout) convertView
					.findViewById(R.id.llOrderInfo);
			holder.tvParkName = (TextView) convertView
					.findViewById(R.id.tvParkName);
			holder.tvPlateNo = (TextView) convertView
					.findViewById(R.id.tvPlateNo);
			holder.tvArrivalTime = (TextView) convertView
					.findViewById(R.id.tvArrivalTime);
			holder.tvDepartureTime = (TextView) convertView
					.findViewById(R.id.tvDepartureTime);
			holder.tvAlong = (TextView) convertView.findViewById(R.id.tvAlong);
			holder.tvStatus = (RotateTextView) convertView
					.findViewById(R.id.tvStatus);
			holder.aginSubsBtn = (Button) convertView.findViewById(R.id.btAginSubsBtn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvParkName.setText(item.getParkName());
		holder.tvPlateNo.setText(StringUtils.insertCenterPoint(item.getPlate()));
		// Start and end times are epoch milliseconds; `showTime` may overwrite these texts for
		// statuses 1, 2 and 5.
		holder.tvArrivalTime.setText(DateUtil.formatDate(new java.util.Date(item.getStartTime()), "yyyy-MM-dd HH:mm:ss"));
		holder.tvDepartureTime.setText(DateUtil.formatDate(new java.util.Date(item.getEndTime()), "yyyy-MM-dd HH:mm:ss"));
		holder.tvAlong.setText(item.getParkTime());
		// A new listener is attached on every bind so that it captures this row's current position
		// rather than the one a recycled view held before.
		holder.aginSubsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SubsDataItem item = (SubsDataItem) getItem(position);
				Intent intent = new Intent(context, SubsActivity.class);
				intent.putExtra("oldParkCode", item.getParkCode());
				intent.putExtra("oldCityCode", item.getCityCode());
				intent.putExtra("parkName", item.getParkName());
				Log.i("wangc", item.getPlate());
				intent.putExtra("plateNo", item.getPlate());
				context.startActivity(intent);
			}
		});

		// Status 5 gets subs_over, 3 and 4 get subs_invallid, and every other value, a missing
		// one too, gets subs_cancellation.
		Integer status = StringUtils.isNullOrEmpty(item.getOrderStatus()) ? -1 : Integer.parseInt(item.getOrderStatus());
		// The text comes from `getOrderStatus`, while the background is chosen from the parsed
		// status below.
		holder.tvStatus.setDegrees(45);
		// Example: status "0" with paid fee 0 gives UNPAY; status "0" with paid fee 120 gives
		// UNARRIVAL.
		holder.tvStatus.setText(getOrderStatus(holder.tvStatus,item.getOrderStatus(),item.getPaidFee()));
		if (status == 5) {
			holder.tvStatus.setBackgroundResource(R.drawable.subs_over);
		} else if (status == 3 || status == 4) {
			holder.tvStatus.setBackgroundResource(R.drawable.subs_invallid);
		} else {
			holder.tvStatus.setBackgroundResource(R.drawable.subs_cancellation);
		}
		// Shows the button for statuses 3, 4 and 5 only; with an empty status the visibility is
		// left as it was, including whatever a recycled row last set.
		isShowBtn(item.getOrderStatus(), (Button) convertView.findViewById(R.id.btAginSubsBtn));
		// Rewrites the time labels and, for some statuses, the time values set above.
		showTime(item, (TextView)convertView.findViewById(R.id.tvArrivalLabel)
				,(TextView)convertView.findViewById(R.id.tvDepartureTimeLabel)
				,(TextView)convertView.findViewById(R.id.tvArrivalTime)
				,(TextView)convertView.findViewById(R.id.tvDepartureTime)
				,(TextView)convertView.findViewById(R.id.tvParkTimeLongLabel)
				,(TextView)convertView.findViewById(R.id.tvAlong));

		// Stored under a separate key from the holder so that the single shared
		// `mConvertViewClick` listener can read which item its row belongs to.
		convertView.setTag(R.id.secondTag, item);
		convertView.setOnClickListener(mConvertViewClick);
		return convertView;
	}
	
	/**
	 * One listener instance serves every row; it relies on `getView` having put the bound item
	 * under `R.id.secondTag`.
	 */
	private OnClickListener mConvertViewClick = new OnClickListener() {
		public void onClick(View v) {
			SubsDataItem item = (SubsDataItem) v.getTag(R.id.secondTag);
			Intent intent = new Intent(context, H5SubsDetailActivity.class);
			intent.putExtra("subsCode", item.getSubsCode());
			intent.putExtra("cityCode", item.getCityCode());
			intent.putExtra("userAccount", item.getUserAccount());
			context.startActivity(intent);
		}
	};

	private class ViewHolder {
		LinearLayout llOrderInfo; // 订单信息容器
		TextView tvParkName; // 停车场名称
		TextView tvPlateNo; // 车牌号
		TextView tvArrivalTime; // 驶入时间
		TextView tvDepartureTime; // 驶出时间
		TextView tvAlong; // 预约时长
		RotateTextView tvStatus; // 预约状态
		Button aginSubsBtn; // 重新预约按钮
	}
	
	
	/**
	 * 根据从服务器获取的返回码来判断预约的类型
	 * 
	 * @param tvState
	 * @param orderStatus
	 * @param paidFee
	 */
	private  String getOrderStatus(final TextView tvState,final String orderStatus, long paidFee) {
		// Stays "未知" when the status is null or empty, or when it matches none of 0 to 5, for
		// example "6" or "-1".
		String reStr="未知";
		if(!StringUtils.isNullOrEmpty(orderStatus)){
			int status = Integer.parseInt(orderStatus);
			// Status 0 is split by payment; a negative paid fee with status 0 matches neither
			// branch and keeps the default text.
			if(status==0 && paidFee==0){
				reStr = SubsStatus.UNPAY.value;
			}else if(status == 0 && paidFee > 0){
				reStr = SubsStatus.UNARRIVAL.value;
			}else if(status ==1 ){
				reStr = SubsStatus.ARRIVAL.value;
			}else if(status ==2){
				reStr = SubsStatus.USERLEAVE.value;
			}else if( status==3){
				reStr = SubsStatus.CANCEl.value;
			}else if(status==4){
				reStr = SubsStatus.TOVOID.value;
			}else if(status==5){
				reStr = SubsStatus.COMPLETE.value;
			}
		}
		return reStr;
	}
	
	/**
	 * 根据从服务器得到的状态确定是否显示"重新预约"的button
	 * @param orderStatus
	 * @param btn
	 */
	private void isShowBtn(String orderStatus, Button btn) {
		// With a null or empty status the button's visibility is not touched.
		if(!StringUtils.isNullOrEmpty(orderStatus)){
		int status = Integer.parseInt(orderStatus);
		if (status == 3 || status==4 || status==5) {
			btn.setVisibility(View.VISIBLE);
		} else {
			btn.setVisibility(View.GONE);
		}
		}
	}
	
	/**
	 * Chooses the labels by status and, once the car's actual arrival or departure is known,
	 * replaces the scheduled times with those values. Arrival and departure times are
	 * epoch-millisecond strings parsed with `Long.parseLong`. Status 0 leaves the park-time label
	 * unchanged, and status 5 uses labels ending in a full-width colon.
	 */
	private void showTime(SubsDataItem item,TextView tvArrivalLabel,TextView tvDepartureTimeLabel,TextView tvArrivalTime,TextView tvDepartureTime,TextView tvParkTimeLongLabel,TextView tvAlong){
		if(!StringUtils.isNullOrEmpty(item.getOrderStatus())){
			int status = Integer.parseInt(item.getOrderStatus());
			if (status == 0) {
				tvArrivalLabel.setText("预入时间");
				tvDepartureTimeLabel.setText("驶出时间");
			} else if (status == 1 || status==2) {
				tvArrivalLabel.setText("驶入时间");
				tvDepartureTimeLabel.setText("驶出时间");
				tvParkTimeLongLabel.setText("预约时长");
				//到达车场
				if(StringUtils.isNotBlank(item.getArriveTime())  && status == 1){
					tvDepartureTimeLabel.setText("驶出时间");
					tvArrivalTime.setText(DateUtil.formatDate(new java.util.Date(Long.parseLong(item.getArriveTime())), "yyyy-MM-dd HH:mm:ss"));
				}
				//用户已经离开车场
				if(StringUtils.isNotBlank(item.getArriveTime()) && StringUtils.isNotBlank(item.getDepartureTime()) && status == 2){
					tvArrivalTime.setText(DateUtil.formatDate(new java.util.Date(Long.parseLong(item.getArriveTime())), "yyyy-MM-dd HH:mm:ss"));
					tvDepartureTime.setText(DateUtil.formatDate(new java.util.Date(Long.parseLong(item.getDepartureTime())), "yyyy-MM-dd HH:mm:ss"));
				}
			}else if(status == 5){
				tvArrivalLabel.setText("驶入时间：");
				tvDepartureTimeLabel.setText("驶出时间：");
				tvParkTimeLongLabel.setText("预约时长：");
				if(StringUtils.isNotBlank(item.getArriveTime()) && StringUtils.isNotBlank(item.getDepartureTime())){
					tvArrivalTime.setText(DateUtil.formatDate(new java.util.Date(Long.parseLong(item.getArriveTime())), "yyyy-MM-dd HH:mm:ss"));
					tvDepartureTime.setText(DateUtil.formatDate(new java.util.Date(Long.parseLong(item.getDepartureTime())), "yyyy-MM-dd HH:mm:ss"));
				}
			}else{
				// Covers statuses 3, 4 and any other code, resetting all three labels to their
				// plain form.
				tvParkTimeLongLabel.setText("预约时长");
				tvArrivalLabel.setText("驶入时间");
				tvDepartureTimeLabel.setText("驶出时间");
			}
		}
	}
}
