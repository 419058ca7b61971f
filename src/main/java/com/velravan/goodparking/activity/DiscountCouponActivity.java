/*
 * Shows the user's parking coupons in one of two modes chosen by the launching Intent. Mode 1
 * browses all of the user's coupons with pull-down refresh and pull-up paging. Mode 2 lists only
 * the coupons usable for a given park and payment, and hands the chosen one back to the caller.
 * onCreate reads the extras, initUi wires the views for the mode, and initData sets up the adapter
 * and sends the first request through sycnData. Each response callback reads the shared
 * DataService ticketRes rather than a value passed in, and uses the request kind (init, refresh or
 * load-more) to decide whether to replace or append rows.
 */
package com.velravan.goodparking.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.velravan.goodparking.HeaderBuilder;
import com.velravan.goodparking.R;
import com.velravan.goodparking.adapter.DiscountCouponAdapter;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.URLConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.TicketEntiy;
import com.velravan.goodparking.protocol.response.TicketRes;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.view.MaxListView;

public class DiscountCouponActivity extends BaseActivity {

    private Context               context;
    private DiscountCouponAdapter adapter;

    /** 筛选条件 */
    private int                   opearType; // 操作类型(1,我的停车券管理进入,2，停车券选择)

    /** 查询条件 */
    private String                busiType;
    private String                cityCode;
    private String                parkId;
    private String                payMent;
    private String                parkRecordId;

    private TextView              txDiscountTxt;
    private ImageView             imgNoUseTicket;
    private PullToRefreshScrollView pullScrollView;
    private View                  emptyView;
    private MaxListView           list_discountcoupon;

    private String                userId;
    private String                loginKey;
    /**
     * 1-based index of the last page requested in mode 1. Pull-down resets it to 1, pull-up
     * increments it before the request, and a failed load-more decrements it again.
     */
    private int                   pageIdx = 1;

    /**
     * Request kinds passed through sycnData to its callback; they are only compared in switch
     * statements, so their values only need to be distinct.
     */
    private static final int      what_init     = 160;
    private static final int      what_refresh  = 161;
    private static final int      what_loadMore = 162;

    /** 操作类型： 1我的-停车券管理 */
    public static Intent createIntent(Context context) {
        // The mode 1 Intent carries only the opearType extra, so all query fields stay null in
        // this mode.
        Intent it = new Intent(context, DiscountCouponActivity.class);
        it.putExtra("opearType", 1);
        return it;
    }

