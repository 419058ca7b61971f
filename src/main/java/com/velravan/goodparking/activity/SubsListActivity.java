/*
 * Shows the user's reservation history as a paged pull-to-refresh list. Every onResume resets to
 * page 1 and reloads; pulling down repeats that reset, while pulling up requests the next page.
 * Each DataService response is read from its shared subsListResStr field in refreshListLocal,
 * parsed through SubsData, appended to orders and bound to a new adapter. A broadcast with
 * SubMapActivity.ACTION closes the screen; the receiver registered in onCreate is removed in
 * onDestroy.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.adapter.SubsDataAdapter;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.data.SubsData;
import com.velravan.goodparking.protocol.data.SubsDataItem;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SubsListActivity extends BaseActivity {
	private static final int REQUEST_ALIPAY_ACTIVITY = 102;
	private Context ctx;
	private PullToRefreshListView listUsersubs;
	private LinearLayout usersubsNone;
	private LinearLayout description;
	private SubsData subsData = new SubsData();
	/**
	 * Accumulates items across pages; it is replaced on page 1 and handed to a freshly built
	 * adapter after each response.
	 */
	private List<SubsDataItem> orders = new ArrayList<SubsDataItem>();
	private SubsDataAdapter adapter;
	/**
	 * Turns false once the collected count equals the server's total; refreshListLocal uses it for
	 * the scroll position and the no-more-data toast.
	 */
	private boolean isLoadData = true;
	/**
	 * 1-based page number sent with each request.
	 */
	private int index = 1;
	private SubsData totalSubsData = new SubsData();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subs_list);

		ctx = this;

		HeaderBuilder hb = new HeaderBuilder(this);
		hb.setIv_arrow(true).setTv_header("预约记录")
				.setLeftOnclick(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
				});

		usersubsNone = (LinearLayout) findViewById(R.id.usersubs_none);
		listUsersubs = (PullToRefreshListView) findViewById(R.id.list_usersubs);
		description = (LinearLayout) findViewById(R.id.description);

		adapter = new SubsDataAdapter(orders, this);
		listUsersubs.setAdapter(adapter);

		listUsersubs.setMode(PullToRefreshBase.Mode.BOTH);
		listUsersubs.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(ctx,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// A pull from the top restarts at page 1 with an emptied list; a pull from
						// the bottom asks for the following page.
						if (refreshView.isHeaderShown()) {
							index = 1;
							isLoadData = true;
							subsData = new SubsData();
							orders.clear();
							adapter.notifyDataSetChanged();
						} else {
							index += 1;
						}
						refreshUserSubsList();
					}
				});

		usersubsNone.setVisibility(View.GONE);

		showProgressDialog(null, "正在加载我的消息列表...");

		initBroadCastRec();
	}

	private BroadcastReceiver broadcastReceiver;

	private void initBroadCastRec() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SubMapActivity.ACTION);
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				finish();
			}
		};
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("UserSubsListAcitvity");
		MobclickAgent.onResume(this);

		// Every return to this screen refetches from page 1 with an empty list.
		index = 1;
		isLoadData = true;
		subsData = new SubsData();
		orders.clear();
		adapter.notifyDataSetChanged();
		showProgressDialog(null, "正在加载预约列表数据...");
		usersubsNone.setVisibility(View.GONE);
		refreshUserSubsList();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserSubsAcitvity");
		MobclickAgent.onPause(this);
	}

	private void refreshUserSubsList() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The three filter arguments are sent empty; only the page index varies. Any
				// non-200 code hides the list and shows the description view, and the progress
				// dialog is dismissed in both branches.
				DataService.instance().requesetMyAppiontments("", "", "",
						index, new DataService.IResult() {
							@Override
							public void onResult(int errorCode, String errorMsg) {
								if (200 == errorCode) {
									String reJson = DataService.instance().subsListResStr;
									Log.i("info-hisList", reJson);
									refreshListLocal();
								} else {
									listUsersubs.setVisibility(View.GONE);
									description.setVisibility(View.VISIBLE);
								}
								dismissProgressDialog();
							}
						});
			}
		});
	}

	private void refreshListLocal() {
		if (!StringUtils.isNullOrEmpty(DataService.instance().subsListResStr)) {
			// Page 1 replaces both the parser and the list, so items from an earlier pass are not
			// kept.
			if (index == 1) {
				subsData = new SubsData();
				orders = new ArrayList<SubsDataItem>();
			}
			SubsData pageData = subsData
					.getItem(DataService.instance().subsListResStr);
			if (pageData != null) {
				for (SubsDataItem item : pageData.getOrders()) {
					orders.add(item);
				}

				// Paging ends when the collected count matches orderCount, e.g. 23 items gathered
				// against a total of "23"; parseInt throws if the count is not numeric.
				if (orders.size() == Integer.parseInt(pageData
						.getOrderCount())) {
					isLoadData = false;
				}
			}

			if (orders.size() == 0) {
				listUsersubs.setVisibility(View.GONE);
				description.setVisibility(View.VISIBLE);
			} else {
				listUsersubs.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
			}
			adapter = new SubsDataAdapter(orders, this);
			listUsersubs.setAdapter(adapter);
		}
		// While more pages exist, the list scrolls to the first row of the latest page, (index -
		// 1) * 10, e.g. row 20 for page 3. After the last page it shows a toast and scrolls to the
		// end, except on page 1.
		if (isLoadData) {
			listUsersubs.getRefreshableView().setSelection((index - 1) * 10);
		} else {
			if (index > 1) {
				ToastUtils.show(ctx, "没有更多数据了");
				listUsersubs.getRefreshableView().setSelection(orders.size());
			}
		}
		listUsersubs.onRefreshComplete();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_ALIPAY_ACTIVITY) {
			// 取消返回时可能没有结果数据
			String resultStatus = data != null ? data.getStringExtra("resultStatus") : null;
			// Only status "9000" triggers a reload; with index set to 1, refreshListLocal replaces
			// the list instead of appending.
			if ("9000".equals(resultStatus)) {
				index = 1;
				refreshUserSubsList();
			}
		}
	}
}
