/*
 * Singleton that inflates the user-centre panel into a screen's left drawer and keeps it up to
 * date. show() rebuilds the panel only when the screen or drawer changed; setData() then fills the
 * header from the stored account in AppData and sets the messages row's red dot from the
 * push-notify state, and a server request for the unread count follows. The rows come from three
 * parallel arrays indexed by the ROW_ constants. A click reads the row's index from its tag, sends
 * logged-out users to login for rows that need an account, and otherwise starts that row's screen
 * from the current activity.
 */
package com.velravan.goodparking;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.velravan.goodparking.activity.DisaccountActivity;
import com.velravan.goodparking.activity.InvoiceAddressActivity;
import com.velravan.goodparking.activity.LoginActivity;
import com.velravan.goodparking.activity.MyPlateNoActivity;
import com.velravan.goodparking.activity.OrderComplainListActivity;
import com.velravan.goodparking.activity.ParkRecordListActivity;
import com.velravan.goodparking.activity.SettingActivity;
import com.velravan.goodparking.activity.ShareActivityH5;
import com.velravan.goodparking.activity.SubMapActivity;
import com.velravan.goodparking.activity.UserCenterActivityNew;
import com.velravan.goodparking.activity.UserMessageListAcitvity;
import com.velravan.goodparking.activity.WalletActivity;
import com.velravan.goodparking.activity.WalletBalanceActivity;
import com.velravan.goodparking.activity.WalletRechargeActivity;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.util.SystemUitl;

/**
 * The user centre in the left drawer of the home map (R.id.left_drawer): the account header (the
 * personal page, or login when logged out) and the rows plates, parking records, the booking map (and its reservations),
 * wallet, balance, top-up, invoice addresses, messages (with a red dot while some are unread), discount
 * activities, share, settings and the order complaints.
 */
public class UserCenterBuilder {
	/** The type of user the message services count for: this app's users. */
	private static final int MESSAGE_USER_TYPE = 3;

	/**
	 * These indexes address ROW_NAMES, ROW_ICONS and ROW_NEEDS_LOGIN alike, so all three arrays
	 * must keep the same order and length.
	 */
	private static final int ROW_PLATES = 0;
	private static final int ROW_PARK_RECORDS = 1;
	private static final int ROW_RESERVATIONS = 2;
	private static final int ROW_WALLET = 3;
	private static final int ROW_BALANCE = 4;
	private static final int ROW_RECHARGE = 5;
	private static final int ROW_INVOICE = 6;
	private static final int ROW_MESSAGES = 7;
	private static final int ROW_ACTIVITIES = 8;
	private static final int ROW_SHARE = 9;
	private static final int ROW_SETTINGS = 10;
	private static final int ROW_COMPLAINTS = 11;

	/**
	 * Display order of the rows; build() makes one row per entry, so this array's length sets how
	 * many rows exist.
	 */
	private static final String[] ROW_NAMES = { "我的车牌", "停车记录", "预约停车", "钱包", "我的余额", "余额充值", "发票地址", "消息",
			"活动", "分享有礼", "设置", "申诉历史" };
	/**
	 * Icons by row index; the parking records, invoice and complaints rows share one drawable.
	 */
	private static final int[] ROW_ICONS = { R.drawable.ic_usercenter_mycar, R.drawable.ic_usercenter_parkrecord,
			R.drawable.ic_usercenter_appoint, R.drawable.ic_usercenter_wallet, R.drawable.ic_logo_remainsum,
			R.drawable.ic_logo_recharge, R.drawable.ic_usercenter_parkrecord, R.drawable.ic_usercenter_msg,
			R.drawable.icon_disaccount, R.drawable.ic_recommend, R.drawable.ic_usercenter_setting,
			R.drawable.ic_usercenter_parkrecord };
	/** The rows that only make sense for a logged-in user; the others open as they are. */
	private static final boolean[] ROW_NEEDS_LOGIN = { true, true, false, false, true, true, true, false, false, true,
			false, true };

