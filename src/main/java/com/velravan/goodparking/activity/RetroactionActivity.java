/*
 * Collects a feedback text and an optional contact phone and sends them through ParkService with
 * the device ID, login phone and plate number. A progress dialog covers the request, and the page
 * closes only when the server answers 200.
 */
package com.velravan.goodparking.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;

/**
 * 功能：意见反馈
 *
 */
public class RetroactionActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_phone,et_suggestion;
	private Button submit;
	private Handler mHandler;
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retroaction);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_suggestion = (EditText) findViewById(R.id.et_suggestion);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(this);
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					Toast.makeText(getApplicationContext(), "您的宝贵意见已送达~", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(getApplicationContext(), "邮件发送失败！", Toast.LENGTH_SHORT).show();
					break;
				}
				super.handleMessage(msg);
			}
		};
	}
	
	@Override
	public void	onClick(View v){
		// A blank contact field falls back to the login phone, so a contact number is always sent.
		phone = et_phone.getText().toString().trim();

		if(StringUtils.isNullOrEmpty(phone)){
			phone = AppData.getLoginPhone();
		}
		String suggestion = et_suggestion.getText().toString().trim();
		// A suggestion that is empty after trimming only shows a hint, and no request is made.
		if(StringUtils.isNullOrEmpty(suggestion)){
			ToastUtils.show(RetroactionActivity.this,"请输入有效内容");
		}else{
			showProgressDialog(null, "邮件发送中，请稍候");
			// The login phone goes as its own argument, so a typed contact number is sent
			// alongside it rather than replacing it.
			ParkService.instance().requestRetrocation(AppData.getDeviceID(), AppData.getLoginPhone(), AppData.getPlateNo(), phone, suggestion, new ParkService.IResult() {
				@Override
				public void onResult(int errorCode, String errorMsg) {
					// The dialog is dismissed before the branch, so it closes on success and
					// failure alike. Any code other than 200 keeps the page open, so the text can
					// be sent again.
					dismissProgressDialog();
					if(errorCode == 200) {
						ToastUtils.show(RetroactionActivity.this,"您的宝贵意见已送达~");
						finish();
					} else {
						ToastUtils.show(RetroactionActivity.this,"邮件发送失败！");
					}
				}
			});
		}
	}
	public void RetroactionBack(View view){
		this.finish();
	}
}
