/*
 * Lets the user edit a nickname and save it to the server. onCreate fills the field from AppData,
 * attaches a width-limiting input filter, and wires the header's right button to saveNickName and
 * its left button to finish. saveNickName checks the text first and then the stored login before
 * it sends the name through DataService. Only a successful reply writes the name back to AppData
 * and closes the screen.
 */
package com.velravan.goodparking.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;

public class NickNameActivity extends BaseActivity{
	private EditText et_nickname;
	/**
	 * Limit for the input filter, counted in width units: an ASCII char counts 1 and any other
	 * char counts 2. So 30 ASCII letters fit, or 15 CJK characters.
	 */
	final int maxLen = 30;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to come before setContentView below, because Android throws if a window feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nick_name);
		et_nickname = (EditText) findViewById(R.id.et_nickname);
		String nickname = AppData.getNickname();
		int len = nickname.trim().length();
		if(len >0){
			et_nickname.setText(AppData.getNickname());
			// The cursor goes to the trimmed length, so with trailing spaces in the stored value
			// it sits before them.
			et_nickname.setSelection(len);
		}
		// The filter field is set by its initializer when the activity is constructed, so it is
		// ready by the time onCreate runs.
		et_nickname.setFilters(new InputFilter[]{filter});
		new HeaderBuilder(this).setIv_arrow(true).setTv_header("\u6635\u79f0").setTv_right("\u4fdd\u5b58").setRightOnclick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				saveNickName();
			}
		}).setLeftOnclick(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void saveNickName(){
		final String nickName = et_nickname.getText().toString();
		// Checks run in order and stop at the first failure: empty, fewer than 2 characters, then
		// the pattern. A 20-letter ASCII name gets through the 30-unit input filter but fails
		// here, because the pattern allows at most 16 characters.
		if(TextUtils.isEmpty(nickName)){
			ToastUtils.show(this, "\u8bf7\u8bbe\u7f6e\u6635\u79f0");
		} else if(nickName.length() < 2){
			ToastUtils.show(this,"\u6635\u79f0\u957f\u5ea6\u6709\u4e24\u4f4d\u6216\u4e24\u4f4d\u4ee5\u4e0a\u5417");
		} else if(!isValidNickName(nickName)){
			ToastUtils.show(this,"\u6635\u79f0\u4e0d\u80fd\u5305\u542b\u7a7a\u683c\u6216\u8005\u7279\u6b8a\u5b57\u7b26");
		}else
		{
			String userId = AppData.getLoginUserId();
			String loginKey = AppData.getLoginKey();
			// If the user id or key is missing, the user goes to LoginActivity and this screen
			// closes without sending anything.
			if (TextUtils.isEmpty(userId)||TextUtils.isEmpty(loginKey))
			{
				ToastUtils.show(this, "\u767b\u5f55\u5931\u6548");
				startActivity(new Intent(this, LoginActivity.class));
				finish();
			}else
			{
				showProgressDialog(null, "\u6b63\u5728\u4fdd\u5b58");
				DataService.instance().SetNickName(userId,loginKey,nickName, new DataService.IResult() {
					
					@Override
					public void onResult(int result, String msg) {
						dismissProgressDialog();
						if(result == DataService.CODE_OK){
							ToastUtils.show(NickNameActivity.this, "\u4fdd\u5b58\u6210\u529f");
							// The new name reaches AppData only after the server accepts it, so a
							// failed save leaves the stored value unchanged.
							AppData.setNickName(nickName);
							finish();
						}else if (result == 350 || result ==307){
							AppData.clearUserData(msg);
						} else {
							ToastUtils.show(NickNameActivity.this, msg);
						}
					}

					
				});
			}
		}
	}

	public static boolean isValidNickName(String string) {
		return StringUtils.isMatches(string, "[a-z0-9A-Z\u4e00-\u9fa5]{2,16}");
	}

    /**
	 * 跳转到 登录界面
	 */
	private void showLoginActivity(){
		Intent it = new Intent(this, LoginActivity.class);
		startActivity(it);
		finish();
	}
	
	
	
	InputFilter filter = new InputFilter() {
		
		@Override
		public CharSequence filter(CharSequence source, int start, int end,Spanned dest, int dstart, int dend) {
			// 按字节计数：ASCII 字符计 1，其他字符计 2，总数不超过 maxLen
			int destCount = 0;
			int dindex = 0;
			// Measures the whole existing text and ignores dstart and dend, so characters being
			// replaced still count. The loop stops one char after the total passes maxLen.
			for (; destCount <= maxLen && dindex < dest.length(); dindex++) {
				char c = dest.charAt(dindex);
				if(c < 0x80)
					destCount ++;
				else
					destCount +=2; 
			}
			// When the existing text alone is over the limit, it is returned without its last
			// counted char and used as the replacement.
			if(destCount > maxLen)
				return dest.subSequence(0, dindex - 1);
			
			int sindex = 0;
			// Example: existing text of 14 CJK chars counts 28. Typing "abc" counts 29, then 30,
			// then 31 on "c", so sindex ends at 3.
			for (; destCount <= maxLen && sindex < source.length(); sindex++) {
				char c = source.charAt(sindex);
				if(c < 0x80)
					destCount ++;
				else
					destCount +=2; 
			}
			// The char that pushed the total past maxLen is dropped, so that example keeps "ab".
			// With 29 units already used, one CJK char reaches 31 and nothing is inserted.
			if(destCount > maxLen)
				sindex--;
			return source.subSequence(0, sindex);
		}
	};
}
