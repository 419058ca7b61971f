/*
 * Logs a user in by phone number with either an SMS code or a password, then fills AppData with
 * the session and profile. One click listener switches the second input between code mode and
 * password mode and sets isCaptchaLogin, which login() reads to pick the login type sent to
 * DataService. On success, login stores the user id and login key in AppData and then fires
 * getUserInfo, getBindPlateNo and BindUserPushClientID; getUserInfo reads the id and key back from
 * AppData and closes the screen when it succeeds. TimeCount locks the code button for 60 seconds
 * after each code request, and the last phone number used is kept in the "user" preferences to
 * prefill the phone field.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.UserCenterBuilder;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.protocol.response.GetUserInfoRes;
import com.velravan.goodparking.protocol.response.UserLoginRes;
import com.velravan.goodparking.util.SharedPreferencesUitls;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;

public class LoginActivity extends BaseActivity {

	private Context ctx;
	private TextView login_tv_setpwd, login_tv_setcap,login_tv_cap,login_tv_forget;
	private EditText login_et_phone, login_et_cap;
	private Button login_btn_login;
	/**
	 * Request code for the registration screen; onActivityResult only reacts when this code comes
	 * back with RESULT_OK.
	 */
	private static final int ACTIVITY_REQUESTCODE = 100;
	/**
	 * CAPTCHA_LONGIN and PASSWORD_LONGIN are passed as the login type argument of userLogin, and
	 * LOGIN_RESON is the reason argument of getMobileCaptcha.
	 */
	private static final String CAPTCHA_LONGIN = "0";
	private static final String PASSWORD_LONGIN = "1";
	private static final String LOGIN_RESON = "3";
	/**
	 * Starts false, so login() treats the second input as a password until login_tv_setcap is
	 * clicked.
	 */
	private boolean isCaptchaLogin = false;
	private TimeCount timeCount;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_new);
		new HeaderBuilder(this).setIv_arrow(true).setTv_header("登录").setTv_right("注册")
				.setLeftOnclick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				}).setRightOnclick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showRegisterActivity();
					}
				});
		// 60 000 ms in total with a tick every 1000 ms; onTick shows millisUntilFinished / 1000,
		// so 45 500 ms left displays 45.
		timeCount = new TimeCount(60 * 1000, 1000);
		// None of the view fields are assigned anywhere else in this class, so the
		// setOnClickListener calls below depend on this call having filled them.
		ZqViewUtils.autoFindViews(this);
		ctx = this;

		login_tv_setpwd.setOnClickListener(mOnClickListener);
		login_tv_setcap.setOnClickListener(mOnClickListener);
		login_tv_cap.setOnClickListener(mOnClickListener);
		login_tv_forget.setOnClickListener(mOnClickListener);
		login_et_phone.setOnClickListener(mOnClickListener);
		login_et_cap.setOnClickListener(mOnClickListener);
		login_btn_login.setOnClickListener(mOnClickListener);
		
		// Reads the same "user" file and "name" key that saveUserName writes, so the last number
		// used reappears here.
		SharedPreferences mySharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		if(!TextUtils.isEmpty(mySharedPreferences.getString("name", ""))){
			login_et_phone.setText(mySharedPreferences.getString("name", ""));
			login_et_phone.requestFocus();
		}

	}
	
	public void saveUserName(String name){
		SharedPreferences mySharedPreferences = this.getSharedPreferences("user", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString("name", name);
		// commit writes the value synchronously before returning.
		editor.commit();
	}

	/**
	 * 账户与登录密码相关操作
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Both icons are built on every click, even for buttons that don't use them. setBounds
			// is required because setCompoundDrawables draws each drawable with the bounds it
			// already has.
			Drawable drawable_cap = getResources().getDrawable(R.drawable.ic_login_cap);
			drawable_cap.setBounds(0, 0, drawable_cap.getMinimumWidth(), drawable_cap.getMinimumHeight());
			Drawable drawable_pwd = getResources().getDrawable(R.drawable.ic_login_pwd);
			drawable_pwd.setBounds(0, 0, drawable_pwd.getMinimumWidth(), drawable_pwd.getMinimumHeight());
			switch (v.getId()) {
			case R.id.login_tv_setpwd:
				login_tv_setpwd.setTextColor(Color.parseColor("#1EA4F1"));
				login_tv_setcap.setTextColor(Color.parseColor("#C3C3C3"));
				login_tv_cap.setVisibility(View.GONE);
				login_tv_forget.setVisibility(View.VISIBLE);
                // Password mode masks the input, caps it at 16 characters and clears the field so
                // a half-typed code is not sent as a password.
                login_et_cap.setTransformationMethod(PasswordTransformationMethod.getInstance());
				login_et_cap.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
						| InputType.TYPE_CLASS_TEXT);
				login_et_cap.setHint("请输入登录密码");
				login_et_cap.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
				login_et_cap.setText("");
				login_et_cap.setCompoundDrawables(drawable_pwd, null, null, null);
				isCaptchaLogin = false;
				break;
			case R.id.login_tv_setcap:
				login_tv_setcap.setTextColor(Color.parseColor("#1EA4F1"));
				login_tv_setpwd.setTextColor(Color.parseColor("#C3C3C3"));
				login_et_cap.setHint("请输入验证码");
				login_tv_cap.setVisibility(View.VISIBLE);
				login_tv_forget.setVisibility(View.INVISIBLE);
				// Code mode uses the phone keypad and caps input at 6 characters, matching the
				// exact-length check in login().
				login_et_cap.setInputType(InputType.TYPE_CLASS_PHONE);
				login_et_cap.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
				login_et_cap.setText("");
				login_et_cap.setCompoundDrawables(drawable_cap, null, null, null);
				isCaptchaLogin = true; 
				break;
			case R.id.login_tv_cap:
				getCheckCode();
				break;
			case R.id.login_tv_forget:
				showForgotPasswordActivity();
				
				break;
			case R.id.login_btn_login:
				login();
				break;
			default:
				break;
			}
			
		}
	};

	private void showForgotPasswordActivity() {
		Intent intent = new Intent(ctx, ForgotPasswordActivity.class);
		intent.putExtra("type", 1);
		startActivity(intent);
	}

	private void showRegisterActivity() {
		Intent intent = new Intent(ctx, RegistActivity.class);
		startActivityForResult(intent, ACTIVITY_REQUESTCODE);
	}
	private void getCheckCode() {
		String phone = login_et_phone.getText().toString();
		if (!StringUtils.isMobileNumber(phone)) {
			ToastUtils.show(this, "没有输入有效手机号");
		} else {
			// The countdown starts before the request is sent and whatever its outcome, so the
			// button stays unclickable for the full 60 seconds even when sending fails.
			timeCount.start();
			DataService.instance().getMobileCaptcha(phone, LOGIN_RESON, new DataService.IResult() {

				@Override
				public void onResult(int type, String error) {
					if (type == DataService.CODE_OK) {
						ToastUtils.show(LoginActivity.this, "发送验证码成功");
					} else {
						ToastUtils.show(LoginActivity.this, error);
					}
				}
			});

		}
	}

	private void login() {
		String phone = login_et_phone.getText().toString();
		if (!StringUtils.isMobileNumber(phone)) {
			ToastUtils.show(this, "没有输入有效手机号");
			return;
		}
		final String userName = phone;
		// Current time in milliseconds, as a decimal string.
		String timestamp = System.currentTimeMillis() + "";
		if(isCaptchaLogin){
			String captcha = login_et_cap.getText().toString();
			if(TextUtils.isEmpty(captcha)){
				ToastUtils.show(this, "请输入验证码~");
			}else if(captcha.length() != 6){
				ToastUtils.show(this, "请检查验证码~");
			}else{
				hideInputMethod();
		 		showProgressDialog("", "正在验证用户信息，请稍等");
		 		// Code login passes the code and a single space as the password; the password
		 		// branch below does the reverse.
		 		DataService.instance().userLogin(phone, CAPTCHA_LONGIN, captcha, " ", timestamp,
		 				AppData.getDeviceID(), getCurrentVersionnuber(), Build.MODEL, Build.VERSION.RELEASE, new DataService.IResult() {
							
							@Override
							public void onResult(int type, String error) {
								if(type == DataService.CODE_OK){
									// Login status and phone are stored at once from the typed
									// number; getUserInfo later overwrites the phone and the saved
									// name with the mobile number the server returns.
									AppData.setLoginStatus(true);
									AppData.setLoginPhone(userName);
									saveUserName(userName);
									UserLoginRes loginRes = DataService.instance().mUserLoginRes;
									if (loginRes != null) {
										AppData.setLoginUserId(loginRes.userId);
										AppData.setLoginKey(loginRes.loginKey);
									}
									// These three requests run in parallel. Both the user-info and
									// plate callbacks dismiss the dialog, and only the user-info
									// callback closes the screen. If loginRes is null, getUserInfo
									// uses whatever id and key AppData already holds.
									getUserInfo();
									getBindPlateNo(loginRes);
									BindUserPushClientID();

								}else{
									dismissProgressDialog();
									ToastUtils.show(LoginActivity.this, error);
								}
							}
						});
			}
			
		}else{
			String password = login_et_cap.getText().toString();
			if(TextUtils.isEmpty(password)){
				ToastUtils.show(this, "请输入密码");
			}else if(password.length() < 6 || password.length() > 16){
				ToastUtils.show(this, "请检查密码位数");
			}else{
		 		showProgressDialog("", "正在验证用户信息，请稍等");
		 		DataService.instance().userLogin(phone, PASSWORD_LONGIN, " ", password, timestamp,
		 				AppData.getDeviceID(), getCurrentVersionnuber(), Build.MODEL, Build.VERSION.RELEASE, new DataService.IResult() {
							
							@Override
							public void onResult(int type, String error) {
								if(type == DataService.CODE_OK){
									AppData.setLoginStatus(true);
									AppData.setLoginPhone(userName);
									saveUserName(userName);
									UserLoginRes loginRes = DataService.instance().mUserLoginRes;
									if (loginRes != null) {
										AppData.setLoginUserId(loginRes.userId);
										AppData.setLoginKey(loginRes.loginKey);
									}
									getUserInfo();
									getBindPlateNo(loginRes);
									BindUserPushClientID();
								}else{
									dismissProgressDialog();									
									ToastUtils.show(LoginActivity.this, error);
								}
							}
						});
			}
			
		}
		
	}
	public void BindUserPushClientID() {

		// The client id comes from the "pushcid" preference and defaults to an empty string. The
		// result of the bind request is ignored.
		String clientid = SharedPreferencesUitls.getString(this, "pushcid", "");
		DataService.instance().BindUserClientId(AppData.getDeviceID(), clientid, new DataService.IResult() {
			@Override
			public void onResult(int type, String error) {
			}
		});
	}
	/**
	 * 获取用户详情信息
	 */
	public void getUserInfo() {
		String userId = AppData.getLoginUserId();
		String loginKey = AppData.getLoginKey();
		// Without an id and key the dialog is closed and a toast is shown, and the screen stays
		// open.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(loginKey)) {
			dismissProgressDialog();
			ToastUtils.show(LoginActivity.this, "登录失效");
			return;
		}
		DataService.instance().getUserInfo(userId, loginKey, new DataService.IResult() {
			@Override
			public void onResult(int type, String error) {
				// The dialog is dismissed before the result is checked, so it closes on both
				// success and failure.
				dismissProgressDialog();
				if (type == DataService.CODE_OK) {
					GetUserInfoRes getUserInfoRes = DataService.instance().mGetUserInfoRes;
					if (getUserInfoRes != null) {
						ToastUtils.show(LoginActivity.this, "登录成功");
						AppData.setLoginStatus(true);
						AppData.setUserAccount(getUserInfoRes.userAccount);
						AppData.setNickName(getUserInfoRes.nickName);
						AppData.setLoginPhone(getUserInfoRes.mobile);
						saveUserName(getUserInfoRes.mobile);
						AppData.setBindPlateNoDefault(getUserInfoRes.plateNo);
						AppData.setUserPortrait(getUserInfoRes.portrait);
						AppData.setIsExistPayPassWord(getUserInfoRes.IsExistPayPassWord);
					}
					// On success the user centre is refreshed and the screen closes even when
					// mGetUserInfoRes is null.
					UserCenterBuilder.getInstance().setData();
					finish();
				} else {
					// Codes 307 and 350 pass the error to AppData.clearUserData instead of showing
					// a toast; other failures show the error only when it is non-empty.
					if (type == 307 || type == 350) {
						AppData.clearUserData(error);
					} else if(!TextUtils.isEmpty(error)){
						ToastUtils.show(error);
					}
				}
			}
		});
	}

	/**
	 * 获取绑定车牌信息并保存默认车牌。
	 */
	protected void getBindPlateNo(UserLoginRes loginRes) {
		// A null loginRes skips the plate request entirely, which leaves closing the dialog to
		// getUserInfo.
		if (loginRes != null) {
			DataService.instance().getBindPlateNoList(loginRes.userId, loginRes.loginKey, new DataService.IResult() {
				@Override
				public void onResult(int type, String error) {
					dismissProgressDialog();
					if (DataService.CODE_OK == type) {
						GetPlateNoRes res = DataService.instance().mGetPlateNoRes;
						if (res != null) {
							AppData.setBindPlateNoList(res);
							// A single plate always becomes the default. With several plates, the
							// first one whose isDefault is 1 wins; if none has it, the default
							// stays as it was. getUserInfo also sets the default plate, so
							// whichever callback arrives last decides it.
							if (res.plateNolist != null && res.plateNolist.size() > 0) {
								if (res.plateNolist.size() == 1) {
									AppData.setBindPlateNoDefault(res.plateNolist.get(0).getPlateNo());
								} else {
									for (PlateNo plate : res.plateNolist) {
										if (plate.getIsDefault() == 1) {
											AppData.setBindPlateNoDefault(plate.getPlateNo());
											break;
										}
									}
								}
							}
						}
					}
				
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a successful registration, getUserInfo starts with whatever id and key AppData
		// holds, and the screen finishes at once without waiting for the reply.
		if (requestCode == ACTIVITY_REQUESTCODE && resultCode == RESULT_OK) {
			getUserInfo();
			finish();
		}
	}

	/**
	 * Returns versionCode as a string, so code 12 becomes "12". Returns an empty string if the
	 * package lookup fails.
	 */
	public String getCurrentVersionnuber() {
		PackageManager manager = getPackageManager();
		int code = 0;
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			code = info.versionCode;
			return code + "";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling stops further onTick and onFinish calls on this activity's views after it is
		// destroyed.
		timeCount.cancel();
	}

	class TimeCount extends CountDownTimer { 
	  public TimeCount(long millisInFuture, long countDownInterval) {
	   super(millisInFuture, countDownInterval);//参数依次为总时长, 和计时的时间间隔  
	  } 
	  @Override 
	  public void onFinish() {//计时完毕时触发 
	   
	   // Re-enables the code button that onTick disabled, so the user can request a new code.
	   login_tv_cap.setText("重新验证");
	   login_tv_cap.setTextSize(16f);
	   login_tv_cap.setClickable(true); 
	  } 
	  @Override 
	  public void onTick(long millisUntilFinished) {//计时过程显示
		  // Clickable is turned off on every tick, which keeps the button locked for the whole
		  // countdown.
		  login_tv_cap.setClickable(false);
		  login_tv_cap.setTextSize(16f);
		  login_tv_cap.setText(millisUntilFinished / 1000 + " 秒");
	  } 
	}
}
