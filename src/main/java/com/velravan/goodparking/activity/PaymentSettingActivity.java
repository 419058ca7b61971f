/*
 * Shows the payment-settings screen: onCreate inflates the layout and then calls initUi, which
 * looks up the settings container and wires the shared header so its left button closes the
 * activity.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;

/**
 * 支付设置
 */
public class PaymentSettingActivity extends BaseActivity {

	private Context context;
	private LinearLayout ll_paymentsetting;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context= this;
		setContentView(R.layout.activity_payment_setting);
		// initUi must run after setContentView, because findViewById returns null for
		// ll_paymentsetting until the layout is inflated.
		initUi();
	}
	
	
	/**
	 * 初始化界面
	 */
	public void initUi(){
		ll_paymentsetting= (LinearLayout) findViewById(R.id.ll_paymentsetting);
		HeaderBuilder headerBuilder = new HeaderBuilder(this);
		headerBuilder.setTv_header("支付设置").setLeftOnclick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
