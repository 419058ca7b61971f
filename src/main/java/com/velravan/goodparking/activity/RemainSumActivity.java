/*
 * Shows the user's balance and a paged, pull-to-refresh list of balance records. onCreate asks
 * ParkService for the balance and page 1 of records; each callback reads its data from fields on
 * the ParkService singleton, not from its arguments. Pull-down resets pageIndex to 1 and the lists
 * are cleared when that page arrives; pull-up increments it and results are appended. A popup
 * under the type selector switches check_type between the record list and a statistics panel, and
 * check_type also decides which list the adapter receives when data arrives.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.adapter.RemainSumAdater;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.response.UserRemainSumListResponse;
import com.velravan.goodparking.protocol.response.UserRemainSumListResponse.Response.BizContent.Balance;
import com.velravan.goodparking.protocol.response.UserRemainSumResponse;
import com.velravan.goodparking.util.DensityUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/***
 * 余额
 *
 */
public class RemainSumActivity extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView list_moneysum;
    private TextView tv_remainsumType;
    private RelativeLayout rl_remainsum;
    private Context context;
    private PopupWindow remainsumPopwindow;
    private PopwindowClickListener popwindowClicklistener;
    private TextView tv_allremain, tv_income;
    private TextView tv_moneysum;
    private LinearLayout ll_tongji;//统计
    private TextView tv_expend;

    /**
     * check_income and check_all are the two values check_type takes; check_all is also sent as
     * the record-status string "3" on every list request.
     */
    private static int check_income = 1;
    private static int check_all = 3;
    /**
     * Starts as check_all so the first load is shown through allList.
     */
    private int check_type = check_all;

    /**
     * Page number of the latest list request: 1 after a pull-down, raised by each pull-up, lowered
     * again when that page fails.
     */
    private int pageIndex = 1;
    private List<String> data_list;
    private ArrayAdapter<String> arr_adapter;
    private RemainSumAdater remainSumAdater;
    private UserRemainSumResponse mUserRemainSumResponse;

    /**
     * allList accumulates every record received across pages, while incomeList is what the adapter
     * shows when check_type is check_income.
     */
    private ArrayList<Balance> incomeList = new ArrayList<>();//收入列表
    private ArrayList<Balance> expendList = new ArrayList<>();//支出列表
    private ArrayList<Balance> allList = new ArrayList<>();//全部列表

    private UserRemainSumListResponse mUserRemainSumListResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remain_sum);

        context = this;
        initUi();
        getUserRemainSum();
        // Requests the first 10 records; the balance request above and this one are independent
        // and may finish in either order.
        getRemainSumData(check_all + "", pageIndex, 10);
    }

    /***
     * 统计
     */
    public void getTongji() {
        incomeList.clear();
        for (int i = 0; i < 2; i++) {
            Balance balance = new Balance();
            balance.Ordertype = (i + 1) + "";
            balance.Amount = 10000 + (i * 10) + "";
            incomeList.add(balance);
        }
    }

    public void initUi() {
        HeaderBuilder builder = new HeaderBuilder(this);
        builder.setIv_arrow(true).setTv_header("余额");
        builder.setLeftOnclick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RemainSumActivity.this.finish();
            }
        });
        builder.setLayoutBackGroudColor(Color.parseColor("#E32725"));
        list_moneysum = (PullToRefreshListView) findViewById(R.id.list_moneysum);
        tv_remainsumType = (TextView) findViewById(R.id.tv_remainsumType);
        rl_remainsum = (RelativeLayout) findViewById(R.id.rl_remainsum);
        ll_tongji = (LinearLayout) findViewById(R.id.ll_tongji);
        tv_moneysum = (TextView) findViewById(R.id.tv_moneysum);
        tv_moneysum.setText("0.00");// 初始化默认
        rl_remainsum.setOnClickListener(this);


        // The adapter starts with a reference to allList; later changes reach it through
        // refreshList.
        remainSumAdater = new RemainSumAdater(this, allList, check_all);
        // BOTH enables pull-down to reload from page 1 and pull-up at the end to load the next
        // page.
        list_moneysum.setMode(PullToRefreshBase.Mode.BOTH);
        list_moneysum.setAdapter(remainSumAdater);
        list_moneysum.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(context,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 更新刷新时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

                // A visible header means a pull-down, otherwise the gesture was a pull-up; either
                // way the request that follows always asks for check_all records in pages of 10,
                // whatever the popup selection.
                if (refreshView.isHeaderShown()) {
                    // 下拉列表初始化
                    pageIndex = 1;
                } else {
                    pageIndex++;
                }

                // 请求服务器获取数据
                getRemainSumData(check_all + "", pageIndex, 10);
            }
        });
    }

    // 获取剩余余额
    public void getUserRemainSum() {
        // With no saved account no request is made and the label keeps its "0.00" default.
        String userAccount = AppData.getUserAccount();
        if (!TextUtils.isEmpty(userAccount)) {
            // 请求接口
            ParkService.instance().requestUserRemainSum(userAccount,
                    new ParkService.IResult() {

                        @Override
                        public void onResult(int code, String msg) {
                            if (code == 200) {
                                mUserRemainSumResponse = ParkService
                                        .instance().mUserRemainSumResponse;
                                // Every level of the response is checked because any of them may
                                // be missing; the label only changes on code 200 with a non-empty
                                // Balance string.
                                if (mUserRemainSumResponse != null
                                        && mUserRemainSumResponse.response != null
                                        && mUserRemainSumResponse.response.bizContent != null
                                        && mUserRemainSumResponse.response.bizContent.Balance != null) {
                                    String balance = mUserRemainSumResponse.response.bizContent.Balance;
                                    if (!TextUtils.isEmpty(balance)) {
                                        // The raw balance string goes through
                                        // StringUtils.priceChange before it is displayed.
                                        balance = StringUtils
                                                .priceChange(balance);
                                        tv_moneysum.setText(balance);
                                    }
                                }

                            }

                        }
                    });
        }

    }

    // 获取余额收支明细
    public void getRemainSumData(String recordStatus, int pageIndex,
                                 int pageLength) {
        // Fetches one page of pageLength records for recordStatus. The pageIndex parameter shadows
        // the field, so the failure branch writes the field through RemainSumActivity.this. For
        // example, a pull-up that raised the field from 2 to 3 and then fails sets it back to 2,
        // and a failed page 1 leaves it unchanged.
        String userAccount = AppData.getUserAccount();
        if (!TextUtils.isEmpty(userAccount)) {
            ParkService.instance().requestUserRemainSumList(userAccount,
                    recordStatus, pageIndex, pageLength, new ParkService.IResult() {

                        @Override
                        public void onResult(int code, String msg) {
                            // Called first so the pull indicator stops whatever the outcome of the
                            // request.
                            list_moneysum.onRefreshComplete();
                            // 成功
                            if (code == 200) {
                                mUserRemainSumListResponse = ParkService
                                        .instance().mUserRemainSumListResponse;
                                if (mUserRemainSumListResponse != null
                                        && mUserRemainSumListResponse.response != null
                                        && mUserRemainSumListResponse.response.bizContent != null
                                        && mUserRemainSumListResponse.response.bizContent.BalanceList != null) {
                                    List<Balance> balances = mUserRemainSumListResponse.response.bizContent.BalanceList;
                                    // Page 1 replaces the lists and later pages append. For
                                    // example, page 1 with 10 records then page 2 with 4 leaves 14
                                    // in allList, and a new pull-down brings it back to 10.
                                    if (balances != null) {
                                        // pageIndex为第一页时，才进行清空list，不然就一直加载
                                        if (pageIndex == 1) {
                                            incomeList.clear();
                                            allList.clear();
                                        }

                                        for (int i = 0; i < balances.size(); i++) {
                                            Balance balance = balances.get(i);
                                            allList.add(balance);
                                        }

                                        // Only the list matching the current selection is handed
                                        // to the adapter, so records arriving while the statistics
                                        // view is selected do not put allList back on screen.
                                        if (check_all == check_type) {
                                            remainSumAdater.refreshList(allList, check_all);
                                        }
                                        //点击收入的时候
                                        if (check_income == check_type) {
                                            getTongji();
                                            remainSumAdater.refreshList(incomeList, check_income);
                                        }

                                    }
                                }
                            } else if (pageIndex > 1) {
                                // A failed page is asked for again by the next pull-up.
                                RemainSumActivity.this.pageIndex = pageIndex - 1;
                            }

                        }

                    });
        } else {
            // Without an account the refresh indicator is still stopped, so the list does not stay
            // in its loading state.
            list_moneysum.onRefreshComplete();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_remainsum:
                showRemainTypePopupWindow(v);
                break;
            default:
                break;
        }
    }

    @SuppressLint("NewApi")
    private void showRemainTypePopupWindow(View anchor) {

        // Any earlier popup is dismissed and dropped first, so at most one exists and each open
        // starts from a freshly inflated layout.
        if (remainsumPopwindow != null) {
            remainsumPopwindow.dismiss();
            remainsumPopwindow = null;
        }
        View view = View.inflate(context, R.layout.popwindow_remainsumtype,
                null);

        // The popup is given the pixel width DensityUtil.dip2px returns for 100 and is created
        // focusable.
        int width = DensityUtil.dip2px(context, 100);
        remainsumPopwindow = new PopupWindow(view, width,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        remainsumPopwindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 右对齐显示在点击区域下方
        int xoff = anchor.getWidth() - remainsumPopwindow.getWidth();
        // An x offset of the anchor width minus the popup width lines up their right edges; for
        // example, a 300 px anchor and a 200 px popup give an offset of 100.
        remainsumPopwindow.showAsDropDown(anchor, xoff, 0);

        // Taken from the newly inflated view, so these fields always point at the rows of the
        // current popup.
        tv_allremain = (TextView) view.findViewById(R.id.tv_allremain);
        tv_income = (TextView) view.findViewById(R.id.tv_income);

        // Must come after the two lookups above because setCheckStatus writes to both row views.
        setCheckStatus(check_type);
        popwindowClicklistener = new PopwindowClickListener();
        tv_allremain.setOnClickListener(popwindowClicklistener);
        tv_income.setOnClickListener(popwindowClicklistener);
    }

    /**
     * Marks the selected row with the confirm icon as its right drawable and gives the other row
     * right padding equal to the icon width, so both texts line up; any other type value changes
     * nothing.
     */
    private void setCheckStatus(int checkType) {
        // 设置右边的图片
        Drawable drawable = getResources().getDrawable(
                R.drawable.ic_appoint_comfirm);
        // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());

        if (checkType == check_all) {
            tv_allremain.setCompoundDrawables(null, null, drawable, null);
            tv_income.setPadding(0, 0, drawable.getMinimumWidth(), 0);
        } else if (checkType == check_income) {
            tv_income.setCompoundDrawables(null, null, drawable, null);
            tv_allremain.setPadding(0, 0, drawable.getMinimumWidth(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a still-open popup from outliving the activity's window.
        if (remainsumPopwindow != null) {
            remainsumPopwindow.dismiss();
            remainsumPopwindow = null;
        }
    }

    /**
     * Handles the two popup rows; each branch changes only view state and selection, and then the
     * popup is closed.
     */
    class PopwindowClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.tv_allremain:// 收支明细
                    // Switches back to the record list using records already held in allList; the
                    // toast appears only when nothing has been loaded yet.
                    check_type = check_all;
                    tv_remainsumType.setText("收支明细");
					if (allList.size() == 0) {
						ToastUtils.show(context, "暂无收支数据");
					}//只涉及到ui显示，不走网络请求
                    hideInputMethod();
                    ll_tongji.setVisibility(View.GONE);
                    list_moneysum.setVisibility(View.VISIBLE);
                    remainSumAdater.refreshList(allList, check_all);
                    break;

                //统计
                case R.id.tv_income:
                    // Hides the list and shows the statistics panel without touching the adapter;
                    // later list results are then pushed as incomeList because of this check_type.
                    check_type = check_income;
                    tv_remainsumType.setText("统计");

                    ll_tongji.setVisibility(View.VISIBLE);
                    list_moneysum.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }

            // The popup closes after any click, including ids not handled above.
            if (remainsumPopwindow != null) {
                remainsumPopwindow.dismiss();
                remainsumPopwindow = null;
            }

        }

    }

}
