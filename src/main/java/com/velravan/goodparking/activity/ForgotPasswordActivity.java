/*
 * Resets an account password by phone. The user requests an SMS code, enters it or has it filled
 * in from an incoming SMS, then submits a new password. requestCheckCode validates the phone and
 * starts a one-minute TimeCount that keeps the code button disabled. resetPassword validates all
 * three fields before calling the reset service. The SMS receiver is registered in onCreate and
 * unregistered in onDestroy. The type Intent extra decides whether the user stays logged in after
 * a successful reset.
 */
package com.velravan.goodparking.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;

import java.util.regex.Pattern;

/**
 * 手机忘记密码
 */
public class ForgotPasswordActivity extends BaseActivity {

	private EditText et_phone;

	private EditText et_check_code;
	
	private EditText et_password;
	
	private Button submit;

	private TextView tv_get_check_code;

	private Context ctx;
	private HeaderBuilder headerBuilder;
	private TimeCount timeCount;

	private IntentFilter filter;
	private BroadcastReceiver receiver;

	/**
	 * Code type sent with the captcha request; it selects the password-reset code.
	 */
	private static final String RESETPASSWORD = "2"; // 验证码类型：重置密码

	/**
	 * Read from the type Intent extra with default 1. Only the value 2 changes the submit button
	 * and keeps the login status true after a reset.
	 */
	private int type; //1:忘记密码,2:修改密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		// The view fields used below are not assigned anywhere else in this class, so they depend
		// on this call.
		ZqViewUtils.autoFindViews(this);

		ctx = this;
		headerBuilder = new HeaderBuilder(this);
		headerBuilder.setTv_header("密码重置").setIv_arrow(true)
				.setLeftOnclick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});
		//已登录时，自动填入手机号
		if(AppData.getLoginStatus()){
			// When a user is logged in, the stored phone is filled in, so only the code and the
			// new password need typing.
			et_phone.setText(AppData.getLoginPhone());
		}
		//从修改密码进入
		type = getIntent().getIntExtra("type", 1);
		if(type == 2){
			headerBuilder.setTv_header("密码重置");
			submit.setBackgroundResource(R.drawable.selector_subspark_btn_bg);
			submit.setText("完成");
		}

		tv_get_check_code.setOnClickListener(mOnClickListener);
		submit.setOnClickListener(mOnClickListener);

		// One minute in total with one-second ticks, so the button label counts down in whole
		// seconds.
		timeCount = new TimeCount(60000, 1000);

		filter = new IntentFilter();
		// The highest priority puts this receiver first among the ordered SMS_RECEIVED receivers.
		filter.setPriority(Integer.MAX_VALUE);
		filter.addAction("android.provider.Telephony.SMS_RECEIVED");
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The raw PDUs sit under the "pdus" extra, and each one is parsed and checked on
				// its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");
				for (Object obj : objs) {
					byte[] pdu = (byte[]) obj;
					SmsMessage sms = SmsMessage.createFromPdu(pdu);
					String message = sms.getMessageBody(); // 短信内容
					// Only message bodies that begin with the fixed bracketed prefix are read.
					if (message.startsWith("【好停车】")) {
						String regEx = "[^0-9]";
						Pattern p = Pattern.compile(regEx);
						// Every non-digit is stripped, so the first six digits of the body become
						// the code. For example, a body whose digits are 1234567 yields "123456".
						// A body with fewer than six digits is ignored.
						String digits = p.matcher(message)
								.replaceAll("").trim();
						if (digits.length() >= 6) {
							String smsContent = digits.substring(0, 6);
							et_check_code.setText(smsContent);
						}
					}
				}
			}
		};
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver); // 取消注册
		}
	}

	/**
	 * 获取重置密码的验证码
	 */
	private void requestCheckCode() {
		String userAccount = et_phone.getText().toString();
		if (TextUtils.isEmpty(userAccount)) {
			ToastUtils.show(this, "请输入手机号");
			return;
		}
		if (!StringUtils.isMobileNumber(userAccount)) {
			ToastUtils.show(this, "请检查输入的手机号");
			return;
		} else {
			// The countdown starts before the reply arrives. On failure it is cancelled and the
			// button is restored, so the user can retry at once.
			timeCount.start();

			DataService.instance().getMobileCaptcha(userAccount, RESETPASSWORD,
					new DataService.IResult() {

						@Override
						public void onResult(int errorCode, String errorMsg) {
							if (errorCode == 200) {
								ToastUtils.show(ForgotPasswordActivity.this,
										"发送验证码成功");
							} else {
								ToastUtils.show(ForgotPasswordActivity.this,
										errorMsg);
								timeCount.cancel();
								tv_get_check_code.setText("验证码");
								tv_get_check_code.setTextSize(15);
								tv_get_check_code.setClickable(true);
							}
						}
					});
		}

	}

	/**
	 * 设置新密码
	 */
	private void resetPassword() {
		final String userAccount = et_phone.getText().toString();
		if (TextUtils.isEmpty(userAccount)) {
			ToastUtils.show(this, "请输入手机号");
			return;
		}
		if (!StringUtils.isMobileNumber(userAccount)) {
			ToastUtils.show(this, "请检查输入的手机号");
			return;
		}

		final String checkCode = et_check_code.getText().toString();
		if (TextUtils.isEmpty(checkCode)) {
			ToastUtils.show(this, "请输入验证码");
			return;
		}
		// The code must be exactly six characters, the same length the SMS filler writes.
		if (checkCode.length() != 6) {
			ToastUtils.show(this, "请检查输入的验证码");
			return;
		}

		String password = et_password.getText().toString();
		if (TextUtils.isEmpty(password)) {
			ToastUtils.show(this, "请输入新密码");
			return;
		}
		// Lengths 6 through 16 pass; for example, 5 or 17 characters are rejected.
		if (password.length() > 16 || password.length() < 6) {
			ToastUtils.show(this, "新密码长度有误，请确保密码长度为6-16位");
			return;
		}
		DataService.instance().RsetPwd(userAccount, checkCode, password,
				new DataService.IResult() {
					
					@Override
					public void onResult(int errorCode, String errorMsg) {
						if(errorCode==200){
							ToastUtils.show(ForgotPasswordActivity.this,"重置密码成功");
							// On success the phone is saved. Type 2 sets the login status to true,
							// and any other type sets it to false.
							AppData.setLoginPhone(userAccount);
							if(type ==2 ){
								AppData.setLoginStatus(true);
							}else{
								AppData.setLoginStatus(false);
							}
							finish();
						}else{
							ToastUtils.show(ForgotPasswordActivity.this, errorMsg);
						}
					}
				});

	}

	/**
	 * One listener serves both clickable views, dispatching by view id.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_get_check_code:
				requestCheckCode();
				break;
			case R.id.submit:
				resetPassword();
				break;
			}

		}
	};

	/**
	 * Drives the code button: each tick disables it and shows the remaining seconds, and onFinish
	 * re-enables it.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			tv_get_check_code.setText("重新验证");
			tv_get_check_code.setTextSize(15);
			tv_get_check_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			tv_get_check_code.setClickable(false);
			tv_get_check_code.setTextSize(15);
			tv_get_check_code.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

}
