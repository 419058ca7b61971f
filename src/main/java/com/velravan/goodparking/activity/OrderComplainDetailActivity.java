/*
 * Shows one complaint's details for the complainId passed in the launching Intent. onCreate binds
 * the views and header, then showOrderDetails asks DataService for the record. The callback reads
 * the shared DataService.instance().mOrderComplainDetailRes, and dataAadpterMethod fills the text
 * fields. complainListMethod then builds one row for each handling record. If the request fails or
 * returns no record, the scroll view is hidden and a placeholder image is shown instead.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.OrderComplainDetailRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;

import java.util.Date;

public class OrderComplainDetailActivity extends BaseActivity {
	private TextView tv_address;
	private TextView tv_plate;
	private TextView tv_arrive_time;
	private TextView tv_depature_time;
	private TextView tv_park_time;
	private TextView tv_charge_rate;
	private TextView tv_fee;
	private TextView tv_disc;
	private TextView tv_complainpro;  //投诉进度
	private LinearLayout ll_complainpro;
	
	private Context ctx;
	private OrderComplainDetailRes orderDetailInfo;
	
	private ScrollView scrollview;
	private LinearLayout description;
	private ImageView iv_description;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_his_info);
		// This class assigns none of its view fields by hand, so this call has to run before any
		// of them is used.
		ZqViewUtils.autoFindViews(this);
		
		ctx = this;
		
		new HeaderBuilder(this).setTv_header("\u7533\u8bc9\u8be6\u60c5").setIv_arrow(true).setLeftOnclick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		String complainId = getIntent().getStringExtra("complainId");
		// With no complainId nothing is requested, no progress dialog appears and the screen stays
		// as laid out.
		if(!TextUtils.isEmpty(complainId))
		{
			showOrderDetails(complainId);
		}
	}
	
	private void showOrderDetails(String complainId)
	{
		showProgressDialog(null, "\u6b63\u5728\u83b7\u53d6\u8ba2\u5355\u7533\u8bc9\u8be6\u60c5");
		DataService.instance().requestUserComplaindetail(
				AppData.getLoginUserId(), complainId,
			new DataService.IResult() {

				@Override
				public void onResult(int result, String msg) {
					dismissProgressDialog();
					// Success with a null record shows the no-data image. Any other result shows
					// the error image together with the server message.
					if (result == DataService.CODE_OK) {
						if (DataService.instance().mOrderComplainDetailRes != null) {
							dataAadpterMethod();
						} else {
							scrollview.setVisibility(View.GONE);
							description.setVisibility(View.VISIBLE);
							iv_description.setBackgroundResource(R.drawable.park_record_nodata);
						}
					} else {
						scrollview.setVisibility(View.GONE);
						description.setVisibility(View.VISIBLE);
						iv_description.setBackgroundResource(R.drawable.badpath);
						ToastUtils.show(ctx, msg);
					}
				}
			});
	}
	
	public void dataAadpterMethod(){
		scrollview.setVisibility(View.VISIBLE);
		description.setVisibility(View.GONE);
		// The record comes from the DataService singleton rather than the callback, so it reflects
		// the most recent detail request.
		orderDetailInfo = DataService.instance().mOrderComplainDetailRes;
		if (orderDetailInfo != null) {
			if(!TextUtils.isEmpty(orderDetailInfo.parkName))
				tv_address.setText(orderDetailInfo.parkName);
			if(!TextUtils.isEmpty(orderDetailInfo.plateNo))
				tv_plate.setText(StringUtils.insertCenterPoint(orderDetailInfo.plateNo));
			
			// A missing or non-numeric arriveTime makes Long.valueOf throw. The catch skips only
			// the time fields, and rate, fee, status and description are still set below.
			try {
				Date oldTime = new Date(Long.valueOf(orderDetailInfo.arriveTime));
				Date newTime;
				// With no departureTime the current time is used, so the duration covers the stay
				// so far.
				if(TextUtils.isEmpty(orderDetailInfo.departureTime))
					newTime = new Date(System.currentTimeMillis());
				else
					newTime =new Date(Long.valueOf(orderDetailInfo.departureTime));
				
				tv_arrive_time.setText(DateUtil.formatDate(oldTime, null));
				
				tv_depature_time.setText(DateUtil.formatDate(newTime, null));
				int parkTime = DateUtil.minutesBetweenDates(newTime, oldTime);
				StringBuilder sb = new StringBuilder();
				// Minutes are split by size: 1500 gives 1 day, 1 hour, 0 minutes, and 125 gives 2
				// hours, 5 minutes. 60 or less shows as minutes alone. Exactly 1440 falls into the
				// hour branch as 24 hours 0 minutes.
				if (parkTime > 1440) {
					int day = parkTime / 1440;
					int hour = (parkTime - day * 1440) / 60;
					int min = ((parkTime - day * 1440 - hour * 60)) % 60;
					sb.append(day).append("\u5929").append(hour).append("\u5c0f\u65f6")
							.append(min).append("\u5206\u949f");
					tv_park_time.setText(sb.toString());
				} else if (parkTime > 60) {
					int hour = parkTime / 60;
					int min = (parkTime - hour * 60) % 60; 
					sb.append(hour).append("\u5c0f\u65f6").append(min).append( "\u5206\u949f");
					tv_park_time.setText(sb.toString());
				} else {
					sb.append(parkTime).append("\u5206\u949f");
					tv_park_time.setText(sb.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			tv_charge_rate.setText(StringUtils.charDBC(orderDetailInfo.chargeRate));
			tv_fee.setText(StringUtils.priceChange(orderDetailInfo.parkFee) + "\u5143");
			
			// Status "0", "1" and "2" each pick one of three labels. Any other value, null
			// included, shows an empty string.
			tv_complainpro.setText("0".equals(orderDetailInfo.complainStatus)?"\u672a\u53d7\u7406"
			:"1".equals(orderDetailInfo.complainStatus)?"\u53d7\u7406\u4e2d":"2".equals(orderDetailInfo.complainStatus)?"\u5df2\u5b8c\u6210":"");
			
			// The description goes through AES.getFromBASE64 before display, as each record's text
			// does below.
			tv_disc.setText(AES.getFromBASE64(orderDetailInfo.complainDesc));
			complainListMethod();
		}
	}
	
	public void complainListMethod()
	{
		// Clearing first stops rows from piling up if the details are shown again.
		ll_complainpro.removeAllViews();
		ll_complainpro.setOrientation(LinearLayout.VERTICAL);
		int size = orderDetailInfo.recordList.size();
		for(int i=0;i<size;i++){
			OrderComplainDetailRes.Record record = orderDetailInfo.recordList.get(i);
			View view = View.inflate(ctx, R.layout.item_complainpro, null);
			TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
			TextView tv_discr = (TextView) view.findViewById(R.id.tv_discr);
			
			Date time;
			// A record without a handleTime is stamped with the current time.
			if (!TextUtils.isEmpty(record.handleTime)) {
				time = new Date(Long.parseLong(record.handleTime));
			}
			else {
				time = new Date(System.currentTimeMillis());
			}
			 tv_time.setText(DateUtil.formatDate(time, null));
			 tv_discr.setText(AES.getFromBASE64(record.enventDesc));
			 
			 ll_complainpro.addView(view);
		}
		
	}
}
