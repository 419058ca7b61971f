/*
 * Shows the red-packet screen: onCreate inflates the layout and calls initUi. initUi sets up a
 * header whose back arrow finishes the activity and gives it a red background. It then looks up
 * the pull-to-refresh list, the type label, the balance row and the total label, which starts at
 * 0.00.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;

/**
 * 红包
 * RedPacketActivity
 */
public class RedPacketActivity  extends BaseActivity {
	private Context context;
	// 下拉刷新
	private PullToRefreshListView list_moneysum;
	private TextView tv_remainsumType, tv_moneysum;
	private RelativeLayout rl_remainsum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_red_packet);
		initUi();
	}

	/**
	 * 初始化UI
	 */
	public void initUi() {
		HeaderBuilder headerBuilder = new HeaderBuilder(this);
		headerBuilder.setIv_arrow(true).setTv_header("红包");
		headerBuilder.setLeftOnclick(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// parseColor accepts a #RRGGBB string, and a malformed one would throw
		// IllegalArgumentException while the screen is being created.
		headerBuilder.setLayoutBackGroudColor(Color.parseColor("#E32725"));
		list_moneysum = (PullToRefreshListView) findViewById(R.id.list_moneysum);
		tv_remainsumType = (TextView) findViewById(R.id.tv_remainsumType);
		rl_remainsum = (RelativeLayout) findViewById(R.id.rl_remainsum);
		tv_moneysum = (TextView) findViewById(R.id.tv_moneysum);
		// This starting value is shown until something else sets the label; nothing in this class
		// does.
		tv_moneysum.setText("0.00");
	}

}