	/**
	 * One builder serves whichever screen called show() last, and its view fields belong to that
	 * screen.
	 */
	private static UserCenterBuilder sInstance;

	/** The screen whose drawer shows the user centre; null until show() ran. */
	private Activity mActivity;
	/**
	 * The inflated panel; its parent tells show() whether the current drawer still holds it.
	 */
	private View mRoot;
	private ImageView mPhoto;
	private TextView mNickname;
	private TextView mPlateNo;
	private TextView mUserInfo;
	/**
	 * The messages row's dot; it is null until build() has made the rows, which showMessageDot
	 * checks.
	 */
	private ImageView mMessageDot;

	private UserCenterBuilder() {
	}

	public static synchronized UserCenterBuilder getInstance() {
		if (sInstance == null) {
			sInstance = new UserCenterBuilder();
		}
		return sInstance;
	}

	/** Builds the user centre into the activity's left drawer (once per screen) and fills it in. */
	public void show(Activity activity) {
		ViewGroup drawer = (ViewGroup) activity.findViewById(R.id.left_drawer);
		// A screen without a left_drawer gets nothing, and the builder keeps its previous screen.
		if (drawer == null) {
			return;
		}
		// Rebuilds on first use, for a new screen, or when the panel is no longer in this drawer;
		// showing the same screen again only refreshes the data.
		if (mActivity != activity || mRoot == null || mRoot.getParent() != drawer) {
			mActivity = activity;
			build(drawer);
		}
		setData();
	}

	/** Shows the stored account and asks for the unread count; does nothing before show(). */
	public void setData() {
		// Skips a finishing screen, so the views of a closing activity are not updated.
		if (mRoot == null || mActivity == null || mActivity.isFinishing()) {
			return;
		}
		if (AppData.getLoginStatus()) {
			String nickname = AppData.getNickname();
			// The name falls back to the login phone, then to a generic label when both are empty.
			if (TextUtils.isEmpty(nickname)) {
				nickname = AppData.getLoginPhone();
			}
			mNickname.setText(TextUtils.isEmpty(nickname) ? "停车用户" : nickname);
			String plate = AppData.getBindPlateNoDefault();
			mPlateNo.setText(TextUtils.isEmpty(plate) ? "未绑定车牌" : "默认车牌：" + plate);
			mPlateNo.setVisibility(View.VISIBLE);
			mUserInfo.setText("查看个人信息");
		} else {
			mNickname.setText("未登录");
			mPlateNo.setText("");
			mPlateNo.setVisibility(View.GONE);
			mUserInfo.setText("点击登录 / 注册");
		}
		String portrait = AppData.getUserPortrait();
		// The portrait loads only for a logged-in user; Picasso shows the default picture while
		// loading and on error.
		if (AppData.getLoginStatus() && !TextUtils.isEmpty(portrait)) {
			Picasso.with(mActivity).load(portrait).placeholder(R.drawable.pic_user_default)
					.error(R.drawable.pic_user_default).into(mPhoto);
		} else {
			mPhoto.setImageResource(R.drawable.pic_user_default);
		}
		// The dot shows at once from the stored push state; refreshUnreadCount can turn it on
		// later when the server reports unread messages.
		showMessageDot("1".equals(SystemUitl.getPushNotifyState(mActivity)));
		refreshUnreadCount();
	}

