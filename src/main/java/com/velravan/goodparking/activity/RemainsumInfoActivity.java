/*
 * Shows one balance record in detail. The caller passes the record as a JSON string in the
 * "Balance" extra, and initData parses it with DataService's shared Gson into a Balance whose
 * fields fill eight labels. initUi must run first because initData writes to the views it looks
 * up. With no extra, or JSON that parses to null, the labels stay as the layout defines them.
 */
package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.UserRemainSumListResponse.Response.BizContent.Balance;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.StringUtils;

import java.util.Date;

/**
 * 收支详情活动类
 *
 */
public class RemainsumInfoActivity extends BaseActivity {

	private TextView tv_remainsumnum;

	private TextView tv_remainsumtype;

	private TextView tv_remainsumordermoney;

	private TextView tv_remainsumordertype;

	private TextView tv_remainsumpaytype;

	private TextView tv_remainsumpaytime;

	private TextView tv_remainsum;

	private TextView tv_remainsumremark;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remainsum_info);
		initUi();
		initData();
	}

	public void initUi() {
		HeaderBuilder builder = new HeaderBuilder(this);
		builder.setIv_arrow(true).setTv_header("详情");
		builder.setLeftOnclick(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RemainsumInfoActivity.this.finish();
			}
		});
		tv_remainsumnum = (TextView) findViewById(R.id.tv_remainsumnum);
		tv_remainsumtype = (TextView) findViewById(R.id.tv_remainsumtype);
		tv_remainsumordermoney = (TextView) findViewById(R.id.tv_remainsumordermoney);
		tv_remainsumordertype = (TextView) findViewById(R.id.tv_remainsumordertype);
		tv_remainsumpaytype = (TextView) findViewById(R.id.tv_remainsumpaytype);
		tv_remainsumpaytime = (TextView) findViewById(R.id.tv_remainsumpaytime);
		tv_remainsum = (TextView) findViewById(R.id.tv_remainsum);
		tv_remainsumremark = (TextView) findViewById(R.id.tv_remainsumremark);
	}

	public void initData() {
		String balanceJson = getIntent().getStringExtra("Balance");
		if (!TextUtils.isEmpty(balanceJson)) {

			Balance balance = DataService.instance().gson.fromJson(balanceJson,
					Balance.class);
			if (balance != null) {
				tv_remainsumnum.setText(balance.Orderno);
				// Ordertype "1" gives the recharge and income labels; any other value, null
				// included, gives the payment and expense labels.
				tv_remainsumtype.setText("1".equals(balance.Ordertype) ? "充值"
						: "缴费");
				tv_remainsumordertype.setText("1".equals(balance.Ordertype) ? "收入"
						: "支出");
				tv_remainsumordermoney.setText(StringUtils
						.priceChange(balance.Amount)
						+ "元");
				// Payment "1" shows Alipay and "2" shows WeChat; every other value falls through
				// to the balance label.
				tv_remainsumpaytype.setText("1".equals(balance.Payment) ? "支付宝"
						: "2".equals(balance.Payment) ? "微信" : "余额");
				// Createtime must be a decimal count of milliseconds since the epoch; null or
				// non-numeric text makes Long.parseLong throw, and a valid value is shown as
				// year-month-day hour:minute.
				String dateStr = DateUtil.formatDate(
						new Date(Long.parseLong(balance.Createtime)),
						"yyyy-MM-dd HH:mm");
				tv_remainsumpaytime.setText(dateStr);
				tv_remainsum.setText(StringUtils
						.priceChange(balance.balance)
						+ "元");
				tv_remainsumremark.setText(balance.remark);
			}
		}

	}

}