    /** 操作类型： 2停车选择 */
    public static Intent createIntent(
            Context context, String busiType, String cityCode, String parkId,
            String payMent, String parkRecordId) {
        // The mode 2 Intent stores the five query strings as extras under their field names, and
        // onCreate reads them back one for one; any of them may be null.
        Intent it = new Intent(context, DiscountCouponActivity.class);
        it.putExtra("opearType", 2); // 操作类型，2
        it.putExtra("busiType", busiType);
        it.putExtra("cityCode", cityCode);
        it.putExtra("parkId", parkId);
        it.putExtra("payMent", payMent);
        it.putExtra("parkRecordId", parkRecordId);
        return it;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        this.setContentView(R.layout.activity_discountcoupon);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // A missing opearType defaults to 1. With no extras at all the field stays 0, so
            // pulling is disabled and sycnData sends no request.
            this.opearType = bundle.getInt("opearType", 1);
            if (opearType == 2) {
                this.busiType = bundle.getString("busiType");
                this.cityCode = bundle.getString("cityCode");
                this.parkId = bundle.getString("parkId");
                this.payMent = bundle.getString("payMent");
                this.parkRecordId = bundle.getString("parkRecordId");

            }
        }
        // initUi must run before initData, because initData uses pullScrollView and
        // list_discountcoupon, which initUi looks up.
        initUi();
        initData();
    }

    public void initUi() {
        HeaderBuilder headerBuilder = new HeaderBuilder(this);
        headerBuilder.setTv_header("我的停车券");
        headerBuilder.setLeftOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DiscountCouponActivity.this.finish();
            }
        });
        this.txDiscountTxt = (TextView) this.findViewById(R.id.txDiscountTxt);
        this.imgNoUseTicket = (ImageView) this
                .findViewById(R.id.imgNoUseTicket);
        // In mode 1 the top text opens the usage-rules web page and the image is hidden. In mode 2
        // the text is hidden and the image returns with no coupon.
        if (opearType == 1) {
            this.imgNoUseTicket.setVisibility(View.GONE);
            this.txDiscountTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = WebViewActivity.crateIntent(
                            DiscountCouponActivity.this, getString(
                                    R.string.discount_use_tip), URLConfig.H5_USE_RULE);
                    startActivity(it);
                }
            });
        } else if (opearType == 2) {
            this.txDiscountTxt.setVisibility(View.GONE);
            this.imgNoUseTicket.setVisibility(View.VISIBLE);
            imgNoUseTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passing null finishes with RESULT_OK and a null ticketEntiy extra, so the
                    // caller receives a result with no coupon.
                    returnTicket(null);
                }
            });
        }
        this.emptyView = this.findViewById(R.id.emptyView);
        this.emptyView.setVisibility(View.GONE);
        this.pullScrollView = (PullToRefreshScrollView) this.findViewById(R.id.pullScrollView);
        this.list_discountcoupon = (MaxListView) this.findViewById(R.id.list_discountcoupon);
        this.list_discountcoupon.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent, View view, int position, long id) {
                // Row taps only act in mode 2; in mode 1 a row click does nothing.
                if (opearType == 2) {
                    TicketEntiy ticketEntiy = (TicketEntiy) parent
                            .getAdapter().getItem(position);
                    returnTicket(ticketEntiy);
                }

            }
        });
    }

    /**
     * Ends the screen with RESULT_OK and the coupon, or null, under the "ticketEntiy" key. For
     * this putExtra call to compile, TicketEntiy must be Serializable or Parcelable.
     */
    private void returnTicket(TicketEntiy ticketEntiy) {
        Intent it = new Intent();
        it.putExtra("ticketEntiy", ticketEntiy);
        setResult(Activity.RESULT_OK, it);
        finish();
    }

    public void initData() {
        this.adapter = new DiscountCouponAdapter(this);
        // Mode 1 allows both pull directions. Mode 2 fetches a single unpaged list, so pulling is
        // turned off.
        pullScrollView.setMode(
                opearType == 1 ? PullToRefreshBase.Mode.BOTH : PullToRefreshBase.Mode.DISABLED);
        pullScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageIdx = 1;
                // For example, after pages 1 to 3 have loaded, pull-down sets pageIdx to 1 and the
                // what_refresh reply replaces all rows.
                sycnData(pageIdx, what_refresh);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The index advances before the request; if this page fails, the failure branch in
                // sycnData steps it back.
                pageIdx++;
                sycnData(pageIdx, what_loadMore);
            }
        });
        list_discountcoupon.setAdapter(adapter);
        // The dialog is dismissed in the first callback of either mode's request.
        showProgressDialog("", getString(R.string.please_wait));
        // The credentials are read once here and reused by every later refresh and page load.
        this.userId = AppData.getLoginUserId();
        this.loginKey = AppData.getLoginKey();
        sycnData(pageIdx, what_init);
    }

    /** 同步停车券数据 */
    private void sycnData(int pageIdx, final int what) {
        if (opearType == 1) {
            DataService.instance().velravanMoblieGetTicketlist(
                    userId, loginKey, pageIdx, new DataService.IResult() {
                        @Override
                        public void onResult(int errorCode, String errorMsg) {
                            dismissProgressDialog();
                            // Runs on every reply, success or failure, so the pull indicator
                            // always stops.
                            pullScrollView.onRefreshComplete();
                            if (errorCode == 200) {
                                TicketRes res = DataService.instance().ticketRes;
                                // A page counts as non-empty only when totalCount is positive and
                                // the list holds at least one item.
                                if (res.totalCount > 0
                                        && res.tickeList != null
                                        && res.tickeList.size() >= 1) {
                                    emptyView.setVisibility(View.GONE);
                                    txDiscountTxt.setVisibility(View.VISIBLE);
                                    switch (what) {
                                        case what_init:
                                        case what_refresh:
                                            adapter.clear();
                                            adapter.addAll(res.tickeList);
                                            // After the rows are replaced, the refreshable
                                            // ScrollView is scrolled to y 5.
                                            pullScrollView.getRefreshableView()
                                                          .smoothScrollTo(0,
                                                                          5);
                                            break;
                                        case what_loadMore:
                                            // Load-more appends without de-duplication, so the
                                            // rows shown are pages 1 through pageIdx in order.
                                            adapter.addAll(res.tickeList);
                                            break;
                                    }
                                } else if (adapter.getCount() < 1) {
                                    txDiscountTxt.setVisibility(View.GONE);
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Failures are handled per request kind. On init the empty view is
                                // shown, a failed refresh keeps the current list silently, and a
                                // failed load-more steps the page back and shows a toast.
                                switch (what) {
                                    case what_init:
                                        emptyView.setVisibility(View.VISIBLE);
                                        txDiscountTxt.setVisibility(View.GONE);
                                        break;
                                    case what_refresh:
                                        break;
                                    case what_loadMore:
                                        // The failed page is asked for again by the next pull-up.
                                        DiscountCouponActivity.this.pageIdx--;
                                        ToastUtils.show(getString(R.string.loadmore_new));
                                        break;
                                }
                            }
                        }
                    });
        } else if (opearType == 2) {
            // Mode 2 asks for the full usable list with no page index, using the query fields from
            // the Intent extras.
            DataService.instance().velravanMoblieGetParkUsableTicketlist(
                    userId, loginKey, busiType, cityCode, parkId, payMent,
                    parkRecordId, new DataService.IResult() {
                        @Override
                        public void onResult(int errorCode, String errorMsg) {
                            dismissProgressDialog();
                            pullScrollView.onRefreshComplete();
                            if (errorCode == 200) {
                                TicketRes res = DataService.instance().ticketRes;
                                // An empty or null list leaves the adapter unchanged and shows no
                                // empty view.
                                if (res.tickeList != null
                                        && res.tickeList.size() > 0) {
                                    adapter.clear();
                                    adapter.addAll(res.tickeList);
                                }
                            } else {
                                // A mode 2 failure only shows the server message; the list keeps
                                // its rows.
                                ToastUtils.show(errorMsg);
                            }
                        }
                    });
        }
    }
}
