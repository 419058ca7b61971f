/*
 * Shows a paged, pull-to-refresh list of parking records found by plate number, each row marked
 * with a payment status, and opens a record's detail screen on tap. The search button checks the
 * typed plate, resets paging and calls refreshDebtList. Header and footer pulls call it again with
 * the last searched plate and index set to 1 or advanced by one. refreshDebtList takes the
 * response held by the DataService singleton, and refreshListLocal replaces or extends
 * parkRecords, which MyAdapter binds row by row. Typing in or tapping et_search opens
 * SubsAlertDialog input dialogs, chosen by how many characters the field holds.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.adapter.BaseAdapter;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse.ParkRecord;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.view.SubsAlertDialog;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DebtListAcitvity extends BaseActivity{
    private PullToRefreshListView debt_list;
    private LinearLayout description;
    /**
     * Starts as an empty response and is replaced by the DataService singleton's response after
     * each successful request; refreshListLocal reads its recordList.
     */
    private ParkRecordListResponse mParkRecordListResponse = new ParkRecordListResponse();
	private MyAdapter myAdapter;
	/**
	 * Set on each row tap to that row's record, whose id and city code go to the detail screen.
	 */
	private ParkRecord parkRecord;
	/**
	 * Rows handed to the adapter. It is cleared when page 1 arrives and appended to for later
	 * pages, so it grows across footer pulls.
	 */
	private List<ParkRecord> parkRecords = new ArrayList<ParkRecord>();
	private EditText et_search;
	private Button btn_search;
	private Context mSelf;
	/**
	 * Page number sent with each request, starting at 1. It is reset to 1 by a header pull or a
	 * new search, incremented by a footer pull, and stepped back when that pull fails.
	 */
	private int index = 1;
	/**
	 * sdf gives the full date and time of day for the start and end lines. sdfWeek gives the date
	 * with the weekday name in the default locale for each row's heading. Both are built in
	 * initView before the adapter is attached.
	 */
	private SimpleDateFormat sdf;
	private SimpleDateFormat sdfWeek;
	/**
	 * Plate from the last accepted search-button press; empty until then. Pulls query it, and
	 * refreshListLocal checks it to choose the empty view.
	 */
	private String searchedPlate = "";
	
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_debt_list);
        initView();
    }

    private void initView() {
        new HeaderBuilder(this).setIv_arrow(true).setTv_header("帮人缴费")
        .setLeftOnclick(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DebtListAcitvity.this.finish();
            }
        });
        
        mSelf = this;
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdfWeek = new SimpleDateFormat("yyyy-MM-dd EEEE");
        debt_list = (PullToRefreshListView) findViewById(R.id.list_debt);
        description = (LinearLayout) findViewById(R.id.description);
        et_search = (EditText) findViewById(R.id.et_search);
        btn_search = (Button) findViewById(R.id.btn_search);
        myAdapter = new MyAdapter(this);
        debt_list.setAdapter(myAdapter);
        // Mode.BOTH turns on both the header pull, which reloads from page 1, and the footer pull,
        // which fetches the next page.
        debt_list.setMode(Mode.BOTH);
        debt_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the pull layout with the current date and time in the device's
                // abbreviated format before the request goes out.
                String label = DateUtils.formatDateTime(mSelf,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                if (refreshView.isHeaderShown()) {
                    index = 1;
                } else {
                    index++;
                }
                // Paging queries searchedPlate, the plate of the last search, so text edited after it
                // is not fetched until the next search.
                refreshDebtList(searchedPlate);
            }

        });
        
        btn_search.setOnClickListener(mOnClickListener);
        
        SubsAlertDialog.intance().hideSoftInputMethod(this, et_search);
        et_search.setOnClickListener(mOnClickListener);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Reacts only to lengths 0 and 1. A single character moves the cursor to the end
                // and opens plateNumberInput. An empty field closes the number dialog and opens
                // subShengInput instead. Longer text does nothing here.
                String plateNo = et_search.getText().toString().trim();
                if (plateNo.length() == 1) {
                    et_search.setSelection(plateNo.length());
                    SubsAlertDialog.intance().plateNumberInput(DebtListAcitvity.this, plateNo, et_search);
                }else if(plateNo.length() == 0){
                    SubsAlertDialog.intance().closeNumberDlg();
                    SubsAlertDialog.intance().subShengInput(DebtListAcitvity.this, et_search);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DebtListAcitvity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DebtListAcitvity");
        MobclickAgent.onPause(this);
    }
    
    /**
     * Requests page index for palteNo and applies the result in the callback. The keyword is
     * uppercased and stripped of dots, so "ab.12" is sent as "AB12", and null is passed on as
     * null. Every callback dismisses the progress dialog and ends the pull animation with
     * onRefreshComplete.
     */
    private void refreshDebtList(final String palteNo){
        String searchKeyWord = palteNo != null ? palteNo.toUpperCase().replace(".", "") : palteNo;
        DataService.instance().requestParkRecordList(AppData.getLoginUserId(),AppData.getLoginKey(), index+"", "4", searchKeyWord, new DataService.IResult() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                dismissProgressDialog();
                // The response is read from a field on the DataService singleton, not from the
                // callback arguments, so it is whatever the request left there.
                if(errorCode == 200 && DataService.instance().mParkRecordListResponse != null){
                    mParkRecordListResponse = DataService.instance().mParkRecordListResponse;
                    // An empty page 1 swaps the list for the description view. An empty later page
                    // changes nothing, so the rows already shown stay.
                    if (mParkRecordListResponse.recordList != null && mParkRecordListResponse.recordList.size() > 0) {
                        refreshListLocal();
                    }else if(index == 1){
                        debt_list.setVisibility(View.GONE);
                        description.setVisibility(View.VISIBLE);
                    }
                }else if(errorCode != 200){
                    ToastUtils.show(mSelf, errorMsg);
                    // A failed later page keeps the rows shown and steps index back, so the next
                    // footer pull asks for that page again.
                    if(index == 1){
                        debt_list.setVisibility(View.GONE);
                        description.setVisibility(View.VISIBLE);
                    }else{
                        index--;
                    }
                }
                debt_list.onRefreshComplete();
            }
        });
    }
    
    /**
     * Page 1 replaces the rows and later pages append to them. With 10 rows shown, a footer pull
     * that returns 5 gives 15. The same parkRecords list is passed to the adapter each time before
     * it redraws.
     */
    private void refreshListLocal() {
        if (index == 1) {
            parkRecords.clear();
        }

        if (null != mParkRecordListResponse && null != mParkRecordListResponse.recordList) {
            for (ParkRecord item : mParkRecordListResponse.recordList) {
                parkRecords.add(item);
            }
        }
        // searchedPlate is only set by the search button, so the description view here depends on a
        // search having been made.
        if (parkRecords.size() == 0 && StringUtils.isNotBlank(searchedPlate)) {
            debt_list.setVisibility(View.GONE);
			description.setVisibility(View.VISIBLE);
		} else {
			debt_list.setVisibility(View.VISIBLE);
			description.setVisibility(View.GONE);
		}
        myAdapter.setList(parkRecords);
		myAdapter.notifyDataSetChanged();
    }
    
    private OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.btn_search://搜索
				searchedPlate = et_search.getText().toString().trim();
				// A rejected plate shows a toast and returns before any request or paging reset;
				// isNormalPlateNo decides what is accepted.
				if(searchedPlate == null || !StringUtils.isNormalPlateNo(searchedPlate)){
					ToastUtils.show(mSelf, "请输入有效车牌");
					return;
				}
				// Order matters here. The adapter is cleared and index reset to 1 before the
				// request, so refreshListLocal replaces rows rather than appending. The progress
				// dialog shown next is dismissed in refreshDebtList's callback.
				myAdapter.clear();
				index = 1;
				showProgressDialog(null, "加载中...");
				refreshDebtList(searchedPlate);
				hideInputMethod();
				break;
			case R.id.et_search://输入车牌
				// Unlike the text watcher, a tap with exactly one character opens subShengInput.
				// Only two or more characters open plateNumberInput, with the cursor moved to the
				// end.
				String plateNo = et_search.getText().toString().trim();
                if (plateNo.length() > 1) {
                    et_search.setSelection(plateNo.length());
                    SubsAlertDialog.intance().plateNumberInput(DebtListAcitvity.this, plateNo, et_search);
                }else{
                    SubsAlertDialog.intance().subShengInput(DebtListAcitvity.this, et_search);
                }
				break;

			}
			
		}
	};
	
	/**
	 * Row adapter for parkRecords: getContentView names item_debt_list as the row layout, and
	 * onInitView fills one row from the record at its position.
	 */
	class MyAdapter extends BaseAdapter<ParkRecord>{

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public int getContentView() {
			return R.layout.item_debt_list;
		}

		@Override
		public void onInitView(View v, int position) {
			// Returns at once when the list is empty. Child views are looked up with get on every
			// bind.
			if (getList() == null || getList().size()<=0) return;
			LinearLayout root = get(v, R.id.root);
			TextView current_time = get(v, R.id.current_time);
			TextView price = get(v, R.id.price);
			TextView sum_time = get(v, R.id.sum_time);
			TextView address = get(v, R.id.address);
			TextView plate_number = get(v, R.id.plate_number);
			TextView end_time = get(v, R.id.end_time);
			TextView start_time = get(v, R.id.start_time);
			TextView status = get(v, R.id.status);
			ParkRecord result = getItem(position);
			if (result != null) {
                // A blank arriveTime is overwritten on the record itself with "0", so the heading
                // and start line show the epoch in the device time zone instead of failing to
                // parse.
                if(!StringUtils.isNotBlank(result.arriveTime)){
                    result.arriveTime = "0";
                }
				Date arriveDate = new Date(Long.valueOf(result.arriveTime));
				String currentTime = sdfWeek.format(arriveDate);	
                current_time.setText(currentTime);
				// The fee is passed through priceChange and wrapped in a currency sign and unit.
				// Price and duration are only set when their fields are non-empty.
				if(!TextUtils.isEmpty(result.parkFee)){
					price.setText("¥ "+StringUtils.priceChange(result.parkFee)+"元");
				}
				if(!TextUtils.isEmpty(result.parkTiems)){
					sum_time.setText(result.parkTiems);
				}
				String arrivalTime = sdf.format(arriveDate);
				start_time.setText("开始时间  "+arrivalTime);
                // parkFee and unpaidFee must be numeric strings here, or parseLong throws. An empty
                // parkFee, like a fee of 0 or less, is shown as free regardless of unpaidFee.
                if(TextUtils.isEmpty(result.parkFee) || Long.parseLong(result.parkFee) <= 0){
                    status.setText("免费时段");
                    root.setBackgroundResource(R.drawable.park_record_bg_blue);
                }else{
                    // The three checks are not exclusive and run in order, so a later match
                    // overrides an earlier one. With parkFee 500, an unpaidFee of 200 takes the
                    // first branch, 500 the second, and 0 or less the third. The first two use
                    // park_record_bg; the third uses the blue background, like a free slot.
                    if(Long.parseLong(result.unpaidFee) > 0 && Long.parseLong(result.unpaidFee) < Long.parseLong(result.parkFee)){
                        status.setText("部分缴纳");
                        root.setBackgroundResource(R.drawable.park_record_bg);
                    }
                    if(Long.parseLong(result.unpaidFee) == Long.parseLong(result.parkFee)){
                        status.setText("未缴纳");
                        root.setBackgroundResource(R.drawable.park_record_bg);
                    }
                    if(Long.parseLong(result.unpaidFee) <= 0){
                        status.setText("已缴纳");
                        root.setBackgroundResource(R.drawable.park_record_bg_blue);
                    }
                }

				// A departureTime of "0" empties end_time. A blank one shows the current time as the
				// end.
				if(StringUtils.isNotBlank(result.departureTime)){
				    if(Long.parseLong(result.departureTime) != 0){
	                    Date departDate = new Date(Long.valueOf(result.departureTime));
	                    String departureTime = sdf.format(departDate);
	                    end_time.setText("结束时间  "+departureTime);
	                }else{
	                    end_time.setText("");
	                }
				}else{
				    Date departDate = new Date(System.currentTimeMillis());
				    String departureTime = sdf.format(departDate);
                    end_time.setText("结束时间  "+departureTime);
				}

				// The plate is uppercased and passed through insertCenterPoint before display; an
				// empty palteNo leaves the field as it was.
				if(!TextUtils.isEmpty(result.palteNo)){
					plate_number.setText(StringUtils.insertCenterPoint(result.palteNo.toUpperCase()));
				}
                // The address is always shown masked, whatever the record holds.
                address.setText("******");
                // Stores the record under R.id.secondTag so the single shared mConvertViewClick
                // can tell which row was tapped.
                v.setTag(R.id.secondTag, result);
                v.setOnClickListener(mConvertViewClick);
			}
		}
	}
	
	private OnClickListener mConvertViewClick = new OnClickListener() {
		public void onClick(View v) {
		    parkRecord = (ParkRecord) v.getTag(R.id.secondTag);
			Intent intent = new Intent(DebtListAcitvity.this, ParkRecordDetailActivity.class);
			intent.putExtra("Type", "debtList");
            // Info is the record id and city code joined by a comma, so an id of 12 with city code
            // 34 is sent as "12,34", alongside a Type of "debtList".
            intent.putExtra("Info", parkRecord.parkRecordId+","+parkRecord.cityCode);
            startActivity(intent);
        }
	};

}