	private void build(ViewGroup drawer) {
		// Removes whatever the drawer held, including a panel built for an earlier screen.
		drawer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(mActivity);
		// Inflating with attachToRoot false and then adding with explicit MATCH_PARENT params
		// makes the panel fill the drawer.
		mRoot = inflater.inflate(R.layout.builder_user_center, drawer, false);
		drawer.addView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		mPhoto = (ImageView) mRoot.findViewById(R.id.iv_usercenter_userphoto);
		mNickname = (TextView) mRoot.findViewById(R.id.tv_usercenter_nickname);
		mPlateNo = (TextView) mRoot.findViewById(R.id.tv_usercenter_plateno);
		mUserInfo = (TextView) mRoot.findViewById(R.id.tv_usercenter_userinfo);
		mRoot.findViewById(R.id.ll_usercenter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (AppData.getLoginStatus()) {
					// Counted only on the logged-in path, which opens the personal page.
					App.personalInfoCount++;
					start(UserCenterActivityNew.class);
				} else {
					start(LoginActivity.class);
				}
			}
		});

		LinearLayout rows = (LinearLayout) mRoot.findViewById(R.id.ll_usercenter_item);
		// Reset so that a dot from an earlier build is never shown.
		mMessageDot = null;
		for (int i = 0; i < ROW_NAMES.length; i++) {
			View row = inflater.inflate(R.layout.item_usercenter, rows, false);
			row.findViewById(R.id.iv_usercenter_left).setBackgroundResource(ROW_ICONS[i]);
			((TextView) row.findViewById(R.id.tv_usercenter_center)).setText(ROW_NAMES[i]);
			ImageView dot = (ImageView) row.findViewById(R.id.usercenter_reddot);
			dot.setVisibility(View.GONE);
			if (i == ROW_MESSAGES) {
				mMessageDot = dot;
			}
			// The tag carries the row index that mRowClick switches on.
			row.setTag(i);
			row.setOnClickListener(mRowClick);
			rows.addView(row);
		}
	}

	private final View.OnClickListener mRowClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tag set in build() is an Integer index into the ROW_ arrays.
			int row = (Integer) v.getTag();
			// This check runs before the switch, so every login-only row redirects in the same
			// way.
			if (ROW_NEEDS_LOGIN[row] && !AppData.getLoginStatus()) {
				start(LoginActivity.class);
				return;
			}
			switch (row) {
			case ROW_PLATES:
				start(MyPlateNoActivity.class);
				break;
			case ROW_PARK_RECORDS:
				Intent records = new Intent(mActivity, ParkRecordListActivity.class);
				// Only this row passes an extra: ParkRecordListActivity.TYPE set to 1.
				records.putExtra(ParkRecordListActivity.TYPE, 1);
				mActivity.startActivity(records);
				break;
			case ROW_RESERVATIONS:
				start(SubMapActivity.class);
				break;
			case ROW_WALLET:
				start(WalletActivity.class);
				break;
			case ROW_BALANCE:
				start(WalletBalanceActivity.class);
				break;
			case ROW_RECHARGE:
				start(WalletRechargeActivity.class);
				break;
			case ROW_INVOICE:
				start(InvoiceAddressActivity.class);
				break;
			case ROW_MESSAGES:
				start(UserMessageListAcitvity.class);
				break;
			case ROW_ACTIVITIES:
				start(DisaccountActivity.class);
				break;
			case ROW_SHARE:
				start(ShareActivityH5.class);
				break;
			case ROW_SETTINGS:
				start(SettingActivity.class);
				break;
			case ROW_COMPLAINTS:
				start(OrderComplainListActivity.class);
				break;
			default:
				break;
			}
		}
	};

	private void start(Class<? extends Activity> screen) {
		// Does nothing before show() has set a screen.
		if (mActivity != null) {
			mActivity.startActivity(new Intent(mActivity, screen));
		}
	}

	private void showMessageDot(boolean show) {
		if (mMessageDot != null) {
			mMessageDot.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	/** The red dot of the messages row follows the server's unread count. */
	private void refreshUnreadCount() {
		// Captured so that a reply arriving after another screen took over the builder is ignored.
		final Activity shownOn = mActivity;
		DataService.instance().requestUnreadMessageCount(AppData.getLoginUserId(), AppData.getDeviceID(),
				DataService.instance().getCurrentCityCode(false), MESSAGE_USER_TYPE, new DataService.IResult() {
					@Override
					public void onResult(int code, String msg) {
						// The dot shows when the server counts any unread message or the push
						// state is "1"; a failed request leaves the dot as setData set it.
						if (code == DataService.CODE_OK && shownOn == mActivity) {
							showMessageDot(DataService.instance().mUnreadMessageCount > 0
									|| "1".equals(SystemUitl.getPushNotifyState(shownOn)));
						}
					}
				});
	}
}
