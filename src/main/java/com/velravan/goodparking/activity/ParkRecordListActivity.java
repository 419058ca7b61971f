/*
 * Shows a paged list of parking records for one bound plate, in one of two modes picked by the
 * TYPE intent extra: a payment view with up to three plate buttons, or a records view with a plate
 * drop-down and status filters. initView reads the bound plates from stored JSON and puts the
 * default one in checkPlateNo, and onResume then calls loadData, which resets the page to 1 and
 * sends the request through refreshDebtList. The request callback hands the records to
 * refreshListLocal. It replaces or extends parkRecords, switches between the list and the empty
 * description, and in payment mode caches page 1 per plate in recordListMap, so going back to a
 * plate skips the network. Pulling down reloads page 1, pulling up asks for the next page, and
 * tapping a row opens the detail screen for that record.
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
import com.velravan.goodparking.protocol.data.PlateNo;
import com.velravan.goodparking.protocol.response.GetPlateNoRes;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse;
import com.velravan.goodparking.protocol.response.ParkRecordListResponse.ParkRecord;
import com.velravan.goodparking.statistics.StatisticsUpload;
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

public class ParkRecordListActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Built the first time showPlatePopupWindow runs and reused after that, so it keeps the plates
     * that were bound at that moment.
     */
    private PopupWindow mPopupWindow;
    public static final String TYPE = "type";
    /**
     * Read from the TYPE extra in initView and compared against the pay_record and park_record
     * constants further down.
     */
    private int recordType; // 0--缴费记录 1--停车记录

    private PullToRefreshListView debt_list;
    private ImageView             iv_back;
    private LinearLayout          description;
    private TextView tv_bind_plate;

    /**
     * Replaced by the parsed list in initView, and can end up null after parsing, which is why
     * every later use checks for null first.
     */
    private List<PlateNo> plateNolist = new ArrayList<PlateNo>();
    private String plateNos = "";

    /**
     * Holds the last successful response; refreshListLocal reads only its totalCount, for logging.
     */
    private ParkRecordListResponse mParkRecordListResponse = new ParkRecordListResponse();
    /**
     * The rows the adapter shows: replaced on page 1 and appended to on later pages.
     */
    private List<ParkRecord> parkRecords = new ArrayList<ParkRecord>();
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
            Locale.getDefault());
    private SimpleDateFormat sdfWeek = new SimpleDateFormat("yyyy/MM/dd EEEE",
            Locale.getDefault());

    private Context mSelf;
    private LinearLayout plate_layout, record_layout;
    private MyAdapter myAdapter;
    /**
     * One-based page number, sent to the server as a string. loadData and a header pull set it to
     * 1, a footer pull adds one, and a failed later page takes one off again.
     */
    private int index = 1;
    private String parkStatus = "0"; // 0----全部，3----未缴纳，5----已缴纳
    private TextView plate_tv_one, plate_tv_two, plate_tv_three,
            tv_record_plate, tv_record_plate_all, tv_record_plate_un,
            tv_record_plate_completed;
    private LinearLayout plate_ll_one, plate_ll_two, plate_ll_three,
            ll_record_plate;
    /**
     * The selector that setButton last disabled. Only one selector is disabled at a time, so the
     * selected one can't be tapped again.
     */
    private View currentButton;
    /**
     * Plate whose records are shown. It is also the key into recordListMap, and stays null when no
     * bound plate is marked as default.
     */
    private String checkPlateNo;

    private LinearLayout noPlateLayout;

    /**
     * Record of the row tapped last, set in mConvertViewClick just before the detail screen opens.
     */
    private ParkRecord parkRecord;
    /**
     * Maps a plate to its page 1 records, filled only in payment mode, so switching between plate
     * buttons can redraw without a request.
     */
    private HashMap<String, List<ParkRecord>> recordListMap = new HashMap<String, List<ParkRecord>>();

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_list);

        initView();
    }

    private void initView() {
        // A missing extra gives 0, which is the pay_record mode.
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

        // 设置上拉加载与下拉刷新
        debt_list.setMode(Mode.BOTH);
        // The same listener serves both pull directions, and isHeaderShown tells them apart. A
        // pull down asks again for page 1, and a pull up asks for the page after the current one,
        // with the same plate and status filter.
        debt_list.setOnRefreshListener(new OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the loading header with the current date and time as the last update
                // label.
                String label = DateUtils.formatDateTime(mSelf,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // 人为设定页码
                if (refreshView.isHeaderShown()) {
                    // Page 1 goes through refreshListLocal, which swaps in a new list, so the rows
                    // already shown are not cleared before the reply arrives.
                    index = 1;
                } else {
                    ++index;
                }
                // 传入page
                refreshDebtList(checkPlateNo);
            }
        });

        // The bound plates are kept as a JSON string, parsed with the shared Gson of DataService.
        // Both a blank value and the literal text "null" are skipped, so plateNolist keeps its
        // empty list.
        plateNos = AppData.getBindPlateNoList();
        if (StringUtils.isNotBlank(plateNos) && !"null".equals(plateNos)) {
            Gson gson = DataService.instance().gson;
            GetPlateNoRes mGetPlateNoRes = gson.fromJson(plateNos, GetPlateNoRes.class);
            plateNolist = mGetPlateNoRes.plateNolist;
        }

        // If several plates have isDefault 1, the last one in the list wins. If none has it,
        // checkPlateNo stays null and onResume loads nothing.
        if (plateNolist != null && plateNolist.size() > 0) {
            for (int i = 0; i < plateNolist.size(); i++) {
                if (plateNolist.get(i).isDefault == 1) {
                    checkPlateNo = plateNolist.get(i).plateNo;
                }
            }
        }

        // This first header builder only wires the back arrow to finish. The switch below sets the
        // title through a second builder.
        new HeaderBuilder(this).setIv_arrow(true).setLeftOnclick(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        switch (recordType) {
        case pay_record:
            new HeaderBuilder(this).setTv_header("车牌缴费");
            // Payment mode filters on status "3". With two or three plates the button bar is
            // shown, and each of the first three plates gets one button. With a single plate the
            // bar stays hidden, and that plate is loaded on its own.
            if (plateNolist != null && plateNolist.size() > 0) {
                parkStatus = "3";
                // The first button is disabled up front. If a later plate is the default,
                // setDefaultPlate calls setButton for that button, which enables the first one
                // again.
                setButton(plate_ll_one);
                if (plateNolist.size() > 1) {
                    plate_layout.setVisibility(View.VISIBLE);

                    for (int i = 0; i < plateNolist.size(); i++) {
                        if (i == 0) {
                            setDefaultPlate(plate_ll_one, plate_tv_one,
                                    plateNolist.get(i).getPlateNo(),
                                    plateNolist.get(i).getIsDefault());
                        } else if (i == 1) {
                            setDefaultPlate(plate_ll_two, plate_tv_two,
                                    plateNolist.get(i).getPlateNo(),
                                    plateNolist.get(i).getIsDefault());
                        } else if (i == 2) {
                            setDefaultPlate(plate_ll_three, plate_tv_three,
                                    plateNolist.get(i).getPlateNo(),
                                    plateNolist.get(i).getIsDefault());
                        }
                    }
                }
            }
            break;
        case park_record:
            new HeaderBuilder(this).setTv_header("停车记录");
            if (plateNolist != null && plateNolist.size() > 0) {
                parkStatus = "0";
                record_layout.setVisibility(View.VISIBLE);
                // Guarded because checkPlateNo is null when no bound plate is marked as default.
                if (checkPlateNo != null)
                    tv_record_plate.setText(checkPlateNo
                            .toUpperCase(Locale.getDefault()));
                // Records mode starts on the all-status filter, matching parkStatus "0" above.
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

        // Each resume with a selected plate reloads from page 1, so coming back from the detail
        // screen or another screen shows fresh data.
        if (StringUtils.isNotBlank(checkPlateNo)) {
            loadData();
        } else {
            // No plate is selected here, so the stored list is parsed again. The no-plate layout,
            // with its bind-plate button, replaces the list only when no plates are bound at all.
            String bindPlateNoList = AppData.getBindPlateNoList();
            Gson gson = DataService.instance().gson;
            GetPlateNoRes mGetPlateNoRes = gson.fromJson(bindPlateNoList,
                    GetPlateNoRes.class);

            if (mGetPlateNoRes != null && mGetPlateNoRes.plateNolist != null
                    && mGetPlateNoRes.plateNolist.size() > 0) {

            } else {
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

    /**
     * Sends one page request for the given plate, using the current index and parkStatus fields,
     * and handles the reply on the callback. The reply is read from the shared
     * DataService.instance().mParkRecordListResponse, not from a callback argument.
     */
    private void refreshDebtList(String checkPlateNo) {
        String plateNo = "";
        if (!TextUtils.isEmpty(checkPlateNo)) {
            plateNo = checkPlateNo.toUpperCase(Locale.getDefault());
        }
        // Upper-casing comes first and the "·" separator is then removed, so for example a plate
        // shown with a dot in it goes to the server as the plain characters. An empty plate is
        // sent as "".
        if (plateNo.contains("·")) {
            plateNo = plateNo.replace("·", "");
        }

        // 网络请求
        DataService.instance().requestParkRecordList(
                AppData.getLoginUserId(), AppData.getLoginKey(),
                index + "", parkStatus, plateNo, new DataService.IResult() {
                    @Override
                    public void onResult(int errorCode, String errorMsg) {
                        // The dialog comes down for every reply, whether it was shown by loadData
                        // or a pull refresh started the request.
                        dismissProgressDialog();
                        if (errorCode == DataService.CODE_OK
                                && DataService.instance().mParkRecordListResponse != null) {
                            mParkRecordListResponse = DataService.instance().mParkRecordListResponse;

                            // 数据
                            if (mParkRecordListResponse.recordList != null
                                    && mParkRecordListResponse.recordList
                                    .size() > 0) {
                                refreshListLocal(mParkRecordListResponse.recordList);
                            } else {
                                // An empty page 1 means the plate has no records under this
                                // filter, so the description replaces the list. An empty later
                                // page leaves the rows already shown as they are.
                                if (index == 1) {
                                    debt_list.setVisibility(View.GONE);
                                    description.setVisibility(View.VISIBLE);
                                }
                            }
                        } else if (errorCode != DataService.CODE_OK) {
                            if (index == 1) {
                                ToastUtils.show(mSelf, errorMsg);
                                debt_list.setVisibility(View.GONE);
                                description.setVisibility(View.VISIBLE);
                            } else {
                                // The failed page is asked for again by the next footer pull.
                                index--;
                            }
                        }
                        // Runs on every path, so the pull-to-refresh spinner always stops, even
                        // after an error.
                        debt_list.onRefreshComplete();
                    }
                });
    }

    private void refreshListLocal(List<ParkRecord> refreshData) {
        // Page 1 starts a new list rather than emptying the old one, which may be a plate's
        // cached page or refreshData itself.
        if (index == 1) {
            parkRecords = new ArrayList<ParkRecord>();
        }

        // On page 1 the list passed in becomes parkRecords itself. When that list comes from
        // recordListMap, the adapter therefore shows the cached list object.
        if (refreshData != null && refreshData.size() > 0) {
            if (index == 1) {
                parkRecords = refreshData;
            } else {
                // In payment mode the list cached for page 1 is this same object, so appending a
                // later page here also grows that plate's cache entry.
                parkRecords.addAll(refreshData);
            }
        }
        // The description is shown only when a plate is selected and nothing came back. With no
        // plate selected the list stays visible, even if it is empty.
        if (parkRecords.size() == 0 && StringUtils.isNotBlank(checkPlateNo)) {
            debt_list.setVisibility(View.GONE);
            description.setVisibility(View.VISIBLE);
        } else {
            debt_list.setVisibility(View.VISIBLE);
            description.setVisibility(View.GONE);
        }

        myAdapter.setList(parkRecords);
        myAdapter.notifyDataSetChanged();

        // Only page 1 is put in the cache, keyed by the plate as stored in checkPlateNo, so
        // loadLocalData always restarts a plate from its first page.
        if (recordType == pay_record) {
            LogUtil.e("response:" + refreshData.size());
            LogUtil.e("response.checkPlateNo:" + checkPlateNo);
            if (parkRecords != null && parkRecords.size() > 0 && index == 1) {
                recordListMap.put(checkPlateNo, parkRecords);
            }
        }
        LogUtil.e("parkRecords:" + mParkRecordListResponse.totalCount);
    }

    public void setDefaultPlate(LinearLayout plate_ll, TextView plate_tv,
                                String plateNo, int isDefault) {
        // A value of 1 makes this button the selected, disabled one. All three buttons are reset
        // to the unselected style first, so only one stays highlighted.
        if (isDefault == 1) {
            setButton(plate_ll);
            plate_ll_one.setBackgroundResource(R.drawable.btn_blue_up);
            plate_ll_two.setBackgroundResource(R.drawable.btn_blue_up);
            plate_ll_three.setBackgroundResource(R.drawable.btn_blue_up);

            plate_tv_one.setTextColor(getResources().getColor(
                    R.color.title_background));
            plate_tv_two.setTextColor(getResources().getColor(
                    R.color.title_background));
            plate_tv_three.setTextColor(getResources().getColor(
                    R.color.title_background));

            // The label is changed only when plateNo is not empty. onClick passes "" so that a
            // button keeps the text it already shows.
            plate_ll.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(plateNo)) {
                plate_tv.setText(StringUtils.insertCenterPoint(plateNo
                        .toUpperCase(Locale.getDefault())));
            }
            plate_ll.setBackgroundResource(R.drawable.btn_blue_down);
            plate_tv.setTextColor(getResources().getColor(R.color.white));
        } else {
            plate_ll.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(plateNo)) {
                plate_tv.setText(StringUtils.insertCenterPoint(plateNo
                        .toUpperCase(Locale.getDefault())));
            }
            plate_ll.setBackgroundResource(R.drawable.btn_blue_up);
            plate_tv.setTextColor(getResources().getColor(
                    R.color.title_background));
        }

    }

    /**
     * Gives all three status filters the outlined style, then fills the chosen one. Exactly one
     * filter looks selected after each call.
     */
    public void highlightStatusFilter(TextView tv_text) {
        tv_record_plate_all.setBackgroundResource(R.drawable.circle_blue);
        tv_record_plate_un.setBackgroundResource(R.drawable.circle_blue);
        tv_record_plate_completed.setBackgroundResource(R.drawable.circle_blue);

        tv_record_plate_all.setTextColor(getResources().getColor(
                R.color.title_background));
        tv_record_plate_un.setTextColor(getResources().getColor(
                R.color.title_background));
        tv_record_plate_completed.setTextColor(getResources().getColor(
                R.color.title_background));

        tv_text.setBackgroundResource(R.drawable.circle_solid_blue);

        tv_text.setTextColor(getResources().getColor(R.color.white));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_back:
            finish();
            break;
        case R.id.tv_bind_plate:
            // Opens the add-plate screen through AddPlateNoAct.createIntent and closes this list.
            // A freshly created list then reads the new plate binding in initView.
            startActivity(AddPlateNoAct.createIntent(ParkRecordListActivity.this, true));
            finish();
            break;
        case R.id.plate_ll_one:
            setButton(v);
            // Passing "" with 1 restyles this button as the selected one without changing its
            // label.
            setDefaultPlate(plate_ll_one, plate_tv_one, "", 1);
            checkPlateNo = plate_tv_one.getText().toString();
            // The label is read back as the plate and any "·" separator is removed, so it matches
            // the plain plate used as the cache key and in requests.
            checkPlateNo = checkPlateNo.replace("·", "");
            // The cached first page is shown if there is one for this plate, otherwise a request
            // is sent.
            loadLocalData();
            break;
        case R.id.plate_ll_two:
            setButton(v);
            setDefaultPlate(plate_ll_two, plate_tv_two, "", 1);
            checkPlateNo = plate_tv_two.getText().toString();
            checkPlateNo = checkPlateNo.replace("·", "");
            loadLocalData();
            break;
        case R.id.plate_ll_three:
            setButton(v);
            setDefaultPlate(plate_ll_three, plate_tv_three, "", 1);
            checkPlateNo = plate_tv_three.getText().toString();
            checkPlateNo = checkPlateNo.replace("·", "");
            loadLocalData();
            break;
        case R.id.ll_record_plate:
            // Records the tap with a numeric path code and the current time in whole seconds.
            StatisticsUpload.addPath("", "1010", String.valueOf(System.currentTimeMillis() / 1000), "");
            showPlatePopupWindow();
            break;
        case R.id.tv_record_plate_all:
            StatisticsUpload.addPath("", "1011", String.valueOf(System.currentTimeMillis() / 1000), "");
            highlightStatusFilter(tv_record_plate_all);
            // Set before loadData, because refreshDebtList reads parkStatus when it builds the
            // request.
            parkStatus = "0";
            loadData();
            // Called after loadData so the tapped filter is disabled and a second tap on it sends
            // no duplicate request.
            setButton(v);
            break;
        case R.id.tv_record_plate_un:
            StatisticsUpload.addPath("", "1012", String.valueOf(System.currentTimeMillis() / 1000), "");
            highlightStatusFilter(tv_record_plate_un);
            parkStatus = "3";
            loadData();
            setButton(v);
            break;
        case R.id.tv_record_plate_completed:
            StatisticsUpload.addPath("", "1013", String.valueOf(System.currentTimeMillis() / 1000), "");
            highlightStatusFilter(tv_record_plate_completed);
            parkStatus = "5";
            loadData();
            setButton(v);
            break;

        }
    }

    /**
     * Redraws the selected plate from recordListMap when its page 1 is cached, otherwise falls
     * back to a network load. An empty cached list counts as a miss.
     */
    public void loadLocalData() {
        List<ParkRecord> tempList = null;
        tempList = recordListMap.get(checkPlateNo);
        if (tempList != null && tempList.size() > 0) {
            // The page is reset to 1 before refreshListLocal, so the cached list replaces the rows
            // instead of being appended, and later footer pulls continue from page 2.
            myAdapter.clear();
            index = 1;
            refreshListLocal(tempList);
        } else {
            loadData();
        }
    }

    /**
     * Disables v and enables the previous selector again if it is a different view. For example,
     * tapping "paid" while "all" is current enables "all" and disables "paid". Calling it again
     * with the same view changes nothing.
     */
    private void setButton(View v) {

        if ((currentButton != null) && (currentButton.getId() != v.getId())) {
            currentButton.setEnabled(true);
        }

        v.setEnabled(false);
        currentButton = v;
    }

    private void showPlatePopupWindow() {
        // Only the first call builds the view and listeners. Later calls reuse the same window and
        // just show it again.
        if (mPopupWindow == null) {
            View view = View.inflate(this, R.layout.pop_plate_choise, null);
            final TextView tv_plate1 = (TextView) view
                    .findViewById(R.id.tv_plate1);
            final TextView tv_plate2 = (TextView) view
                    .findViewById(R.id.tv_plate2);
            final TextView tv_plate3 = (TextView) view
                    .findViewById(R.id.tv_plate3);

            // The first three plates are written into the three rows, and rows without a plate
            // keep whatever visibility the layout gives them.
            if (plateNolist != null && plateNolist.size() > 0) {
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
                    public void onClick(View v) {
                        // The plate is taken from the row text as shown. refreshDebtList does the
                        // upper-casing and dot removal before the request.
                        checkPlateNo = tv_plate1.getText().toString();
                        tv_record_plate.setText(checkPlateNo
                                .toUpperCase(Locale.getDefault()));
                        // The plate changes but parkStatus is kept, so the chosen status filter
                        // still applies to the new plate.
                        loadData();
                        mPopupWindow.dismiss();
                    }
                });
                tv_plate2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPlateNo = tv_plate2.getText().toString();
                        tv_record_plate.setText(checkPlateNo
                                .toUpperCase(Locale.getDefault()));
                        loadData();
                        mPopupWindow.dismiss();
                    }
                });
                tv_plate3.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        checkPlateNo = tv_plate3.getText().toString();
                        tv_record_plate.setText(checkPlateNo
                                .toUpperCase(Locale.getDefault()));
                        loadData();
                        mPopupWindow.dismiss();
                    }
                });
            }
            // Created focusable, so the popup takes touches while it is open.
            mPopupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            // 点击外部消失
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            mPopupWindow.setOutsideTouchable(true);
        }

        // Drops the list down just under the plate selector that opened it.
        mPopupWindow.showAsDropDown(ll_record_plate);
    }

    /**
     * Starts a fresh load of page 1 for the current plate and status. The progress dialog stays up
     * until the callback in refreshDebtList dismisses it.
     */
    public void loadData() {
        // The old rows are cleared at once, so rows from another plate or filter are not left on
        // screen while the request runs.
        myAdapter.clear();
        index = 1;
        showProgressDialog(null, "加载中...");// 数据请求回来，在dismissdialog
        refreshDebtList(checkPlateNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the per-plate cache when the screen is destroyed.
        if (recordListMap != null) {
            recordListMap.clear();
        }
    }

    /**
     * Both are final ints with constant initializers, which is what lets them stand as case labels
     * in the switch in initView.
     */
    private final int pay_record = 0; // 缴费记录
    private final int park_record = 1; // 停车记录

    /**
     * Binds one ParkRecord to each row of item_debt_list and makes the row open its detail screen
     * when tapped.
     */
    class MyAdapter extends BaseAdapter<ParkRecord> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getContentView() {
            return R.layout.item_debt_list;
        }

        @Override
        public void onInitView(View convertView, int position) {

            // A row is filled only when the adapter holds data and the item at this position is
            // not null.
            if (getList() != null && getList().size() > 0) {
                LinearLayout root = get(convertView, R.id.root);
                TextView current_time = get(convertView,
                        R.id.current_time);
                TextView price = get(convertView, R.id.price);
                TextView sum_time = get(convertView, R.id.sum_time);
                TextView address = get(convertView, R.id.address);
                TextView plate_number = get(convertView,
                        R.id.plate_number);
                TextView end_time = get(convertView, R.id.end_time);
                TextView start_time = get(convertView, R.id.start_time);
                TextView status = get(convertView, R.id.status);

                ParkRecord park = getItem(position);
                if (park != null) {
                    // A blank arrival time is stored back on the record as "0", so the row shows
                    // the start of the epoch instead of failing to parse.
                    if (!StringUtils.isNotBlank(park.arriveTime)) {
                        park.arriveTime = "0";
                    }

                    // Arrival and departure are epoch milliseconds held as strings. The same Date
                    // gives both the weekday header and the full start time.
                    Date d = new Date(Long.valueOf(park.arriveTime));
                    String currentTime = sdfWeek.format(d);
                    current_time.setText(currentTime);

                    if (!TextUtils.isEmpty(park.parkFee)) {
                        // The fee string goes through StringUtils.priceChange before it is shown
                        // with the currency sign.
                        price.setText("¥ " + StringUtils.priceChange(park.parkFee + "") + "元");
                    }
                    if (!TextUtils.isEmpty(park.parkTiems)) {
                        sum_time.setText(park.parkTiems);
                    }

                    String arrivalTime = sdf.format(d);

                    start_time.setText("开始时间" + "  " + arrivalTime);
                    // parkFee and unpaidFee must be whole-number strings here, because parseLong
                    // throws NumberFormatException on non-numeric text. An empty fee, like a fee
                    // of zero or less, is shown as a free period.
                    if (TextUtils.isEmpty(park.parkFee) || Long.parseLong(park.parkFee) <= 0) {
                        status.setText("免费时段");
                        root.setBackgroundResource(R.drawable.park_record_bg_blue);
                    } else {
                        // The three checks run in turn and the last match wins. With parkFee
                        // "500", an unpaidFee of "200" gives the partly paid text, "500" gives the
                        // unpaid text, and "0" gives the paid text with the blue background.
                        if (Long.parseLong(park.unpaidFee) > 0
                                && Long.parseLong(park.unpaidFee) < Long
                                .parseLong(park.parkFee)) {
                            status.setText("部分缴纳");
                            root.setBackgroundResource(R.drawable.park_record_bg);
                        }
                        if (Long.parseLong(park.unpaidFee) == Long
                                .parseLong(park.parkFee)) {
                            status.setText("未缴纳");
                            root.setBackgroundResource(R.drawable.park_record_bg);
                        }
                        if (Long.parseLong(park.unpaidFee) <= 0) {
                            status.setText("已缴纳");
                            root.setBackgroundResource(R.drawable.park_record_bg_blue);
                        }
                    }
                    // A departure of "0" empties the end-time text. A blank departure shows the
                    // current time as the end, as for a car that is still parked.
                    if (StringUtils.isNotBlank(park.departureTime)) {
                        if (Long.parseLong(park.departureTime) != 0) {
                            Date d1 = new Date(Long.valueOf(park.departureTime));
                            String departureTime = sdf.format(d1);
                            end_time.setText("结束时间" + "  " + departureTime);
                        } else {
                            end_time.setText("");
                        }
                    } else {
                        Date departDe = new Date(System.currentTimeMillis());
                        String departureTime = sdf.format(departDe);
                        end_time.setText("结束时间" + "  " + departureTime);
                    }
                    if (!TextUtils.isEmpty(park.palteNo)) {
                        plate_number.setText(StringUtils.insertCenterPoint(park.palteNo
                                .toUpperCase(Locale.getDefault())));
                    }

                    // The address joins city and park name with "·". City "A" with park "B" gives
                    // "A·B", a city alone gives "A·", and when both are empty the fixed place
                    // label is shown.
                    String addressCity = park.cityName;
                    String addressPart = park.parkName;
                    if (TextUtils.isEmpty(addressCity)) {
                        addressCity = "";
                    } else {
                        addressCity = addressCity + "·";
                    }
                    if (TextUtils.isEmpty(addressPart)) {
                        addressPart = "";
                    }
                    String addressLocal = addressCity + addressPart;
                    if (!TextUtils.isEmpty(addressLocal)) {
                        address.setText(addressLocal);
                    } else {
                        address.setText("停车点");
                    }

                    // The record is stored on the row under the secondTag id, so the one shared
                    // click listener can tell which row was tapped.
                    convertView.setTag(R.id.secondTag, park);
                    convertView.setOnClickListener(mConvertViewClick);
                }
            }
        }
    }

    /**
     * A single listener for all rows. It reads the tapped record from the view tag and starts
     * ParkRecordDetailActivity for it.
     */
    private OnClickListener mConvertViewClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            parkRecord = (ParkRecord) v.getTag(R.id.secondTag);
            Intent i = new Intent(ParkRecordListActivity.this,
                    ParkRecordDetailActivity.class);
            i.putExtra("Type", "parkRecordList");
            // The detail screen receives the record id and the city code joined by a comma, for
            // example "12,34", with "parkRecordList" as the Type extra.
            i.putExtra("Info", parkRecord.parkRecordId + "," + parkRecord.cityCode);
            startActivity(i);

        }
    };
}
