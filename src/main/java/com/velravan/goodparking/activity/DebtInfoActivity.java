/*
 * Shows one unpaid parking record, received as a serialized DebtItem plus an optional plate
 * string, and lets the user pay it. onCreate fills the detail views through refreshOrderInfo, then
 * shows the pay controls only when the record has a berth code. Paying needs a logged-in user and
 * preferred pay channel 0. It then sends an OrderFieldInfo as JSON to PaymentActivity, and
 * onActivityResult updates the screen from that activity's result code.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velravan.goodparking.App;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DebtItem;
import com.velravan.goodparking.protocol.OrderFieldInfo;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;
import com.velravan.goodparking.util.weixinpay.GsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DebtInfoActivity extends BaseActivity {
	private static final int REQUEST_ALIPAY_ACTIVITY = 102;
	private static final int REQUEST_LOGIN_ACTIVITY = 103;
	/**
	 * Request code for PaymentActivity; it is the only code onActivityResult acts on.
	 */
	private static final int ACTIVITY_REQUESTCODE = 100;
	private Context ctx;
	private ImageView iv_back;
	private RelativeLayout rl_info;
	private LinearLayout ll_disaccout, ll_parkfee;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.iv_back:
				finish();
				break;
			case R.id.btn_pay: {
				// Incremented on every tap, before the login and channel checks, so it counts
				// attempts rather than completed payments.
				App.payCount++;
				payOrder();
			}
				break;
			}
		};
	};
	private Button button_pay;
	private TextView tv_address, tv_location, tv_plate, tv_charge_rate,
			tv_fee, tv_arrive_time, tv_depature_time, tv_park_time,
			tv_disaccount, tv_desc, tv_status;
	private String tempPlate;
	private DebtItem debtItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_info);
		// iv_back, rl_info, tv_desc and the other text views are assigned by no line here, so the
		// listeners and refreshOrderInfo rely on this call having filled them.
		ZqViewUtils.autoFindViews(this);
		button_pay = (Button) findViewById(R.id.btn_pay);
		ctx = this;

		Intent intent = getIntent();
		 // Null when the extra is absent; refreshOrderInfo is then skipped and
		 // displayStatusBtn(null) hides the pay button, so payOrder cannot be reached.
		 debtItem = (DebtItem) intent.getSerializableExtra("DebtItem");
		 tempPlate = intent.getStringExtra("TempPlate");
		  if (tempPlate!=null)
		  {
			  // Uppercased so a plate such as 浙w23872 shows as 浙W23872; a null plate makes
			  // refreshOrderInfo show a placeholder instead.
			  tempPlate = tempPlate.toUpperCase();
		  }
		
		if (debtItem != null) {
			refreshOrderInfo(debtItem);
		}

		iv_back.setOnClickListener(mOnClickListener);
		button_pay.setOnClickListener(mOnClickListener);

		displayStatusBtn(debtItem != null ? debtItem.BerthCode : null);

	}

	private void displayStatusBtn(String BerthCode) {
		// A null or empty berth code hides the description, the status and the pay button
		// together.
		if (StringUtils.isNullOrEmpty(BerthCode)) {
			tv_desc.setVisibility(View.GONE);
			tv_status.setVisibility(View.GONE);
			button_pay.setVisibility(View.GONE);
		} else {
			tv_desc.setVisibility(View.VISIBLE);
			tv_status.setVisibility(View.VISIBLE);
			button_pay.setVisibility(View.VISIBLE);
		}

	}

	private void refreshOrderInfo(DebtItem debtItem) {
		rl_info.setVisibility(View.VISIBLE);
		tv_address.setText(debtItem.BerthCode);
		tv_location.setText(debtItem.Adderss);
		if (tempPlate!=null)
		{
			tv_plate.setText(tempPlate);
		}else {
			tv_plate.setText("当前未获取到您的车牌");
		}
		tv_charge_rate.setText(debtItem.FeeRate);
		String unpaidfee = StringUtils.priceChange(String
				.valueOf(debtItem.UnpaidFee));
		String feeText;
		// The sign of UnpaidFee picks the wording: zero or more is still owed, below zero is
		// refundable, and the amount is formatted without changing its sign.
		if (debtItem.UnpaidFee >= 0) {
			feeText = "总费用"
					+ StringUtils.priceChange(String
							.valueOf(debtItem.Price)) + "元,还需付费"
					+ unpaidfee + "元";
		} else {
			feeText = "总费用"
					+ StringUtils.priceChange(String
							.valueOf(debtItem.Price)) + "元,可退费用"
					+ unpaidfee + "元";
		}
		tv_fee.setText(feeText);
		if (debtItem.IsActivity == 0) {
			ll_disaccout.setVisibility(View.GONE);
		} else {
			ll_disaccout.setVisibility(View.VISIBLE);
			tv_disaccount.setText(debtItem.ActivityName);
		}

		// The same timestamps go to format and to new Date, so they are epoch milliseconds; any
		// exception skips only the remaining time fields, since earlier views are already set.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String arrivalTime;
		try {
			arrivalTime = sdf.format(debtItem.ArrivalTime);
			String departureTime = sdf.format(debtItem.DepartureTime);
			tv_arrive_time.setText(arrivalTime);
			tv_depature_time.setText(departureTime);
			int timeMinute = DateUtil.minutesBetweenDates(new Date(debtItem.DepartureTime), new Date(debtItem.ArrivalTime));
			// For example, 1500 minutes gives day 1, hour (1500-1440)/60 = 1 and minute 0, shown
			// as 1天1小时0分钟; exactly 1440 falls to the hours branch (24小时0分钟) and exactly 60 to the
			// minutes branch.
			if(timeMinute > 24*60) {
				int day = timeMinute/(24*60);
				int hour = (timeMinute - day*24*60)/60;
				int minute = (timeMinute - day*24*60 - hour*60) % 60;
				tv_park_time.setText(day+"天"+hour+"小时"+minute+"分钟");
			} else if(timeMinute > 60) {
				int hour = timeMinute/60;
				int minute = (timeMinute - hour*60) % 60;
				tv_park_time.setText(hour+"小时"+minute+"分钟");
			} else {
				tv_park_time.setText(timeMinute+"分钟");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}

	private void showOrderListActivity() {
		Intent intent = new Intent(this, OrderComplainListActivity.class);
		startActivity(intent);
	}

	private void payOrder() {
		if (!AppData.getLoginStatus()) {
			Intent intent = new Intent(ctx, LoginActivity.class);
			startActivityForResult(intent, REQUEST_LOGIN_ACTIVITY);
			return;
		}
		// 仅支持首选支付渠道索引为0的支付方式
		if (AppData.getPreferredPayChannelIndex() != 0) {
			ToastUtils.show(this, "暂不支持该支付方式");
			return;
		}
		// The unpaid amount is sent as is, together with the record id, city and login phone, and
		// serialized to JSON as a string extra.
		long parkRecordId = debtItem.RecordId;
		String userAccout = AppData.getLoginPhone();
		long amount = debtItem.UnpaidFee;
		OrderFieldInfo orderFieldInfo = new OrderFieldInfo();
		orderFieldInfo.CityCode = debtItem.CityCode;
		orderFieldInfo.CityName = debtItem.CityName;
		orderFieldInfo.parkRecordId = parkRecordId;
		orderFieldInfo.amount = amount;
		orderFieldInfo.userAccout = userAccout;
		orderFieldInfo.toType = "create_order_payback";
		Intent intent = new Intent(this, PaymentActivity.class);

		intent.putExtra("OrderFieldInfo",
				GsonUtils.bean2Json(orderFieldInfo));

		// Started for result so onActivityResult can react to the payment outcome.
		startActivityForResult(intent, ACTIVITY_REQUESTCODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ACTIVITY_REQUESTCODE) {
			// 9000: 支付成功, 8000: 支付结果确认中
			if (resultCode == 9000) {
				button_pay.setVisibility(View.GONE);
				ll_parkfee.setVisibility(View.GONE);
				tv_status.setText("已缴纳");
				this.finish();
			} else if (resultCode == 8000) {
				ToastUtils.show(ctx, "支付结果确认中");
				button_pay.setVisibility(View.GONE);
				ll_parkfee.setVisibility(View.GONE);
				tv_status.setText("处理中");
			}
		}
	}

}
