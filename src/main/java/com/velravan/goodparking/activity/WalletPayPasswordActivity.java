/*
 * Walks the user through setting or changing a payment password, switching one screen between a
 * captcha panel and a password grid. The intent extra "code" picks the start: INIT requests an SMS
 * captcha and shows the captcha panel, and UPDATE first asks for the old password. The shared
 * field type tracks which entry the grid is collecting. The grid callback, click handler and
 * server callbacks all change type and then call showLayout to redraw. A matching pair of entries
 * is AES-encrypted and sent, user info is reloaded into AppData, and the screen closes; a
 * 60-second countdown throttles captcha requests.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.GetUserInfoRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;
import com.velravan.goodparking.view.passwordview.GridPasswordView;
import com.velravan.goodparking.view.passwordview.GridPasswordView.OnPasswordChangedListener;
import com.velravan.goodparking.view.passwordview.PasswordType;

/**
 * 修改支付密码或找回密码时填写验证码设置新密码
 */

public class WalletPayPasswordActivity extends BaseActivity implements
		OnClickListener {
	private Context mSelf;
	private String phone; // 手机号码
	private TextView tv_get_captcha,tv_password_hint, tv_captchat_hint,tv_forget_password; // 获取验证码
	private Button btn_captcha_confirm,btn_password_confirm; // 确定
	private EditText et_captcha;
	private GridPasswordView gpv_password;
	private LinearLayout ll_captcha,ll_password;

	private TimeCount timeCount; // 倒计时60秒，并可以对UI进行操作

	private int code = 1; // 1:首次设置  2:修改支付密码
	private int type;   // type: 0:初次输入第一次输入  1：初次输入第二次输入  2：修改支付密码
	/**
	 * Once this is non-empty, every later finished grid entry is treated as the confirmation entry
	 * (type 1), until a mismatch resets it to an empty string.
	 */
	private String firstPassword;
	private String secondPassword;
	private String originalPassword;   //修改支付密码时的原密码

	/**
	 * INIT and UPDATE are both the values of the "code" extra and the panel selectors for
	 * showLayout, so showLayout(code) in initView picks the matching starting panel.
	 */
	private static final int INIT = 1;

	private static final int UPDATE = 2;

	// 支付密码加密密钥，取后16位作为AES密钥
	private static final String PAY_PASSWORD_KEY = "REPLACE_WITH_YOUR_32_CHAR_AESKEY";
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_paypassword);
		initView();
	}

	public void initView() {
		mSelf = this;
		// Defaults to INIT when the extra is absent, so a caller that omits it gets the first-time
		// setup flow.
		code = getIntent().getIntExtra("code", INIT);
		phone = AppData.getLoginPhone();

		ZqViewUtils.autoFindViews(this);

		timeCount = new TimeCount(60000, 1000); // 初始化计时器

		tv_forget_password.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

		gpv_password.setPasswordType(PasswordType.NUMBER);
		gpv_password.setPasswordVisibility(false); // 是否显示密码
		gpv_password.setOnPasswordChangedListener(new OnPasswordChangedListener() {

			public void onTextChanged(String psw) {
			}

			// Fires when the grid is full. In type 0 the entry is saved and the grid cleared for
			// the confirmation entry. In types 1 and 2 the entry is only stored and waits for the
			// confirm button.
			public void onInputFinish(String psw) {
				// 原来密码输入后 再次输入 自动再一次进入再次输入界面
				switch(type){
				case 0:
					firstPassword = psw;
					gpv_password.clearPassword();
					break;
				case 1:
					secondPassword = psw;
					break;
				case 2:
					originalPassword = psw;
					break;
				}


				// 第一次输入成功之后开始第二次输入
				if (!TextUtils.isEmpty(firstPassword)) {
					// In the UPDATE flow firstPassword stays empty while the old password is
					// entered, so type remains 2 there; after a type 0 entry it advances to 1.
					type = 1;
				}
				showLayout(UPDATE);
			}
		});

		tv_get_captcha.setOnClickListener(this);
		btn_captcha_confirm.setOnClickListener(this);
		btn_password_confirm.setOnClickListener(this);
		tv_forget_password.setOnClickListener(this);

		// 刚进入时先显示验证码输入界面
		if (code == INIT) {
			displayBackTitleBar("设置支付密码");
			// Captcha kind "5" is requested for first-time setup; the forgotten-password path asks
			// for "6".
			getMobileCaptcha("5");
		}
		// 修改支付密码时将类型设置为原密码输入框
		if (code == UPDATE) {
			type = 2;
			displayBackTitleBar("修改支付密码");
		}
		showLayout(code);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_get_captcha:
			getMobileCaptcha("5");
			break;
		case R.id.btn_captcha_confirm:
			// Only the length is checked here. The server verifies the captcha itself in
			// userCheckCaptcha, which receives the current code as its type.
			if (TextUtils.isEmpty(et_captcha.getText().toString())) {
				ToastUtils.show("请输入验证码");
			} else if (et_captcha.getText().toString().length() < 6) {
				ToastUtils.show("验证码为6位");
			} else {
				userCheckCaptcha(String.valueOf(code));
			}
			break;
		case R.id.btn_password_confirm:
			switch(type){
			case 1:
			// secondPassword is set only after the grid is filled a second time, so pressing
			// confirm earlier fails this test and falls through to the length checks below.
			if (firstPassword.equals(secondPassword)) {
				setPayPassword(String.valueOf(code), secondPassword);
			} else {
				if (TextUtils.isEmpty(gpv_password.getPassWord().toString())) {
					ToastUtils.show("请输入密码");
				} else if (gpv_password.getPassWord().toString().length() < 6) {
					ToastUtils.show("密码为6位");
				} else {
					// A mismatch restarts from the first entry: both stored passwords are cleared,
					// and type 0 hides the confirm button until a new pair is entered.
					ToastUtils.show("两次输入的密码不一致，请重新输入");
					gpv_password.clearPassword();
					
					firstPassword = "";
					secondPassword = "";
					type = 0;
					showLayout(UPDATE);
				}
			}
				break;
			case 2:
				
			if (TextUtils.isEmpty(gpv_password.getPassWord().toString())) {
				ToastUtils.show("请输入密码");
			} else if (gpv_password.getPassWord().toString().length() < 6) {
				ToastUtils.show("密码为6位");
			} else {
				// The length check looks at the grid, but the value sent is originalPassword as
				// captured by onInputFinish.
				validatePayPassword(originalPassword);
			}
				break;
			}
			break;
		case R.id.tv_forget_password:
			// Drops the old-password step. With type 0, once the captcha is verified, the grid
			// collects a new password twice and no old password is needed.
			type = 0;
			showLayout(INIT);
			// 原支付密码已忘记改为验证码输入框
			getMobileCaptcha("6");
			break;
		}
	}

	/**
	 * 控制显示框
	 * 
	 * @param code
	 *            1代表显示验证码输入界面 2代表显示密码输入界面
	 */
	public void showLayout(int code) {
		switch (code) {
		case INIT:  // 验证码输入界面
			// Masks the middle of the phone number by keeping the first three characters and
			// everything from index 7 on, so an 11-digit number shows three digits, four asterisks
			// and its last four digits.
			String maskedPhone = phone.substring(0, 3)+"****"+phone.substring(7, phone.length());
			tv_captchat_hint.setText("验证码已发送到"+maskedPhone);
			ll_captcha.setVisibility(View.VISIBLE);
			ll_password.setVisibility(View.GONE);
			break;
		case UPDATE:
			// Inside the password panel, type chooses the prompt and the visible buttons; only the
			// old-password step offers the forgotten-password link.
			switch(type){
			case 0:
				tv_password_hint.setText("请输入支付密码");
				btn_password_confirm.setVisibility(View.GONE);
				tv_forget_password.setVisibility(View.GONE);
				break;
            case 1:
            	tv_password_hint.setText("请再次输入以确认");
            	tv_forget_password.setVisibility(View.GONE);
				btn_password_confirm.setVisibility(View.VISIBLE);
				break;
            case 2:
            	tv_password_hint.setText("请输入原支付密码");
            	btn_password_confirm.setVisibility(View.VISIBLE);
            	tv_forget_password.setVisibility(View.VISIBLE);
				break;
			}
			ll_captcha.setVisibility(View.GONE);
			ll_password.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * 获取短信验证码
	 * 
	 */
	public void getMobileCaptcha(final String type) {
		// 添加加载框
		showProgressDialog("", "");
		DataService.instance().getMobileCaptcha(phone, type,
				new DataService.IResult() {

					@Override
					public void onResult(int status, String message) {
						// 删除加载框
						dismissProgressDialog();
						// Only a success disables the button and starts the countdown; a failure
						// leaves it clickable so the user can retry at once.
						if (status == 200) {
							// 设置BTN不可用
							tv_get_captcha.setEnabled(false);
							tv_get_captcha.setBackgroundResource(R.drawable.circle_solid_gray);
							// 倒计时开始
							timeCount.start();
						} else {
							if (!TextUtils.isEmpty(message)) {
								ToastUtils.show(mSelf, message);
							}
						}
					}
				});
	}

	/**
	 * 校验短信验证码
	 */
	public void userCheckCaptcha(String type) {
		// 添加加载框
		showProgressDialog("", "");
		DataService.instance().userCheckCaptcha(AppData.getLoginUserId(),
				AppData.getLoginKey(), et_captcha.getText().toString(), phone,
				type, new DataService.IResult() {

					@Override
					public void onResult(int status, String message) {
						// 删除加载框
						dismissProgressDialog();
						// Success opens the password panel for the current type, which is 0 both
						// for first-time setup and after the old password was forgotten.
						if (status == 200) {
							// 清空密码输入框
							gpv_password.clearPassword();
							// 隐藏键盘
							hideInputMethod();

							showLayout(UPDATE);
						} else {
							if (!TextUtils.isEmpty(message)) {
								ToastUtils.show(mSelf, message);
							}
						}
					}
				});
	}

	/**
	 * 设置支付密码
	 */
	public void setPayPassword(String type, String pass) {
        // substring(16) keeps the characters from index 16 onward, so a 32-character key yields a
        // 16-character AES key. validatePayPassword derives it the same way, so both requests
        // encrypt alike.
        String password = AES.encrypt(pass, PAY_PASSWORD_KEY.substring(16));
		// 添加加载框
		showProgressDialog("", "");
		DataService
				.instance()
				.setPayPassword(AppData.getLoginUserId(), AppData.getLoginKey(), password, type,
						new DataService.IResult() {

							@Override
							public void onResult(int status, String message) {
								// 删除加载框
								dismissProgressDialog();
								if (status == 200) {
									// 设置支付密码成功之后 需要刷新信息 1:是否设置支付密码  2：昵称
									getUserInfo();
								} else {
									if (!TextUtils.isEmpty(message)) {
										ToastUtils.show(mSelf, message);
									}
								}
							}
						});
	}

	/**
	 * 修改支付密码时，校验原支付密码
	 */
	public void validatePayPassword(String pass) {
		// 添加加载框
		showProgressDialog("", "");
		String password = AES.encrypt(pass, PAY_PASSWORD_KEY.substring(16));
		DataService
				.instance()
				.validatePassword(AppData.getLoginUserId(), AppData.getLoginKey(), password, 
						"1", "",
						new DataService.IResult() {

							@Override
							public void onResult(int status, String message) {
								// 删除加载框
								dismissProgressDialog();
								if (status == 200) {
									gpv_password.clearPassword();
									// With the old password accepted, the flow enters the same
									// two-entry sequence used for first-time setup.
									type = 0;
									showLayout(UPDATE);
								} else {
									if (!TextUtils.isEmpty(message)) {
										ToastUtils.show(mSelf, message);
									}
								}
							}
						});
	}
	
	/**
	 * 获取个人信息
	 */
	public void getUserInfo() {
		String userId = AppData.getLoginUserId();
		String loginKey = AppData.getLoginKey();
		DataService.instance().getUserInfo(userId, loginKey,
				new DataService.IResult() {
					@Override
					public void onResult(int status, String message) {
						if (status == 200) {
							// The parsed response is read from a field on the DataService
							// singleton, not from the callback arguments.
							GetUserInfoRes mGetUserInfoRes = DataService.instance().mGetUserInfoRes;
							if (mGetUserInfoRes != null) {
								AppData.setLoginStatus(true);
								AppData.setUserAccount(mGetUserInfoRes.userAccount);
								AppData.setNickName(mGetUserInfoRes.nickName); 
								AppData.setLoginPhone(mGetUserInfoRes.mobile);
								AppData.setBindPlateNoDefault(mGetUserInfoRes.plateNo); 
								AppData.setUserPortrait(mGetUserInfoRes.portrait);
								
								// The stored pay-password flag is overwritten only when the server
								// sent a value; otherwise the earlier value is kept.
								if (!TextUtils.isEmpty(mGetUserInfoRes.IsExistPayPassWord)) { 
									AppData.setIsExistPayPassWord(mGetUserInfoRes.IsExistPayPassWord); 
								}
							}
							
							ToastUtils.show("密码设置成功");
							finish();
						} else if (status == 307 || status == 350) {
							AppData.clearUserData(message);
						} else {
							if (!TextUtils.isEmpty(message)) {
								ToastUtils.show(message);

							}
						}
					}
				});
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// onBackPressed nulls timeCount, so a tick or finish that arrives after back was
			// pressed leaves the views alone.
			if (timeCount != null) {
				tv_get_captcha.setBackgroundResource(R.drawable.circle_solid_blue);
				tv_get_captcha.setText("重新发送");
				tv_get_captcha.setEnabled(true);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			if (timeCount != null) {
				// Integer division drops the fraction, so 45 500 ms remaining shows as 45s.
				tv_get_captcha.setText("已发送("
						+ millisUntilFinished / 1000 + "s)");
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Cancels and nulls the timer so its callbacks stop updating the views of a closing
		// screen.
		if (timeCount != null) {
			timeCount.cancel();
			timeCount = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Covers exits that do not pass through onBackPressed.
		if (timeCount != null) {
			timeCount.cancel();
		}
	}

}
