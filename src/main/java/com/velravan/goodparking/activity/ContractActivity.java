/*
 * Provides the monthly/yearly parking contract form, in which tapping a field opens a small
 * dropdown popup under it listing that field's options, and choosing an option writes its text
 * back into the field. Tapping the pay field opens PaymentActivity instead. showOptionPopupWindow
 * and PopwindowClickListener share optionPopwindow and tvList, which every popup opening rebuilds,
 * and each option row carries a tagInfo naming the field it fills.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.util.DensityUtil;

import java.util.ArrayList;

/**
 * 包月包年
 *
 */
public class ContractActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Set in onCreate before initUi runs; showOptionPopupWindow needs it to inflate the popup
	 * layout and to convert dp to pixels.
	 */
	private Context context;
	private TextView tv_areaname,tv_roadname,tv_parkname,tv_plate_number,tv_duration,tv_contracpay;
	/**
	 * Option lists shown in array order; each holds three entries, one per popup row.
	 */
	private String []areaStrs = {"景江区","西湖区","拱墅区"};
	private String []roads = {"双桥路","长阳路","西斗门路"};
	private String []parks = { "长阳停车场", "古荡停车场", "天目山停车场" };
	private String []palates = { "浙W23872", "浙W25572", "浙C23872" };
	private String[] moths = { "1个月", "2个月", "3个月" };

	/**
	 * Replaced on each popup opening and read by PopwindowClickListener, so it always describes
	 * the popup currently shown.
	 */
	private ArrayList<TextView> tvList ;
	/**
	 * At most one popup exists at a time, because it is dismissed and cleared both before a new
	 * one is built and after an option is picked.
	 */
	private PopupWindow optionPopwindow;
	private TextView tv_allremain, tv_income, tv_expend;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contract);
		context = this;
		initUi();
	}
	
	public void initUi(){

		HeaderBuilder header = new HeaderBuilder(this);
		header.setIv_arrow(true).setTv_header("包月包年");
		header.setLeftOnclick(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		tv_areaname = (TextView)findViewById(R.id.tv_areaname);
		tv_areaname.setOnClickListener(this);
		tv_roadname = (TextView) findViewById(R.id.tv_roadname);
		tv_roadname.setOnClickListener(this);
		tv_parkname = (TextView) findViewById(R.id.tv_parkname);
		tv_parkname.setOnClickListener(this);
		tv_plate_number = (TextView) findViewById(R.id.tv_plate_number);
		tv_plate_number.setOnClickListener(this);
		tv_duration = (TextView) findViewById(R.id.tv_duration);
		tv_duration.setOnClickListener(this);
		tv_contracpay = (TextView) findViewById(R.id.tv_contracpay);
		tv_contracpay.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Each selectable field passes its own option array to the same popup builder; only the
		// pay field leaves the screen, starting PaymentActivity with no extras.
		switch(v.getId()){
		case R.id.tv_areaname:
			showOptionPopupWindow(v,areaStrs);
			break;
		case R.id.tv_roadname:
			showOptionPopupWindow(v,roads);
			break;
		case R.id.tv_parkname:
			showOptionPopupWindow(v,parks);
			break;
		case R.id.tv_plate_number:
			showOptionPopupWindow(v,palates);
			break;
		case R.id.tv_duration:
			showOptionPopupWindow(v,moths);
			break;
		case R.id.tv_contracpay:
			Intent intent = new Intent(this,PaymentActivity.class);
			startActivity(intent);
			break;
			default:
				break;
		}
		
	}
	/* 在点击的控件下方展示选项窗口 */
	@SuppressLint("NewApi")
	private void showOptionPopupWindow(final View parent,String []options) {
		// Closing the previous popup first keeps a second tap on another field from stacking
		// windows.
		if (optionPopwindow != null) {
			optionPopwindow.dismiss();
			optionPopwindow = null;
		}
		ViewGroup layout = (ViewGroup) ViewGroup.inflate(context,
				R.layout.popwindow_contract, null);
		// Width is a fixed 100dp converted to pixels, height wraps the rows, and the last argument
		// makes the window focusable.
		optionPopwindow = new PopupWindow(layout,
				DensityUtil.dip2px(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT,
				true);
		optionPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Lines up the popup's right edge with the tapped field's right edge, e.g. a 300px field
		// and a 200px popup (100dp at density 2) give xoff 100; the -5 lifts it 5px.
		int xoff = parent.getWidth() - optionPopwindow.getWidth();
		optionPopwindow.showAsDropDown(parent, xoff, -5);
		tvList = new ArrayList<TextView>();
		PopwindowClickListener popwindowClickListener = new PopwindowClickListener();
		// 遍历找到里面的TextView
		for (int i = 0; i < layout.getChildCount(); i++) {
			// Only direct children whose runtime class is named exactly TextView are collected;
			// nested views or TextView subclasses are not.
			if (layout.getChildAt(i).getClass().getSimpleName()
					.equals("TextView")) {
				TextView tv = (TextView) layout.getChildAt(i);
				tvList.add(tv);
			}
		}
		// options must have at least as many entries as collected TextViews, or options[i] throws. Each
		// array here has three.
		for (int i = 0; i < tvList.size(); i++) {
			TextView tv = tvList.get(i);
			tv.setText(options[i]);
			// The tag bundles the row's position, its text and the field to fill, so one shared
			// listener can serve every row.
			tagInfo tInfo = new tagInfo();
			tInfo.index = i;
			tInfo.text = options[i];
			tInfo.target = parent;
			tv.setTag(tInfo);
			tv.setOnClickListener(popwindowClickListener);
		}
	}
	/**
	 * 弹出窗体的点击事件
	 */
	class PopwindowClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The write happens on the pass where i equals the stored index, so the target field
			// receives the chosen text once.
			for (int i = 0; i < tvList.size(); i++) {
				tagInfo tInfo = (tagInfo) (v.getTag());
				if (v instanceof TextView) {
					if (tInfo.index == i) {
						((TextView) tInfo.target).setText(tInfo.text);
					}
				}
			}
			/** 弹出窗口消失，并重新为其赋值，确保每次打开都是新的 */
			if (optionPopwindow != null) {
				optionPopwindow.dismiss();
				optionPopwindow = null;
			}
		}
	}

	/**
	 * Per-row tag read by PopwindowClickListener: row position, option text and the field that
	 * receives it.
	 */
	class tagInfo {
		int index;
		String text;
		View target;
	}
}
