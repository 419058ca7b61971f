/*
 * Debug screen for the login and captcha requests of ParkService, reusing the registration layout.
 * Tapping GetCheckCode checks for an 11-character phone number, starts a 60-second countdown that
 * disables the button, and requests an SMS captcha. An SMS receiver registered in onCreate fills
 * the captcha field from an incoming message. Submit sends the account, captcha, password and
 * current time in milliseconds to requestLogin and shows the returned message whatever the result.
 */
package com.velravan.goodparking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;

import java.util.regex.Pattern;

public class InterfaceDebug extends BaseActivity {
	private EditText PhoneNumber;
	private EditText edtCheckCode;
	private EditText password;
	private Button submit;
	private TimeCount timeCount;
	private TextView GetCheckCode;
	private IntentFilter filter;
	private BroadcastReceiver receiver;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.submit:
				String userAccount = PhoneNumber.getText().toString();
				String captcha = edtCheckCode.getText().toString();
				String userPassword = password.getText().toString();
				// 获取当前时间
				String timestamp = System.currentTimeMillis() + "";
				
				ParkService.instance().requestLogin(userAccount, "1", userPassword, captcha, timestamp, new ParkService.IResult(){
					
					@Override
					public void onResult(int errorCode, String errorMsg) {
						ToastUtils.show(InterfaceDebug.this, errorMsg);
					}
					
				});
				break;
			case R.id.GetCheckCode:
				String phone = PhoneNumber.getText().toString();
				// Only the length is checked, so any 11 characters pass; any other length shows a
				// toast and sends nothing.
				if(phone.length() != 11){
					ToastUtils.show(InterfaceDebug.this, "没有输入有效手机号");
					break;
				}
				hideInputMethod();
				// The countdown starts before the request returns and keeps running even if the
				// request fails.
				timeCount.start();
				ParkService.instance().requestCaptcha(phone, new ParkService.IResult() {

					@Override
					public void onResult(int errorCode, String errorMsg) {
						if (errorCode != DataService.CODE_OK) {
							ToastUtils.show(InterfaceDebug.this, errorMsg);
						}
					}
				});
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		// The view fields are never assigned in this class, so they must be filled by
		// autoFindViews before the listeners below are set.
		ZqViewUtils.autoFindViews(this);
		GetCheckCode.setOnClickListener(mOnClickListener);
		submit.setOnClickListener(mOnClickListener);
		timeCount = new TimeCount(60000, 1000);// 构造CountDownTimer对象
		filter = new IntentFilter();
		// Highest priority lets this receiver see the SMS broadcast before lower-priority
		// receivers.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");					
		receiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each PDU is decoded and checked on its own, so a body split across several PDUs
				// is examined piece by piece.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					// 短信的内容
					String message = sms.getMessageBody();
					// Only messages starting with the expected prefix are used; all non-digits are
					// stripped and the first six digits kept, e.g. digits "4829135" give "482913",
					// while fewer than six leave the field unchanged.
					if (message.startsWith("【好停车】")) {
						String regEx="[^0-9]";
						Pattern p = Pattern.compile(regEx);
						String digits = p.matcher(message).replaceAll("").trim();
						if (digits.length() >= 6) {
							String smsContent = digits.substring(0, 6);
							edtCheckCode.setText(smsContent);
						}
					}
				}
			}
		};
		this.registerReceiver(receiver, filter);
		
	}
	
	class TimeCount extends CountDownTimer {
		// 构造方法
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		// 时间完毕的时候触发
		@Override
		public void onFinish() {
			GetCheckCode.setText("重新验证");
			GetCheckCode.setTextSize(20);
			GetCheckCode.setClickable(true);
		}

		// 时间减1
		@Override
		public void onTick(long millisUntilFinished) {
			GetCheckCode.setClickable(false);
			GetCheckCode.setTextSize(16);
			// Shows whole seconds left, e.g. 45000 ms gives 45; the button stays disabled with
			// smaller text on each tick and is re-enabled with larger text when the 60-second run
			// ends.
			GetCheckCode.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
}
