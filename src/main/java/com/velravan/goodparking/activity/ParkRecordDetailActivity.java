/*
 * Shows the detail of one parking record and lets the user pay for it or open a complaint about
 * it. On every resume the activity reads the "Type" and "Info" extras and asks DataService for the
 * record, either by record id (from the record or debt lists) or by scanned data. The callbacks
 * read the result from the shared DataService.instance().mParkRecordDetailResponse field and copy
 * it into this activity before refreshOrderInfo fills the views. Paying first requests the fee,
 * then hands both responses as JSON to PaymentPlatformActivity, whose result codes
 * onActivityResult turns into a status.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.ParkRecordDetailResponse;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.ToastUtils;
import com.velravan.goodparking.util.ZqViewUtils;
import com.velravan.goodparking.view.CustomerScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 账单详情
 */
@SuppressLint("SimpleDateFormat")
public class ParkRecordDetailActivity extends BaseActivity {

    /**
     * ll_parkfee is only hidden after a payment result; refreshOrderInfo never shows it again.
     */
    private LinearLayout ll_parkfee, ll_activity_desc;
    private LinearLayout description;
    private TextView tv_location, tv_plate, tv_arrive_time, tv_depature_time,
            tv_park_time;
    private TextView tv_fee, tv_status, tv_address;
    private TextView tv_activity_desc, tv_charge_rate;
    private Button btn_pay;
    /**
     * Stays null until a detail request succeeds with a non-null shared response, so the appeal
     * and pay handlers check it before use.
     */
    public ParkRecordDetailResponse mParkRecordDetailResponse;

    private Context ctx;

    private ImageView iv_back, iv_description; // 返回按钮

    private TextView tv_appeal; // 申诉
    private CustomerScrollView scrollview;

    /**
     * Request code for PaymentPlatformActivity; only this code is handled in onActivityResult.
     */
    private static final int ACTIVITY_REQUESTCODE = 100;
    /**
     * Login results are not handled directly; the onResume that follows the login screen reloads
     * the record instead.
     */
    private static final int REQUEST_LOGIN_ACTIVITY = 103; // 登录

    /**
     * Read once in onCreate; typeStr picks the request path and also decides in refreshOrderInfo
     * whether the location is masked.
     */
    private String typeStr, infoStr;// 由停车记录列表和债务列表进入的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);
        // No view field is assigned anywhere else in this class, so they must be filled here
        // before the listeners below are attached.
        ZqViewUtils.autoFindViews(this);
        ctx = this;

        Intent intent = getIntent();
        typeStr = intent.getStringExtra("Type");
        infoStr = intent.getStringExtra("Info");

        iv_back.setOnClickListener(mOnClickListener);
        tv_appeal.setOnClickListener(mOnClickListener);
        btn_pay.setOnClickListener(mOnClickListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record is reloaded on every resume, so coming back from login, payment or a
        // complaint screen shows fresh server data.
        getParkRecordType();
    }

    /**
     * 这里判断是从债务列表还是停车记录列表过来的
     */
    public void getParkRecordType() {
        // An empty or unknown Type sends no request, so the progress dialog is not shown and the
        // views keep their layout defaults.
        if (!TextUtils.isEmpty(typeStr)) {
            if (typeStr.equals("parkRecordList") || typeStr.equals("debtList")) {

                // For the list entries Info must hold exactly two comma-separated parts: "R1,C1"
                // sends record id "R1" with city code "C1". Any other count sends nothing.
                String[] strs = infoStr.split(",");
                if (strs.length == 2) {
                    getParkRecordDetailMethod("1", strs[1], strs[0]);
                }
            } else if (typeStr.equals("scandata")) {
                //如果是扫码进来的，请求大结构先不用登陆
                String cityCode = DataService.instance().getCurrentCityCode(false);

                // Scanned data is not sent as read; it goes through AES.getBase64 first and is
                // paired with the current city code from DataService.
                String str = AES.getBase64(infoStr);
                getParkRecordDetailMethod("2", cityCode, str);
            }
        }
    }

