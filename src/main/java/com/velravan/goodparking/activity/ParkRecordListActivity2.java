/*
 * An Android screen that shows a paged, pull-to-refresh list of the user's parking records for one
 * bound plate, in one of two modes picked by the TYPE intent extra. Mode 0 shows up to three plate
 * buttons; mode 1 shows a plate drop-down and three status filters. initView reads the bound
 * plates from AppData JSON and picks the default one as checkPlateNo. loadData or a pull then
 * calls refreshDebtList, which requests one page from DataService and hands the rows to
 * refreshListLocal, which fills MyAdapter. The page number index, the filter parkStatus and
 * checkPlateNo are shared across these calls, and mode 0 caches page-1 lists per plate in
 * recordListMap.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.adapter.BaseAdapter;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.DataService.IResult;
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse.ParkRecord;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * A single onClick handles every view that initView registers, switching on the view id; rows use
 * their own listener, mConvertViewClick.
 */
public class ParkRecordListActivity2 extends BaseActivity implements OnClickListener {
	/**
	 * Intent extra key for the mode. Its value is matched against pay_record (0) and park_record
	 * (1); any other value matches neither case, so no title is set and no plate controls are
	 * shown.
	 */
	public final static String TYPE = "type";

	private int recordType;
	private Context mSelf;
	private PullToRefreshListView debt_list;
	private LinearLayout description;
	private LinearLayout plate_layout;
	private LinearLayout plate_ll_one;
	private LinearLayout plate_ll_two;
	private LinearLayout plate_ll_three;
	private LinearLayout record_layout;
	private TextView plate_tv_one;
	private TextView plate_tv_two;
	private TextView plate_tv_three;
	private TextView tv_record_plate;
	private TextView tv_record_plate_all;
	private TextView tv_record_plate_un;
	private TextView tv_record_plate_completed;
	private LinearLayout ll_record_plate;
	private LinearLayout noPlateLayout;
	private TextView tv_bind_plate;

	/**
	 * Starts empty and is replaced by the parsed list, which can be null when the JSON lacks the
	 * field, so every use checks for null first.
	 */
	private List<PlateNo> plateNolist = new ArrayList<PlateNo>();
	private String plateNos = "";
	private ImageView iv_back;

