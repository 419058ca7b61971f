/*
 * A binding screen that builds its own header titled "绑定", whose left click calls finish and so
 * gets BaseActivity's slide animation. It registers itself as the btn_bindpay click listener.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_bindpay;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.activity_bind_alipay);
		initUi();
	}
	public void initUi(){
		new HeaderBuilder(this).setTv_header("绑定").setLeftOnclick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		btn_bindpay=(Button)findViewById(R.id.btn_bindpay);
		btn_bindpay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
		
	}
}