    /**
     * 请求停车记录详情
     *
     * @param sourceType "1" 按停车记录ID查询, "2" 按扫码数据查询
     * @param citycode 城市代码
     * @param requestPar 停车记录ID或扫码数据
     */
    public void getParkRecordDetailMethod(final String sourceType,
                                          String citycode, String requestPar) {

        // Each branch dismisses this dialog in its callback, whatever the error code.
        showProgressDialog(null, "加载中...");

        // The two branches make the same call and differ only in which slot carries requestPar:
        // source "1" sends it as the record id with an empty plate slot, source "2" sends an empty
        // id and puts it in the plate slot.
        if (sourceType.equals("1")) {

            //停车记录列表和债务列表  需要登录为前提
            DataService
                    .instance()
                    .requestPardRecordDetail(
                            AppData.getLoginUserId(),// Logged in
                            AppData.getLoginKey(),// key
                            citycode,// city code
                            sourceType,// source type
                            requestPar, // parking record id
                            "", // license plate
                            new DataService.IResult() {

                                @Override
                                public void onResult(int errorCode,
                                                     String errorMsg) {
                                    dismissProgressDialog();

                                    // The callback gets only a code and a message; the record
                                    // itself must be read from the DataService singleton, so this
                                    // reads whatever response that shared field holds at this
                                    // moment.
                                    if (errorCode == DataService.CODE_OK) {

                                        if (DataService.instance().mParkRecordDetailResponse != null) {

                                            // 刷新停车记录详情UI
                                            mParkRecordDetailResponse = DataService
                                                    .instance().mParkRecordDetailResponse;
                                            refreshOrderInfo();
                                        } else {
                                            // A success without a response hides the detail and
                                            // shows the badpath image, but no toast.
                                            scrollview.setVisibility(View.GONE);
                                            description
                                                    .setVisibility(View.VISIBLE);
                                            iv_description
                                                    .setBackgroundResource(R.drawable.badpath);
                                        }
                                    } else {
                                        // On a failed request the server message is shown as a
                                        // toast together with the no-data image.
                                        scrollview.setVisibility(View.GONE);
                                        description
                                                .setVisibility(View.VISIBLE);
                                        iv_description
                                                .setBackgroundResource(R.drawable.park_record_nodata);
                                        ToastUtils.show(ctx, errorMsg);
                                    }
                                }
                            });
        } else if (sourceType.equals("2")) {

            //不需要先登录
            DataService
                    .instance()
                    .requestPardRecordDetail(
                            AppData.getLoginUserId(),// Logged in
                            AppData.getLoginKey(),// key
                            citycode,// city code
                            sourceType,// source type
                            "", // parking record id
                            requestPar, // requestPar
                            new DataService.IResult() {

                                @Override
                                public void onResult(int errorCode,
                                                     String errorMsg) {
                                    dismissProgressDialog();

                                    // Same handling as the record-id branch above: copy the shared
                                    // response and refresh, or fall back to the placeholder views.
                                    if (errorCode == DataService.CODE_OK) {

                                        if (DataService.instance().mParkRecordDetailResponse != null) {

                                            // 刷新停车记录详情UI
                                            mParkRecordDetailResponse = DataService
                                                    .instance().mParkRecordDetailResponse;
                                            refreshOrderInfo();
                                        } else {
                                            scrollview.setVisibility(View.GONE);
                                            description.setVisibility(View.VISIBLE);
                                            iv_description.setBackgroundResource(R.drawable.badpath);
                                        }
                                    } else {
                                        scrollview.setVisibility(View.GONE);
                                        description.setVisibility(View.VISIBLE);
                                        iv_description.setBackgroundResource(R.drawable.park_record_nodata);
                                        ToastUtils.show(ctx, errorMsg);
                                    }
                                }
                            });
        }

    }