	private MyAdapter myAdapter;
	/**
	 * Replaced by DataService's last response on each successful request. Only its recordList and
	 * totalCount are read here.
	 */
	private ParkRecordListResponse mParkRecordListResponse = new ParkRecordListResponse();
	private List<ParkRecord> parkRecords = new ArrayList<ParkRecord>();
	/**
	 * Formats the start and end times of a row from epoch milliseconds.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			Locale.getDefault());
	/**
	 * Formats the row's date heading with the weekday name in the default locale.
	 */
	private SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy/MM/dd EEEE",
			Locale.getDefault());
	private PopupWindow mPopupWindow;
	/**
	 * The plate whose records are shown. It stays null when no bound plate has isDefault == 1, and
	 * in mode 0 it is the key into recordListMap.
	 */
	private String checkPlateNo;
	/**
	 * 1-based page number sent as a string. A header pull and loadData set it to 1, a footer pull
	 * adds one, and a failed later page takes one back off.
	 */
	private int index = 1;
	private ParkRecordListResponse.ParkRecord parkRecord;
	/**
	 * Status filter sent with each request: "0" for the all filter, "3" for mode 0 and the un
	 * filter, "5" for the completed filter.
	 */
	private String parkStatus = "0";
	/**
	 * The one view that setButton has disabled, so it can be enabled again when another button is
	 * chosen.
	 */
	private View currentButton;
	private final int pay_record = 0, park_record = 1;
	/**
	 * Mode 0 cache of page-1 record lists, keyed by checkPlateNo and read by loadLocalData.
	 * onDestroy empties it.
	 */
	private HashMap<String, List<ParkRecordListResponse.ParkRecord>> recordListMap = new HashMap<String, List<ParkRecordListResponse.ParkRecord>>();

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debt_list);
		initView();
	}

	private void initView() {
		// A missing extra gives 0, so the screen opens in payment mode.
		recordType = getIntent().getIntExtra(TYPE, 0);
		mSelf = this;
		noPlateLayout = (LinearLayout) findViewById(R.id.layout_no_plate);
		tv_bind_plate = (TextView) findViewById(R.id.tv_bind_plate);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		debt_list = (PullToRefreshListView) findViewById(R.id.list_debt);
		description = (LinearLayout) findViewById(R.id.description);

		plate_layout = (LinearLayout) findViewById(R.id.plate_layout);
		plate_ll_one = (LinearLayout) findViewById(R.id.plate_ll_one);
		plate_ll_two = (LinearLayout) findViewById(R.id.plate_ll_two);
		plate_ll_three = (LinearLayout) findViewById(R.id.plate_ll_three);

		plate_tv_one = (TextView) findViewById(R.id.plate_tv_one);
		plate_tv_two = (TextView) findViewById(R.id.plate_tv_two);
		plate_tv_three = (TextView) findViewById(R.id.plate_tv_three);
		
		record_layout = (LinearLayout) findViewById(R.id.record_layout);
		ll_record_plate = (LinearLayout) findViewById(R.id.ll_record_plate);
		tv_record_plate = (TextView) findViewById(R.id.tv_record_plate);
		tv_record_plate_all = (TextView) findViewById(R.id.tv_record_plate_all);
		tv_record_plate_un = (TextView) findViewById(R.id.tv_record_plate_un);
		tv_record_plate_completed = (TextView) findViewById(R.id.tv_record_plate_completed);

		iv_back.setOnClickListener(this);
		tv_bind_plate.setOnClickListener(this);
		plate_ll_one.setOnClickListener(this);
		plate_ll_two.setOnClickListener(this);
		plate_ll_three.setOnClickListener(this);
		ll_record_plate.setOnClickListener(this);
		tv_record_plate_all.setOnClickListener(this);
		tv_record_plate_un.setOnClickListener(this);
		tv_record_plate_completed.setOnClickListener(this);

		myAdapter = new MyAdapter(this);
		debt_list.setAdapter(myAdapter);

		// BOTH enables the header pull, which reloads from page 1, and the footer pull, which
		// fetches the next page.
		debt_list.setMode(Mode.BOTH);
		debt_list
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mSelf,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// The header being shown means a pull-down, so paging restarts. Otherwise
						// it was a footer pull and the next page is asked for. Unlike loadData, no
						// progress dialog is shown and the adapter is not cleared.
						if (refreshView.isHeaderShown()) {
							index = 1;
						} else {
							index++;
						}
						refreshDebtList(checkPlateNo);
					}
				});
		// Bound plates are stored as JSON text. A blank value or the literal text "null" leaves
		// plateNolist as the empty list.
		plateNos = AppData.getBindPlateNoList();
		if (StringUtils.isNotBlank(plateNos) && !"null".equals(plateNos)) {
			GetPlateNoRes mGetPlateNoRes = DataService.instance().gson.fromJson(plateNos,
					GetPlateNoRes.class);
			plateNolist = mGetPlateNoRes.plateNolist;
		}
		// When several plates are flagged default, the last one wins. When none is flagged,
		// checkPlateNo stays null and onResume loads nothing.
		if(plateNolist != null && plateNolist.size() > 0) {
			for (int i = 0; i < plateNolist.size(); i++) {
				if(plateNolist.get(i).isDefault == 1) {
					checkPlateNo = plateNolist.get(i).plateNo;
				}
			}
		}
		// Header back arrow closes the screen, like iv_back.
		new HeaderBuilder(this).setIv_arrow(true).setLeftOnclick( new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		switch (recordType) {
		case pay_record:
			new HeaderBuilder(this).setTv_header("车牌缴费");
			// plate_ll_one is disabled first. setDefaultPlate then moves the disabled state to the
			// default plate's button. Example: plates [A isDefault 0, B isDefault 1] label button
			// one as A, then highlight and disable button two while button one is enabled again.
			// The plate bar is only made visible for two or more plates, and plates past the third
			// get no button.
			if(plateNolist != null && plateNolist.size() > 0) {
				parkStatus = "3";
				setButton(plate_ll_one);
				
				if (plateNolist.size() > 1 ) {
					plate_layout.setVisibility(View.VISIBLE);
					for (int i = 0; i < plateNolist.size(); i++) {
						if(i == 0) {
							setDefaultPlate(plate_ll_one,plate_tv_one,plateNolist.get(i).getPlateNo(),plateNolist.get(i).getIsDefault());
						} else if(i == 1) {
							setDefaultPlate(plate_ll_two,plate_tv_two,plateNolist.get(i).getPlateNo(),plateNolist.get(i).getIsDefault());
						} else if(i == 2) {
							setDefaultPlate(plate_ll_three,plate_tv_three,plateNolist.get(i).getPlateNo(),plateNolist.get(i).getIsDefault());
						}
					}
				}
			}
			break;
		case park_record:
			new HeaderBuilder(this).setTv_header("停车记录");
			// The drop-down label shows the default plate in upper case, and the all filter starts
			// highlighted and disabled, matching parkStatus "0".
			if(plateNolist != null && plateNolist.size() > 0) {
				parkStatus = "0";
				record_layout.setVisibility(View.VISIBLE);
				if(checkPlateNo != null) {
					tv_record_plate.setText(checkPlateNo.toUpperCase(Locale.getDefault()));
				}
				
				setButton(tv_record_plate_all);
				highlightStatusFilter(tv_record_plate_all);
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ParkRecordListActivity");
		MobclickAgent.onResume(this);
		// With a plate chosen, page 1 is reloaded on every resume, including on return from the
		// detail screen.
		if(StringUtils.isNotBlank(checkPlateNo)) {			
			loadData();
		} else {
			// The stored JSON is parsed again rather than using plateNolist. Only when no plate is
			// bound at all is the list replaced by the no-plate layout with its bind button.
			String bindplatenoList = AppData.getBindPlateNoList();
			Gson gson = DataService.instance().gson;
			GetPlateNoRes getPlateNoRes = gson.fromJson(bindplatenoList, GetPlateNoRes.class);
			if (getPlateNoRes==null||getPlateNoRes.plateNolist==null||getPlateNoRes.plateNolist.size()<=0) {
				noPlateLayout.setVisibility(View.VISIBLE);
				debt_list.setVisibility(View.GONE);
				description.setVisibility(View.GONE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ParkRecordListActivity");
		MobclickAgent.onPause(this);
	}

	private void refreshDebtList(String plateNo) {
		// With no plate chosen (none is flagged default), the request is sent with an empty plate.
		if( !TextUtils.isEmpty(plateNo))
			plateNo = plateNo.toUpperCase(Locale.getDefault());
		else
			plateNo = "";
		
		// Labels are shown with a middle dot inserted, so it is removed before sending. For
		// example, "AB·123" is sent as "AB123".
		String barePlateNo = plateNo.contains("·") ? plateNo.replace("·", "") : plateNo;
				
		// The callback gets only a code and a message. The rows are read from DataService's shared
		// mParkRecordListResponse field, so they must be read inside this callback.
		DataService.instance().requestParkRecordList(AppData.getLoginUserId(),
				AppData.getLoginKey(), index + "", parkStatus, barePlateNo,
				new IResult() {

					@Override
					public void onResult(int errorCode, String errorMsg) {
						dismissProgressDialog();
						// Only code 200 counts as success. An empty result on page 1 shows the
						// description view. An empty later page leaves the existing rows alone,
						// and a failed later page is dropped without a toast and asked for again by
						// the next footer pull.
						if (errorCode == DataService.CODE_OK) {
							if (DataService.instance().mParkRecordListResponse != null) {
								mParkRecordListResponse = DataService.instance().mParkRecordListResponse;
								if( mParkRecordListResponse.recordList!= null && mParkRecordListResponse.recordList.size() > 0 )
									refreshListLocal(mParkRecordListResponse.recordList);
								else if(index == 1){
									debt_list.setVisibility(View.GONE);
									description.setVisibility(View.VISIBLE);
								}
							}
						} else if (errorCode != DataService.CODE_OK&&index == 1){
							ToastUtils.show(mSelf, errorMsg);
							debt_list.setVisibility(View.GONE);
							description.setVisibility(View.VISIBLE);
						} else {
							index--;
						}
						// Runs on every outcome, so the pull indicator always stops, even when a
						// successful response holds no data object.
						debt_list.onRefreshComplete();
					}
				});
	}

	private void refreshListLocal(List<ParkRecordListResponse.ParkRecord> recordList) {
		// On page 1 parkRecords becomes the same list object as recordList, not a copy, so later
		// pages append into that list. The cached entry in recordListMap shares it too, so pages
		// loaded after caching also show up in the cache. The old list is let go, not emptied, as
		// it may be a plate's cached page or recordList itself.
		if (index == 1) {
			parkRecords = new ArrayList<ParkRecordListResponse.ParkRecord>();
		}
			if (recordList != null && recordList.size() > 0) {
				if (index == 1) {
					parkRecords = recordList;
				} else {
					parkRecords.addAll(recordList);
				}
			}
			// An empty list with no plate chosen stays visible and blank instead of switching to
			// the description view.
			if(parkRecords.size() == 0 && StringUtils.isNotBlank(checkPlateNo)) {
				debt_list.setVisibility(View.GONE);
				description.setVisibility(View.VISIBLE);
			} else {
				debt_list.setVisibility(View.VISIBLE);
				description.setVisibility(View.GONE);
			}
			// The adapter is handed the same list object as parkRecords, so later appends are seen
			// after notifyDataSetChanged.
			myAdapter.setList(parkRecords);
			myAdapter.notifyDataSetChanged();
			// Only mode 0 caches, and only on page 1. The cached object is the page-1 list that
			// later pages are appended into.
			if(recordType == pay_record) {
				if(parkRecords != null && parkRecords.size() > 0 && index == 1)
					recordListMap.put(checkPlateNo, parkRecords);
			}
			// When the rows came from recordListMap, the count logged belongs to whichever request
			// finished last.
			LogUtil.e("parkRecords:" +  mParkRecordListResponse.totalCount);
	}

	
	/**
	 * Row adapter: getContentView supplies the row layout and onInitView fills one row from the
	 * record at its position.
	 */
	class MyAdapter extends BaseAdapter<ParkRecordListResponse.ParkRecord> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getContentView() {
			return R.layout.item_debt_list;
		}

		@Override
		public void onInitView(View view, int position) {
			if (getList() != null && getList().size() > 0) {
				LinearLayout root = get(view, R.id.root);
				TextView current_time = get(view, R.id.current_time);// 日期
				TextView price = get(view, R.id.price);// 消费金额
				TextView sum_time = get(view, R.id.sum_time);
				TextView address = get(view, R.id.address);
				TextView plate_number = get(view, R.id.plate_number);
				TextView end_time = get(view, R.id.end_time);
				TextView start_time = get(view, R.id.start_time);
				TextView status = get(view, R.id.status);
				ParkRecordListResponse.ParkRecord item = getItem(position);
				if (item != null) {
					// A blank arrival is written back into the record as "0", so it shows the
					// epoch, 1970-01-01 in UTC.
					if(!StringUtils.isNotBlank(item.arriveTime)){
						item.arriveTime = "0";
					}
					// arriveTime holds epoch milliseconds as text and must parse as a long.
					Date d = new Date(Long.valueOf(item.arriveTime).longValue());
					String currentTime = sdfWeek.format(d);
					current_time.setText(currentTime);
					if (!TextUtils.isEmpty(item.parkFee)) {
						price.setText("¥ " + StringUtils.priceChange(item.parkFee + "") + "元");
					}
					if (!TextUtils.isEmpty(item.parkTiems)) {
						sum_time.setText(item.parkTiems);
					}
					String arrivalTime = sdf.format(d);
					start_time.setText("开始时间  " + arrivalTime);
					// An empty fee, like a fee of 0 or less, shows as a free period.
					if(TextUtils.isEmpty(item.parkFee) || Long.parseLong(item.parkFee) <= 0) {
						status.setText("免费时段");
						root.setBackgroundResource(R.drawable.park_record_bg_blue);
					} else {
						// The three checks are separate ifs, not else-ifs, and each sets the text
						// and background. Example with parkFee "500": unpaidFee "200" gives the
						// partial label, "500" gives the unpaid label, and "0" gives the paid
						// label.
						if(Long.parseLong(item.unpaidFee) > 0 && Long.parseLong(item.unpaidFee) < Long.parseLong(item.parkFee)) {
							status.setText("部分缴纳");
							root.setBackgroundResource(R.drawable.park_record_bg);
						} 
						if(Long.parseLong(item.unpaidFee) == Long.parseLong(item.parkFee)) {
							status.setText("未缴纳");
							root.setBackgroundResource(R.drawable.park_record_bg);
						} 
						if(Long.parseLong(item.unpaidFee) <= 0) {
							status.setText("已缴纳");
							root.setBackgroundResource(R.drawable.park_record_bg_blue);
						} 
					}
					// A blank departure shows the current time as the end. A departure of "0"
					// empties end_time.
					if(StringUtils.isNotBlank(item.departureTime)) {
						if(Long.parseLong(item.departureTime) != 0) {
							Date d1 = new Date(Long.valueOf(item.departureTime).longValue());
							String departureTime = sdf.format(d1);
							end_time.setText("结束时间  " + departureTime);
						} else {
							end_time.setText("");
						}
					} else {
						Date departDe = new Date(System.currentTimeMillis());
						String departureTime = sdf.format(departDe);
						end_time.setText("结束时间  " + departureTime);
					}
					// The plate is shown in upper case with StringUtils.insertCenterPoint applied,
					// which is the dotted form the other handlers strip.
					if (!TextUtils.isEmpty(item.palteNo)) {
						plate_number.setText(StringUtils.insertCenterPoint(item.palteNo.toUpperCase(Locale.getDefault())));
					}
					String cityName = item.cityName;
					String parkName = item.parkName;
					// City and park are joined with a dot. City "X" with park "Y" shows "X·Y",
					// city only shows "X·", and both empty falls back to the generic label.
					cityName = TextUtils.isEmpty(cityName) ? "" : cityName + "·";
					parkName = TextUtils.isEmpty(parkName) ? "" : parkName;
					String parkAddress = cityName + parkName;
					if (!TextUtils.isEmpty(parkAddress)) {
						address.setText(parkAddress);
					} else {
						address.setText("停车点");
					}

					// The record rides on the row's tag under secondTag, so the one shared
					// listener can tell which row was tapped.
					view.setTag(R.id.secondTag, item);
					view.setOnClickListener(mConvertViewClick);
				}
			}
		}

	}

	/**
	 * Opens the detail screen with Type "parkRecordList" and an Info string of the record id and
	 * city code joined by a comma, for example "12,34".
	 */
	private OnClickListener mConvertViewClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			parkRecord = (ParkRecordListResponse.ParkRecord) v.getTag(R.id.secondTag);
			Intent intent = new Intent(ParkRecordListActivity2.this, ParkRecordDetailActivity.class);
			intent.putExtra("Type", "parkRecordList");
			// 记录ID + "," + 城市代码
			intent.putExtra("Info", parkRecord.parkRecordId + "," + parkRecord.cityCode);
			startActivity(intent);
		}

	};

	/**
	 * For isDefault == 1, all three buttons are reset to unselected before ll is highlighted and
	 * disabled, so only one looks selected. An empty text keeps the label already shown; the click
	 * handlers rely on this by passing "".
	 */
	public void setDefaultPlate(LinearLayout ll,TextView tv,String text,int isDefault) {
		if (isDefault == 1) {
			setButton(ll);
			plate_ll_one.setBackgroundResource(R.drawable.btn_blue_up);
			plate_ll_two.setBackgroundResource(R.drawable.btn_blue_up);
			plate_ll_three.setBackgroundResource(R.drawable.btn_blue_up);
			plate_tv_one.setTextColor(getResources().getColor(R.color.title_background));
			plate_tv_two.setTextColor(getResources().getColor(R.color.title_background));
			plate_tv_three.setTextColor(getResources().getColor(R.color.title_background));
			
			ll.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(text))
				tv.setText(StringUtils.insertCenterPoint(text.toUpperCase(Locale.getDefault())));
			ll.setBackgroundResource(R.drawable.btn_blue_down);
			tv.setTextColor(getResources().getColor(R.color.white));
		} else {
			// A non-default plate only styles its own button as unselected. It leaves the other
			// buttons and the enabled state alone.
			ll.setVisibility(View.VISIBLE);
			if(!TextUtils.isEmpty(text))
				tv.setText(StringUtils.insertCenterPoint(text.toUpperCase(Locale.getDefault())));
			ll.setBackgroundResource(R.drawable.btn_blue_up);
			tv.setTextColor(getResources().getColor(R.color.title_background));
		}
	}
	

	/**
	 * Resets all three filters to the outline style, then fills the chosen one. It does not change
	 * enabled state; callers pair it with setButton.
	 */
	public void highlightStatusFilter(TextView tv) {
		
		tv_record_plate_all.setBackgroundResource(R.drawable.circle_blue);
		tv_record_plate_un.setBackgroundResource(R.drawable.circle_blue);
		tv_record_plate_completed.setBackgroundResource(R.drawable.circle_blue);
		
		tv_record_plate_all.setTextColor(getResources().getColor(R.color.title_background));
		tv_record_plate_un.setTextColor(getResources().getColor(R.color.title_background));
		tv_record_plate_completed.setTextColor(getResources().getColor(R.color.title_background));
		
		tv.setBackgroundResource(R.drawable.circle_solid_blue);
		tv.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		// Opens the add-plate screen and closes this one, so coming back lands on the screen
		// before this one.
		case R.id.tv_bind_plate:
			startActivity(AddPlateNoAct.createIntent(this, true));
			finish();
			break;
		// Passing "" keeps the button's label, which is then read back without its dot to become
		// checkPlateNo. That bare upper-case text is the key loadLocalData looks up.
		case R.id.plate_ll_one:
			setButton(v);
			setDefaultPlate(plate_ll_one, plate_tv_one, "",1);
			checkPlateNo = plate_tv_one.getText().toString().replace("·", "");
			loadLocalData();
			break;
		case R.id.plate_ll_two:
			setButton(v);
			setDefaultPlate(plate_ll_two, plate_tv_two, "",1);
			checkPlateNo = plate_tv_two.getText().toString().replace("·", "");
			loadLocalData();
			break;
		case R.id.plate_ll_three:
			setButton(v);
			setDefaultPlate(plate_ll_three, plate_tv_three, "",1);
			checkPlateNo = plate_tv_three.getText().toString().replace("·", "");
			loadLocalData();
			break;
		case R.id.ll_record_plate:
			showPlatePopupWindow();
			break;
		// Each filter sets parkStatus before loadData reads it. setButton then disables the tapped
		// filter until another one is chosen.
		case R.id.tv_record_plate_all:
			highlightStatusFilter(tv_record_plate_all);
			parkStatus = "0";
			loadData();
			setButton(v);
			break;
		case R.id.tv_record_plate_un:
			highlightStatusFilter(tv_record_plate_un);
			parkStatus = "3";
			loadData();
			setButton(v);
			break;
		case R.id.tv_record_plate_completed:
			highlightStatusFilter(tv_record_plate_completed);
			parkStatus = "5";
			loadData();
			setButton(v);
			break;

		default:
			break;
		}
	}

	/**
	 * A cache hit shows the plate's saved list with index reset to 1 and sends no request;
	 * refreshListLocal then takes that list object as parkRecords. A miss, or an empty saved list,
	 * falls back to loadData.
	 */
	public void loadLocalData() {
		List<ParkRecordListResponse.ParkRecord> tempList = recordListMap.get(checkPlateNo);
		if (tempList != null && tempList.size() > 0){
			myAdapter.clear();
			this.index = 1;
			refreshListLocal(tempList);
		}else{ 
			loadData();
		}
				
	}

	/**
	 * Re-enables the previous button unless it has the same id, then disables v, so at most one
	 * tracked button is disabled at a time.
	 */
	private void setButton(View v) {
		if (currentButton != null&&currentButton.getId() != v.getId()) {
			currentButton.setEnabled(true);
		}
		v.setEnabled(false);
		currentButton = v;
	}

	/**
	 * The popup is built only on the first call and reused afterwards, so its plate labels come
	 * from plateNolist as it was then. Labels show the stored plate text unchanged, and only the
	 * first three plates get one.
	 */
	private void showPlatePopupWindow() {
		if (mPopupWindow == null) {
			final View view = View.inflate(this, R.layout.pop_plate_choise, null);
			final TextView tv_plate1 = (TextView) view.findViewById(R.id.tv_plate1);
			final TextView tv_plate2 = (TextView) view.findViewById(R.id.tv_plate2);
			final TextView tv_plate3 = (TextView) view.findViewById(R.id.tv_plate3);
			if(plateNolist != null && plateNolist.size() > 0) {

				if (plateNolist.size() > 0) {
					tv_plate1.setVisibility(View.VISIBLE);
					tv_plate1.setText(plateNolist.get(0).getPlateNo());
				}
				if (plateNolist.size() > 1) {
					tv_plate2.setVisibility(View.VISIBLE);
					tv_plate2.setText(plateNolist.get(1).getPlateNo());
				}
				if (plateNolist.size() > 2) {
					tv_plate3.setVisibility(View.VISIBLE);
					tv_plate3.setText(plateNolist.get(2).getPlateNo());
				}
			
				tv_plate1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						// The raw label becomes checkPlateNo and is shown in upper case. Page 1 is
						// then reloaded with the current parkStatus.
						checkPlateNo = tv_plate1.getText().toString();
						tv_record_plate.setText(checkPlateNo.toUpperCase(Locale.getDefault()));
						loadData();
						mPopupWindow.dismiss();
					}
				});
				tv_plate2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						checkPlateNo = tv_plate2.getText().toString();
						tv_record_plate.setText(checkPlateNo.toUpperCase(Locale.getDefault()));
						loadData();
						mPopupWindow.dismiss();
					}
				});
				tv_plate3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						checkPlateNo = tv_plate3.getText().toString();
						tv_record_plate.setText(checkPlateNo.toUpperCase(Locale.getDefault()));
						loadData();
						mPopupWindow.dismiss();
					}
				});
				
			}
			// Focusable, with a background drawable and outside touch enabled, so a touch outside
			// the popup dismisses it.
			mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			mPopupWindow.setBackgroundDrawable(new ColorDrawable());
			mPopupWindow.setOutsideTouchable(true);
			
		}
		// Drops down below the plate label.
		mPopupWindow.showAsDropDown(ll_record_plate);
	}

	/**
	 * Clears the rows, restarts at page 1 and shows a dialog that the request callback dismisses
	 * on every outcome.
	 */
	public void loadData() {
		myAdapter.clear();
		index = 1;
		showProgressDialog(null,"加载中...");
		refreshDebtList(checkPlateNo);
	}

	/**
	 * Only passes the result to the superclass; this screen reads no result.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);
	}

	@Override
	protected void onDestroy() {
		// Drops the cached per-plate lists with the screen.
		super.onDestroy();
		if(recordListMap != null)
			recordListMap.clear();
	}
}
