/*
 * Lists the user's complaints page by page in a pull-to-refresh list and opens
 * OrderComplainDetailActivity for a tapped row. index holds the page to request next. onResume and
 * a pull from the top reset it to 1, and refreshOrderList sends it to DataService.
 * refreshListLocal copies the records from the shared DataService.instance().mOrderComplainListRes
 * into mFilteredList and advances index. ComplainAdapter draws mFilteredList, and each row carries
 * its record so the click listener can pass its complainId on.
 */
package com.velravan.goodparking.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.OrderComplainListRes;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.view.RotateTextView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class OrderComplainListActivity extends BaseActivity {
	private PullToRefreshListView lstOrder;
	/**
	 * Holds every record loaded since the last reset to page 1, in arrival order. The adapter
	 * reads it directly.
	 */
	private ArrayList<OrderComplainListRes.Record> mFilteredList = new ArrayList<OrderComplainListRes.Record>();
	private BaseAdapter mLstOrderAdapter;
	private LinearLayout description;
	private ImageView iv_description;
	private Context ctx;

	private final static int REQUEST_ADDLICENSEPLATE_ACTIVITY = 101;
    private final static int REQUEST_ALIPAY_ACTIVITY = 102;
	public static final String TAB_INDEX = "com.velravan.goodparking.tab_index";
	public static final int TAB_NOT_FINISH = 1;
	public static final int TAB_FINISHED = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		ctx = this;

		new HeaderBuilder(this).setTv_header("\u7533\u8bc9\u5386\u53f2").setIv_arrow(true)
				.setLeftOnclick(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		lstOrder = (PullToRefreshListView) findViewById(R.id.showOrderListView);
		description = (LinearLayout) findViewById(R.id.description);
		iv_description = (ImageView) findViewById(R.id.iv_description);
		mLstOrderAdapter = new ComplainAdapter();
		lstOrder.setAdapter(mLstOrderAdapter);

		// BOTH lets a pull from the top reload page 1 and a pull from the bottom fetch the next
		// page.
		lstOrder.setMode(PullToRefreshBase.Mode.BOTH);
		lstOrder.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(ctx,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// The header is shown for a pull from the top, which restarts paging. A pull from
				// the bottom keeps the current index.
				if (refreshView.isHeaderShown()) {
					index = 1;
					refreshOrderList();
				} else {
					// index already points at the next page after refreshListLocal
					refreshOrderList();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Ends the analytics page that onResume starts under the same name, so each visit is
		// recorded as one start/end pair.
		MobclickAgent.onPageEnd("OrderListActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 1-based page number sent with the next request.
	 */
	private int index = 1;

	private void refreshOrderList() {
		showProgressDialog(null, "\u6b63\u5728\u5237\u65b0\u8ba2\u5355\u5217\u8868...");
		DataService.instance().requestUserComplainList(AppData.getLoginUserId(),
				AppData.getLoginKey(), index + "", new DataService.IResult() {

					@Override
					public void onResult(int result, String msg) {
						dismissProgressDialog();
						if (result == DataService.CODE_OK && DataService.instance().mOrderComplainListRes != null) {
							// Page 1 is always applied, even when empty, so an empty account shows
							// the no-data image. A later page with no records is ignored and
							// leaves both the list and index unchanged. Example: onResume loads
							// page 1 and index becomes 2. A pull up loads page 2 and index becomes
							// 3. If a further pull returns nothing, index stays 3.
							if (index == 1 || DataService.instance().mOrderComplainListRes.recordList.size() > 0)
								refreshListLocal();
						} else {
							// Any failure hides the whole list, pages already loaded included, and
							// shows the error image.
							lstOrder.setVisibility(View.GONE);
							description.setVisibility(View.VISIBLE);
							iv_description
									.setBackgroundResource(R.drawable.badpath);
						}
						// Called on every path so the pull indicator stops.
						lstOrder.onRefreshComplete();
					}
				});

	}
	
	private void refreshListLocal() {
		// Page 1 replaces the list and later pages append to it.
		if (index == 1)
			mFilteredList.clear();
		
		if (DataService.instance().mOrderComplainListRes != null&&DataService.instance().mOrderComplainListRes.recordList!=null)
		{
			for (Iterator<OrderComplainListRes.Record> it = DataService.instance().mOrderComplainListRes.recordList.iterator(); it.hasNext();) 
			{
				OrderComplainListRes.Record order = it.next();
				mFilteredList.add(order);
			}
		}
		if (mFilteredList.size() <= 0) {
			lstOrder.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
			iv_description
					.setBackgroundResource(R.drawable.park_record_nodata);
		} else {
			lstOrder.setVisibility(View.VISIBLE);
			description.setVisibility(View.GONE);
		}
		// Advances only after a page has been applied, so a failed or empty request retries the
		// same page next time.
		index++;
		mLstOrderAdapter.notifyDataSetChanged();
	}

	/**
	 * Closes the screen. The public (View) signature is the form an XML onClick attribute needs.
	 */
	public void OrderListBack(View V) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OrderListActivity");
		MobclickAgent.onResume(this);
		// Each return to this screen, including coming back from a detail, reloads from page 1.
		index = 1;
		refreshOrderList();
	}

	private class ComplainAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFilteredList.size();
		}

		@Override
		public Object getItem(int position) {
			return mFilteredList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private SimpleDateFormat sdf;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			OrderComplainListRes.Record order = (OrderComplainListRes.Record) getItem(position);
			ViewHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.item_order_list, parent, false);
				holder = new ViewHolder();
				holder.tv_plate = (TextView) convertView
						.findViewById(R.id.tv_plate);
				holder.tv_complain_type = (TextView) convertView
						.findViewById(R.id.tv_complain_type);
				holder.tv_complain_time = (TextView) convertView
						.findViewById(R.id.tv_complain_time);
				holder.tv_complain_orderstatus = (RotateTextView) convertView
						.findViewById(R.id.tv_complain_orderstatus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.tv_plate.setText(StringUtils.insertCenterPoint(order.plateNo));
			// complainTime is read as epoch milliseconds and formatted in the device's default
			// time zone. A new formatter is built for each row.
			sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d = new Date(Long.valueOf(order.complainTime));
			String complainTime = sdf.format(d);
			holder.tv_complain_time.setText(complainTime);
			
			holder.tv_complain_type.setText("1".equals(order.complainType)?"\u8d39\u7528\u95ee\u9898"
					:"2".equals(order.complainType)?"\u505c\u8f66\u65f6\u957f\u95ee\u9898":"\u5176\u4ed6\u95ee\u9898");
			
			// Set on every bind because rows are recycled.
			holder.tv_complain_orderstatus.setDegrees(45);
			// Only status "2", after trimming, gets the finished background. Every other status
			// shares the other background, with "0" or "1" picking a label and any other value
			// left blank.
			if("2".equals(order.complainStatus.trim()))
			{
				holder.tv_complain_orderstatus.setBackgroundResource(R.drawable.subs_over);
				holder.tv_complain_orderstatus.setText("\u5df2\u5b8c\u6210");
			}else
			{
				holder.tv_complain_orderstatus.setBackgroundResource(R.drawable.subs_cancellation);
				holder.tv_complain_orderstatus.setText("0".equals(order.complainStatus)?"\u672a\u53d7\u7406"
						:"1".equals(order.complainStatus)?"\u53d7\u7406\u4e2d":"");
			}

			// A keyed tag lets the record sit alongside the ViewHolder stored by the plain setTag.
			// It is rewritten on each bind, so a recycled view always opens the record it now
			// shows.
			convertView.setTag(R.id.secondTag, order);
			convertView.setOnClickListener(mConvertViewClick);
			return convertView;
		}

		final class ViewHolder {
			TextView tv_plate;  //车牌
			TextView tv_complain_time; // 申诉时间
			RotateTextView tv_complain_orderstatus; // 申诉状态
			TextView tv_complain_type; // 申诉类型
		}
	}

	private View.OnClickListener mConvertViewClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final OrderComplainListRes.Record orderItem = (OrderComplainListRes.Record) v
					.getTag(R.id.secondTag);

			Intent it = new Intent(OrderComplainListActivity.this,
					OrderComplainDetailActivity.class);
			// The "complainId" key must match the extra that OrderComplainDetailActivity reads in
			// onCreate.
			it.putExtra("complainId", orderItem.complainId);
			startActivity(it);
		}
	};

	private AlertDialog alertDialog;
}