    /**
     * Fills every view from mParkRecordDetailResponse. typeStr is non-empty here, because requests
     * are only made after that check in getParkRecordType. unpaidFee and parkRecordType must be
     * present, and for non-"1" records unpaidFee must parse as a long.
     */
    private void refreshOrderInfo() {

        if (mParkRecordDetailResponse != null) {

            scrollview.setVisibility(View.VISIBLE);
            description.setVisibility(View.GONE);

            // Debt-list entries hide both address and location behind asterisks; otherwise only
            // the location is set, and only when parkName is non-empty.
            if (typeStr.equals("debtList")) {
                tv_address.setText("******");
                tv_location.setText("******");
            } else {
                if (!TextUtils.isEmpty(mParkRecordDetailResponse.parkName)) {
                    tv_location.setText(mParkRecordDetailResponse.parkName);
                }
            }

            // The plate is shown only when it is non-empty and passes StringUtils.isNormalPlateNo;
            // otherwise a fixed placeholder text is shown.
            if (!TextUtils.isEmpty(mParkRecordDetailResponse.plateNo)
                    && StringUtils
                    .isNormalPlateNo(mParkRecordDetailResponse.plateNo)) {
                tv_plate.setText(StringUtils
                        .insertCenterPoint(mParkRecordDetailResponse.plateNo));
            } else {
                tv_plate.setText("当前未获取到您的车牌");
            }

            // With an empty charge rate the text view keeps its previous content.
            if (!TextUtils.isEmpty(mParkRecordDetailResponse.chargeRate)) {
                tv_charge_rate.setText(StringUtils.charDBC(
                        mParkRecordDetailResponse.chargeRate));
            }

            // unpaidfee is the formatted amount used in the texts below, while the branches
            // compare the raw unpaidFee string parsed as a long.
            String  unpaidfee = StringUtils.priceChange(mParkRecordDetailResponse.unpaidFee);// 未缴费金额
            String fee = null;

            //判断是否是支持网络收费的停车场unpaidFee
            if(mParkRecordDetailResponse.parkRecordType.equals("1")){

                //费用=停车总费用-已缴纳
                fee = "总费用"
                        + StringUtils.priceChange(mParkRecordDetailResponse.parkFee
                        + "") + "元";
                // Type "1" records show only the total and never offer the pay button.
                btn_pay.setVisibility(View.GONE);
            }else{


                // Unpaid above zero appends the amount still due, exactly zero shows the total
                // alone, and below zero appends unpaidfee as a refundable amount.
                if (Long.parseLong(mParkRecordDetailResponse.unpaidFee) > 0) {
                    fee = "总费用"
                            + StringUtils.priceChange(mParkRecordDetailResponse.parkFee
                            + "") + "元,还需付费" + unpaidfee + "元";
                } else if (Long.parseLong(mParkRecordDetailResponse.unpaidFee) == 0) {
                    fee = "总费用"
                            + StringUtils
                            .priceChange(mParkRecordDetailResponse.parkFee
                                    + "") + "元";
                } else {
                    fee = "总费用"
                            + StringUtils
                            .priceChange(mParkRecordDetailResponse.parkFee + "") + "元,可退费用"+ unpaidfee + "元";
                }

                // refundFee is turned into a string and only appended when it parses as an int
                // above zero, so a refund of 0 adds nothing.
                String refundFee =mParkRecordDetailResponse.refundFee +"";
                if(!TextUtils.isEmpty(refundFee) && Integer.parseInt(refundFee)>0){
                    fee = fee+",已退费用"+StringUtils.priceChange(refundFee)+"元";
                }

                // The pay button is shown only when parkStatus is present and not 2; an empty
                // status hides it as well.
                if(!TextUtils.isEmpty(mParkRecordDetailResponse.parkStatus)){
                    if(Long.parseLong(mParkRecordDetailResponse.parkStatus) == 2){
                        btn_pay.setVisibility(View.GONE);
                    }else{
                        btn_pay.setVisibility(View.VISIBLE);
                    }
                }else{
                    btn_pay.setVisibility(View.GONE);
                }
            }

            if (!TextUtils.isEmpty(fee)) {
                tv_fee.setText(StringUtils.charDBC(fee));
            }

            // The activity row is shown only when a description exists, and hidden otherwise so an
            // earlier reload cannot leave it visible.
            if (!TextUtils.isEmpty(mParkRecordDetailResponse.activityDesc)) {
                ll_activity_desc.setVisibility(View.VISIBLE);
                tv_activity_desc.setText(StringUtils
                        .charDBC(mParkRecordDetailResponse.activityDesc));
            } else {
                ll_activity_desc.setVisibility(View.GONE);
            }

            // For type "1" the server's own description is the status; for other types it is
            // worked out from the fees below.
            if (mParkRecordDetailResponse.parkRecordType.equals("1")) {
                tv_status
                        .setText(mParkRecordDetailResponse.parkRecordDesc);
            } else {
                // An empty fee, like a fee of zero or less, is always shown as a free period.
                if (TextUtils.isEmpty(mParkRecordDetailResponse.parkFee) || Long.parseLong(mParkRecordDetailResponse.parkFee) <= 0) {
                    tv_status.setText("免费时段");
                } else {
                    //部分缴纳
                    if (Long.parseLong(mParkRecordDetailResponse.unpaidFee) > 0
                            && Long
                            .parseLong(mParkRecordDetailResponse.unpaidFee) < Long.parseLong(mParkRecordDetailResponse.parkFee)) {
                        // Partial payment means 0 < unpaid < total, for example unpaid 300 of
                        // total 500.
                        tv_status.setText("部分缴纳");
                    }
                    //还没有缴纳过
                    if (Long.parseLong(mParkRecordDetailResponse.unpaidFee) == Long
                            .parseLong(mParkRecordDetailResponse.parkFee)) {
                        // These checks are not chained with else, so a later match replaces an
                        // earlier text; unpaid greater than the total matches none and leaves the
                        // status text unchanged.
                        tv_status.setText("未缴费");
                    }

                    //全部缴纳
                    if (Long.parseLong(mParkRecordDetailResponse.unpaidFee) <= 0) {
                        tv_status.setText("已缴纳");
                    }
                }
            }
            // The status is drawn in red whatever its text.
            tv_status.setTextColor(getResources().getColor(R.color.red));

            // 停车时间
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            // Both times are read as millisecond timestamps. A parse failure is caught here, so it
            // leaves the time views unchanged instead of stopping the activity.
            try {
                Date oldDate;
                if (TextUtils.isEmpty(mParkRecordDetailResponse.arrivalTime)) {
                    // A missing arrival time becomes the epoch, so both a date and a duration can
                    // still be shown.
                    oldDate = new Date(0);// 只为了oldDate不为空
                } else {
                    oldDate = new Date(
                            Long.valueOf(mParkRecordDetailResponse.arrivalTime));
                }

                Date newDate;
                if (TextUtils.isEmpty(mParkRecordDetailResponse.departureTime)) {
                    // A missing departure time means the car is still parked, so the current time
                    // is used as the end.
                    newDate = new Date(System.currentTimeMillis());
                } else {
                    newDate = new Date(
                            Long.valueOf(mParkRecordDetailResponse.departureTime));
                }

                String oldTime = formatter.format(oldDate);
                String newTime = formatter.format(newDate);

                tv_arrive_time.setText(oldTime);
                tv_depature_time.setText(newTime);

                // The minutes are split into days, hours and minutes: 1565 minutes is 1 day
                // (1440), 125 left gives 2 hours and 5 minutes, shown as "1天2小时5分钟".
                int minutes = DateUtil.minutesBetweenDates(newDate, oldDate);

                if (minutes > 24 * 60) {
                    int day = minutes / (24 * 60);
                    int hour = (minutes - day * 24 * 60) / 60;
                    int minute =((minutes - day * 24 * 60) - hour * 60) % 60;
                    tv_park_time.setText(day + "天" + hour + "小时" + minute + "分钟");
                } else if (minutes > 60) {
                    int hour = minutes / 60;
                    int minute = (minutes - hour * 60) % 60;
                    tv_park_time.setText(hour + "小时" + minute + "分钟");
                } else {
                    tv_park_time.setText(minutes + "分钟");
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停车缴费
     */
    private void payOrder() {

        // Repeated taps within the fast-click window are dropped, so two fee requests are not
        // started at once.
        if (StringUtils.isFastClick()) {
            return;
        }

        if (!AppData.getLoginStatus()) {
            // 没有登录
            Intent intent = new Intent(ctx, LoginActivity.class);
            // After login the activity resumes and reloads the record; the user must tap pay
            // again.
            startActivityForResult(intent, REQUEST_LOGIN_ACTIVITY);
        } else {
            // Without a loaded record the tap does nothing, because the fee request needs its
            // city, park and record ids.
            if (mParkRecordDetailResponse != null) {
                // 开始请求
                showProgressDialog(null, "加载中...");
                DataService
                        .instance()
                        .requestParkFee(
                                AppData.getLoginUserId(),
                                AppData.getLoginKey(),
                                "1",// 请求类型, 传1
                                mParkRecordDetailResponse.cityCode, // 城市代码
                                mParkRecordDetailResponse.parkId, // 停车场ID
                                mParkRecordDetailResponse.parkRecordId + "", // 停车记录接口返回的对应记录ID.
                                new DataService.IResult() {

                                    @Override
                                    public void onResult(int errorCode,
                                                         String errorMsg) {
                                        dismissProgressDialog();

                                        if (errorCode == DataService.CODE_OK) {
                                            // 请求成功

                                            if (DataService.instance().mParkFeeResponse != null) {

                                                // 停车费的返回信息
                                                if (Long.parseLong(DataService.instance().mParkFeeResponse.unpaidFee)<=0
														&&Long.parseLong(DataService.instance().mParkFeeResponse.discountFee)<=0) {
													ToastUtils.show(ParkRecordDetailActivity.this, "暂无需缴费");
												} else {
													Intent intent = new Intent(ParkRecordDetailActivity.this,PaymentPlatformActivity.class);
													// Both responses are passed as JSON strings made
													// with DataService's gson instance, together with
													// the plate number.
													intent.putExtra("parkFeeStr", DataService.instance().gson.toJson(DataService.instance().mParkFeeResponse));
													intent.putExtra("parkrecorddetailStr", DataService.instance().gson.toJson(mParkRecordDetailResponse));//停车记录返回信息
													intent.putExtra("plate", mParkRecordDetailResponse.plateNo);	// 车牌号码
													startActivityForResult(intent,ACTIVITY_REQUESTCODE);
                                                }
                                            }
                                        } else {
                                            ToastUtils.show(ctx, errorMsg);
                                        }
                                    }
                                });
            }
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The appeal case opens nothing until a record has loaded.
            switch (v.getId()) {
                case R.id.iv_back:
                    finish();
                    break;

                case R.id.tv_appeal:// 申诉
                    if (mParkRecordDetailResponse != null) {
                        LogUtil.e("mParkRecordDetailResponse:"
                                + mParkRecordDetailResponse.complainStatus);
                        // An empty complain status opens a new complaint page with the record id,
                        // city code and plate; any other value opens the existing complaint by
                        // complainId.
                        if (TextUtils.isEmpty(String
                                .valueOf(mParkRecordDetailResponse.complainStatus))) {

                            Intent intent = new Intent(
                                    ParkRecordDetailActivity.this,
                                    H5UserComplainActivity.class);
                            intent.putExtra("parkRecordId",
                                    mParkRecordDetailResponse.parkRecordId);
                            intent.putExtra("cityCode",
                                    mParkRecordDetailResponse.cityCode);
                            intent.putExtra("plateNo",
                                    mParkRecordDetailResponse.plateNo);
                            startActivity(intent);
                        } else {

                            Intent intent = new Intent(
                                    ParkRecordDetailActivity.this,
                                    OrderComplainDetailActivity.class);
                            intent.putExtra("complainId",
                                    mParkRecordDetailResponse.complainId);
                            startActivity(intent);

                        }
                    }
                    break;

                case R.id.btn_pay: // 缴费
                    payOrder();
                    break;

            }
        }
    };

    /**
     * Only the payment request code is handled: 9000 marks the record paid and closes the screen,
     * 8000 shows a pending state and stays, and any other code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_REQUESTCODE) {

            if (resultCode == 9000) {

                btn_pay.setVisibility(View.GONE);
                ll_parkfee.setVisibility(View.GONE);
                tv_status.setText("已缴纳");
                finish();

            } else if (resultCode == 8000) {
                ToastUtils.show(ctx, "支付结果确认中");
                btn_pay.setVisibility(View.GONE);
                ll_parkfee.setVisibility(View.GONE);
                // The pending texts last only until the reload in the following onResume returns,
                // since refreshOrderInfo rewrites the status and pay button from server data.
                tv_status.setText("处理中");
            }
        }
    }
}
