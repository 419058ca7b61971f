/*
 * Builds the wallet menu as five tappable rows and sends each tap to the matching wallet screen,
 * or to login when nobody is signed in. initItemLayout inflates one row per index, taking that
 * index's label and icon from the two parallel arrays and storing the index as the row's tag.
 * Every row shares one MyLayoutListener, which reads the tag back to decide which screen to open.
 * Each of the five destinations first checks AppData.getLoginStatus().
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包页
 * 
 */
public class WalletActivity extends BaseActivity {
	/** 上下文 */
	private Context context;
	/** 所有的item */
	private LinearLayout item_layout;
	/**
	 * Holds 0 to 4. Each value is both the position in itemStrs and drawables and the tag that
	 * MyLayoutListener switches on.
	 */
	private List<Integer> itemIndexes;
	/**
	 * Kept in the same order as drawables and the switch cases. For example, index 2 is the coupon
	 * label, the coupon icon and case 2.
	 */
	private String[] itemStrs = { "余额", "红包","优惠券", "充值", "绑定支付宝" };
	private int[] drawables = { R.drawable.ic_logo_remainsum,R.drawable.ic_redpacket, R.drawable.ic_discountcoupon, R.drawable.ic_logo_recharge, R.drawable.ic_logo_zfb };
	/**
	 * A single instance serves every row, so rows are told apart only by their tags.
	 */
	private MyLayoutListener myLayoutListener = new MyLayoutListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet);
		context = WalletActivity.this;
		/** 设置标题栏 */
		new HeaderBuilder(this).setIv_arrow(true).setTv_header("钱包").setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		initItemLayout();
	}

	/** 初始化item */
	public void initItemLayout() {
		itemIndexes = new ArrayList<>();
		// The bound 5 must match the lengths of itemStrs and drawables, because index i is used
		// into both arrays.
		for (int i = 0; i < 5; i++) {
			itemIndexes.add(i);
		}
		item_layout = (LinearLayout) findViewById(R.id.ll_usercenter_item);
		// inflater 填充 item_usercenter.xml布局文件
		LayoutInflater layoutInflater = LayoutInflater.from(WalletActivity.this);
		for (int i = 0; i < itemIndexes.size(); i++) {
			// isShow is passed as false, so no row shows the red dot.
			item_layout.addView(setUsercenterLayoutItem(layoutInflater, drawables[i], itemStrs[i], false, itemIndexes.get(i)));
		}
	}

	/** 动态布局item的设置 有几个item,就需要调用几次setUsercenterLayoutItem方法 */
	public View setUsercenterLayoutItem(LayoutInflater layoutInflater, int iconRes, String label, boolean isShow, int tag) {
		// The row is inflated without a parent, so its LayoutParams are set by hand below.
		View item = layoutInflater.inflate(R.layout.item_usercenter, null);
		ImageView iv_icon = (ImageView) item.findViewById(R.id.iv_usercenter_left);
		TextView tv_label = (TextView) item.findViewById(R.id.tv_usercenter_center);
		ImageView iv_dot = (ImageView) item.findViewById(R.id.usercenter_reddot);
		iv_icon.setBackgroundResource(iconRes);
		tv_label.setText(label);

		// isShow 来显示是否显示小红点，默认设置为false。
		iv_dot.setVisibility(isShow ? View.VISIBLE : View.GONE);
		// The int is boxed to an Integer here, and onClick unboxes it again.
		item.setTag(tag);
		item.setOnClickListener(myLayoutListener);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Converts 15dp into pixels for the current screen density, giving each row a gap above
		// it.
		lp.topMargin = DensityUtil.dip2px(this, 15);
		item.setLayoutParams(lp);
		return item;
	}
	/** 调转到余额页面 */
	public void showRemainSumActivity() {
		Intent intent = new Intent(context, RemainSumActivity.class);
		startActivity(intent);
	}
	/**
	 * Finishes the wallet after starting login.
	 */
	private void showLoginActivity() {
		Intent intent = new Intent(context, LoginActivity.class);
		startActivity(intent);
		finish();
	}

	/** 对layout点击事件的处理。 */
	class MyLayoutListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Tags 0 to 4 each have a case, and any other value does nothing.
			switch ((Integer) v.getTag()) {
			case 0:
				if (AppData.getLoginStatus()) {
					showRemainSumActivity();
				} else {
					showLoginActivity();
				}
				break;
            case 1: 
            	if (AppData.getLoginStatus()) {
            		Intent intent = new Intent(context, RedPacketActivity.class);
            		startActivity(intent);
            	} else {
            		showLoginActivity();
            	}
            	break;
			case 2:
				if (AppData.getLoginStatus()) {
					// createIntent sets opearType 1 (coupon management); a plain Intent carries no
					// opearType, and DiscountCouponActivity then loads nothing.
					Intent intent = DiscountCouponActivity.createIntent(context);
					startActivity(intent);
				} else {
					showLoginActivity();
				}
				break;
			case 3:
				if (AppData.getLoginStatus()) {
					Intent recharge = new Intent(WalletActivity.this, RechargeActivity.class);
					startActivity(recharge);
				} else {
					showLoginActivity();
				}
				break;
			case 4:
				if (AppData.getLoginStatus()) {
					Intent bind = new Intent(context, BindAlipayActivity.class);
					startActivity(bind);
				} else {
					showLoginActivity();
				}
				break;
			}
		}
	}
}
