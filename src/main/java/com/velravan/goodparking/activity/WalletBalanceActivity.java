/*
 * Shows the signed-in user's balance and a paged list of wallet transactions. onResume resets the
 * page to 1 and calls refreshList. Pull-down also reloads page 1, while pull-up moves to the next
 * page. refreshList reads the reply from DataService's shared mWalletRecordsRes field inside the
 * callback. Page 1 replaces the list, later pages are appended, and the shared index is stepped
 * back when a later page fails or comes back empty.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.R;
import com.velravan.goodparking.adapter.BaseAdapter;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.Record;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 余额页面
 * 
 */
public class WalletBalanceActivity extends BaseActivity implements View.OnClickListener {

	private Context mSelf;

	/**
	 * No line in this class assigns these views, and they are used only after
	 * ZqViewUtils.autoFindViews(this) runs in initView.
	 */
	private PullToRefreshListView lv_record;
	private TextView tv_balance;
	private TextView tv_balance_explain;
	private TextView tv_recharege;
	private LinearLayout ll_no_data;
	private LinearLayout ll_record;

	/**
	 * The page number, starting at 1. Page 1 replaces recordList and any higher page is appended
	 * to it.
	 */
	private int index = 1;
	private List<Record> recordList = new ArrayList<Record>();

	private MyAdapter myAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wallet_balance);
		initView();
		// Closed by dismissProgressDialog in refreshList's callback, and the first request comes
		// from onResume, which follows onCreate.
		showProgressDialog("", "");
	}

	public void initView() {
		mSelf = WalletBalanceActivity.this;

		displayBackTitleBar("我的余额");

		ZqViewUtils.autoFindViews(this);

		tv_balance_explain.setOnClickListener(this);
		tv_recharege.setOnClickListener(this);

		myAdapter = new MyAdapter(mSelf);
		lv_record.setAdapter(myAdapter);
		// 设置模式
		lv_record.setMode(PullToRefreshBase.Mode.BOTH);
		// 下拉刷新/上拉加载
		lv_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 显示最后的更新时间
				String label = DateUtils.formatDateTime(mSelf, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// 下拉刷新
				if (refreshView.isHeaderShown()) {
					index = 1;
				}
				// 上拉加载
				else {
					index++;
				}
				refreshList();

			}
		});
	}

	private void refreshList() {
		// The page is sent as a string, for example index 3 becomes "3".
		DataService.instance().getWalletRecord(AppData.getLoginUserId(), AppData.getLoginKey(), index + "", new DataService.IResult() {

			@Override
			public void onResult(int err, String msg) {
				dismissProgressDialog();
				// Only code 200 with a non-null shared response counts as success, and the data
				// comes from the singleton field, not from the callback's arguments.
				if (err == 200 && DataService.instance().mWalletRecordsRes != null) {

					if (!TextUtils.isEmpty(DataService.instance().mWalletRecordsRes.balance)) {
						String balance = StringUtils.priceChange(DataService.instance().mWalletRecordsRes.balance);
						tv_balance.setText(balance);
					}

					if (DataService.instance().mWalletRecordsRes.recordList != null && DataService.instance().mWalletRecordsRes.recordList.size() > 0) {
						if (index == 1) {
							recordList.clear();
							// After this, recordList refers to the response's own list, so later
							// pages are appended into that object.
							recordList = DataService.instance().mWalletRecordsRes.recordList;
						} else {
							recordList.addAll(DataService.instance().mWalletRecordsRes.recordList);
						}

						// The adapter is given the same list object that later pages are added to.
						myAdapter.setList(recordList);
						myAdapter.notifyDataSetChanged();
						ll_no_data.setVisibility(View.GONE);
						ll_record.setVisibility(View.VISIBLE);

					} else {
						// An empty later page keeps the rows already shown, and is asked for again by
						// the next pull-up. Only an empty first page switches to the no-data view.
						if (index == 1) {
							ll_record.setVisibility(View.GONE);
							ll_no_data.setVisibility(View.VISIBLE);
						} else {
							index--;
						}
					}
				} else {
					ToastUtils.show(mSelf, msg);
					// A failed later page is asked for again by the next pull-up.
					if (index > 1) {
						index--;
					}
					// The no-data view replaces the list only when no rows are shown, so a failure
					// after earlier pages keeps them on screen.
					if (recordList == null || recordList.size() <= 0) {
						ll_record.setVisibility(View.GONE);
						ll_no_data.setVisibility(View.VISIBLE);
					}
				}
				// Runs on every branch, so the pull indicator always stops.
				lv_record.onRefreshComplete();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置默认为第一页
		index = 1;
		refreshList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_balance_explain:
			// 余额说明
			startActivity(WebViewActivity.crateIntent(mSelf, "余额说明", URLConfig.H5_WALLETINFO_URL));
			break;
		case R.id.tv_recharege:
			// 充值
			ToastUtils.show("该功能暂未开通，敬请期待！");
			break;

		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Fills rows of item_wallet_balance from the Record at each position.
	 */
	class MyAdapter extends BaseAdapter<Record> {

		public MyAdapter(Context mContext) {
			super(mContext);
		}

		@Override
		public int getContentView() {
			return R.layout.item_wallet_balance;
		}

		@Override
		public void onInitView(View view, int position) {

			// Leaves the row as inflated when there is no data.
			if (getList() == null || getList().size() <= 0) {
				return;
			}

			LinearLayout root = (LinearLayout) get(view, R.id.root);// 行项目
			TextView subject = (TextView) get(view, R.id.subject);// 标题
			TextView date = (TextView) get(view, R.id.date);// 时间
			TextView balance = (TextView) get(view, R.id.balance);// 余额
			TextView price = (TextView) get(view, R.id.price);// 价格

			Record record = getItem(position);

			// An empty field leaves that view's current text unchanged.
			if (record != null) {

				if (!TextUtils.isEmpty(record.subject)) {
					subject.setText(record.subject);
				}

				if (!TextUtils.isEmpty(record.date)) {
					date.setText(record.date);
				}

				if (!TextUtils.isEmpty(record.balance)) {
					balance.setText("余额：" + StringUtils.priceChange(record.balance));
				}

				// 交易类型
				// 2：表示消费
				if (!TextUtils.isEmpty(record.price) && !TextUtils.isEmpty(record.handleType)) {

					// Type "2" gets a minus sign and any other non-empty type gets a plus. For
					// example, handleType "2" with price p shows "-" + priceChange(p).
					if (record.handleType.equals("2")) {
						price.setText("-" + StringUtils.priceChange(record.price));
					} else {
						price.setText("+" + StringUtils.priceChange(record.price));
					}

				}
			}

		}

	}
}
