/*
 * Registers a new user by phone number. The code button checks the number, starts a 60-second
 * countdown that locks the button, and asks DataService to send an SMS code. Submit checks these
 * in order: the agreement box, the phone, a six-character code and a 6–16 character password. It
 * then calls DataService.userRegister with the device ID and version code. On a 200 result it
 * copies the phone, plus the userId and loginKey from DataService's shared mUserLoginRes, into
 * AppData, sets RESULT_OK and finishes.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 用户注册活动类
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Passed unchanged as the reason argument of getMobileCaptcha for every code request made from
	 * this screen.
	 */
	private final static String CAPTA_REASON = "1";

	private ImageView iv_back;
	private Context ctx;
	private TimeCount timeCount;
	private EditText mCheckCodeView;
	private EditText mPassword;
	private CheckBox checkBox;
	private EditText mPhoneView;//手机号
	private TextView mSendCheckCodeSMS;//获取验证码
	private TextView tv_agreement;//用户协议
	private Button mSubmitButton;//提交注册
	private TextView tv_login;//已有账号，马上登陆

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registe_new);
		ctx = this;
		// 60000 ms in total with a 1000 ms tick, so onTick fires about once a second and the
		// button counts down from 59 seconds before onFinish re-enables it.
		timeCount = new TimeCount(60000, 1000);
		mPhoneView = (EditText) findViewById(R.id.PhoneNumber);
		mCheckCodeView = (EditText) findViewById(R.id.edtCheckCode);
		mPassword = (EditText) findViewById(R.id.et_password);
		mSendCheckCodeSMS = (TextView) findViewById(R.id.GetCheckCode);
		mSubmitButton = (Button) findViewById(R.id.submit);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);

		checkBox = (CheckBox) findViewById(R.id.cb_user_agreement);
		tv_agreement = (TextView) findViewById(R.id.tv_user_agreement);
		tv_login = (TextView) findViewById(R.id.tv_login);

		tv_agreement.setOnClickListener(this);
		tv_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Puts the cursor after any text already in the phone field instead of at position 0.
		mPhoneView.setSelection(mPhoneView.getText().toString().length());
		mSubmitButton.setOnClickListener(onSubmitClicked);
		mSendCheckCodeSMS.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = mPhoneView.getText().toString();
				if (!StringUtils.isMobileNumber(phone)) {
					ToastUtils.show(RegistActivity.this, "没有输入有效手机号");
					return;
				}

				hideInputMethod();

				// The countdown starts before the request returns, so the button stays locked for
				// the full minute even if sending the code fails.
				timeCount.start();
				DataService.instance().getMobileCaptcha(phone, CAPTA_REASON, new DataService.IResult() {

					@Override
					public void onResult(int code, String msg) {
						if (code == 200) {
							ToastUtils.show(RegistActivity.this, "发送验证码成功");
						} else {
							ToastUtils.show(RegistActivity.this, msg);
						}
					}
				});
			}
		});
	}

	private View.OnClickListener onSubmitClicked = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			if (checkBox.isChecked()) {//已经勾选
				// Restores the normal agreement colour in case an earlier submit without the box
				// ticked turned it red.
				tv_agreement.setTextColor(Color.parseColor("#29a9d4"));
				// 判断手机号码
				String phone = mPhoneView.getText().toString();
				if(!StringUtils.isMobileNumber(phone)) {
					ToastUtils.show(RegistActivity.this, "没有输入有效手机号");
					return;
				}

				final String checkCode = mCheckCodeView.getText().toString();
				// Only the length is checked here: the code must be exactly six characters,
				// whatever they are.
				if (checkCode.length() != 6) {
					ToastUtils.show(RegistActivity.this, "验证码长度不正确");
					return;
				}
				String password = mPassword.getText().toString();
				// Accepts 6 to 16 characters inclusive; for example a 5- or 17-character password
				// is rejected before any request is sent.
				if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 16) {
					ToastUtils.show(RegistActivity.this, "请检查登录密码！");
					return;
				}

				showProgressDialog(null, "正在验证，请稍候...");

				DataService.instance().userRegister(phone, password, phone, checkCode, "", "",
						AppData.getDeviceID(), getCurrentVersionnuber(),
						new DataService.IResult() {

							@Override
							public void onResult(int code, String msg) {

								// Dismissed on every result, success or failure, so the dialog
								// shown before the request never stays on screen.
								dismissProgressDialog();

								if (code == 200) {
									ToastUtils.show(RegistActivity.this, "注册成功~");
									AppData.setLoginStatus(true);
									AppData.setLoginPhone(phone);

									// The login data is read from the DataService singleton rather
									// than from the callback arguments, so this read relies on a
									// 200 result having just been delivered.
									UserLoginRes userLoginRes = DataService.instance().mUserLoginRes;

									AppData.setLoginUserId(userLoginRes.userId);
									AppData.setLoginKey(userLoginRes.loginKey);

									// Lets the activity that started this one tell a finished
									// registration from a plain back press.
									setResult(RESULT_OK);
									finish();
								} else {
									ToastUtils.show(RegistActivity.this, msg);
								}
							}
						}
				);
			}else {
				ToastUtils.show(RegistActivity.this, "您未同意用户协议！");
				tv_agreement.setTextColor(Color.RED);
			}

		}
	};

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// After the full 60 seconds the button gets its retry label back and becomes clickable
			// again.
			mSendCheckCodeSMS.setText("重新验证");
			mSendCheckCodeSMS.setTextSize(15);
			mSendCheckCodeSMS.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Kept unclickable on every tick so repeated taps cannot restart the timer
			// mid-countdown.
			mSendCheckCodeSMS.setClickable(false);
			mSendCheckCodeSMS.setTextSize(15);
			mSendCheckCodeSMS.setText(millisUntilFinished / 1000 + " 秒");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart and onPageEnd with the same name bracket each visible period of this screen
		// for Umeng page statistics.
		MobclickAgent.onPageStart("RegistActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("RegistActivity");
		MobclickAgent.onPause(this);
	}
	
	// 获取当前版本号
		public String getCurrentVersionnuber() {
			// Builds the installed versionCode as a decimal string, e.g. 23 becomes "23"; if the
			// package lookup throws NameNotFoundException the empty string is returned instead.
			String version = "";
			PackageManager manager = this.getPackageManager();
			PackageInfo info;
			try {
				info = manager.getPackageInfo(this.getPackageName(), 0);
				int currentVersionCode = info.versionCode;
				version = currentVersionCode + "";
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return version;
		}

	
	/**
	 * 完成、关闭界面
	 * @param v
	 */
	public void loginFinish(View v){

		this.finish();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.iv_back:
				// The back arrow only closes the screen, with no result set.
				loginFinish(null);
				break;
			case R.id.tv_user_agreement:
				Intent intent = new Intent(ctx, UserAgreementActivity.class);
				startActivity(intent);
			default:
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so onTick and onFinish no longer touch the code button after the
		// activity is destroyed.
		timeCount.cancel();
	}
	
	@Override
	public void hideInputMethod() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		View currentFocus = getCurrentFocus();
		// Nothing is hidden when no view has focus or the input service is unavailable.
		if(currentFocus != null && imm != null){
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
