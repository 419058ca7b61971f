/*
 * Shows the details of a finished parking payment from intent extras and, when a system parameter
 * allows, offers sharing to four platforms. Tapping a platform icon sets platform and calls
 * submitShare, which registers the share with DataService, decodes the returned texts and opens
 * the share through the ShareUtil singleton. ShareUtil reports back through shareListener:
 * onShareResult stores the code and calls submitShareResult. submitShareResult sends that code
 * with the userShareId from submitShare and closes the screen when the server accepts and the code
 * is "200". The listener is set on the singleton in initListener and cleared in onDestroy.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.config.SystemParamsConfig;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.SubmitShareRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.ShareUtil;
import com.velravan.goodparking.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class PaymentDetailsActivity extends BaseActivity {

    private TextView tv_payment;
    private TextView tv_zhifubao;
    private TextView tv_discount;
    private TextView tv_sum_price;
    private TextView tv_price;
    private TextView tv_status;
    private TextView tv_car_plate;
    private TextView tv_discout_money;
    private LinearLayout ll_discount;
    private Context context;
    private LinearLayout ll_share;
    private ImageView tv_weixin;
    private ImageView tv_weixincircle;
    private ImageView tv_qq;
    private ImageView tv_sina;
    /**
     * Order number from the intent, sent with every share registration.
     */
    private String orderno;
    private String source;
    /**
     * Share target; it must be set before submitShare, which maps it through getPlateform.
     */
    private SHARE_MEDIA platform;
    /**
     * Code from the last share callback, sent by submitShareResult; "200" closes the screen on
     * server success.
     */
    private String shareResult;
    /**
     * Id returned by the last successful submitShare and sent back by submitShareResult.
     */
    private String userShareId;
    private ShareUtil.OnShareListener shareListener = null;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_details);
        initView();
        // initListener has to follow initView, because shareListener is only built there;
        // registering earlier would register null.
        initListener();
    }

    public void initView() {
        context = this;
        displayBackTitleBar("缴费详情");
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tv_status = (TextView) findViewById(R.id.tv_status);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_car_plate = (TextView) findViewById(R.id.tv_car_plate);
        tv_payment = (TextView) findViewById(R.id.tv_payment);
        tv_sum_price = (TextView) findViewById(R.id.tv_sum_price);
        tv_discount = (TextView) findViewById(R.id.tv_discount);
        ll_discount = (LinearLayout) findViewById(R.id.ll_discount);
        tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
        tv_discout_money = (TextView) findViewById(R.id.tv_discout_money);
        tv_weixin = (ImageView) findViewById(R.id.tv_weixin);
        tv_weixincircle = (ImageView) findViewById(R.id.tv_weixincircle);
        tv_qq = (ImageView) findViewById(R.id.tv_qq);
        tv_sina = (ImageView) findViewById(R.id.tv_sina);
        // All values are shown as passed, so the caller has to format money and plate.
        String payMoney = getIntent().getStringExtra("payMoney");
        String plate = getIntent().getStringExtra("plate");
        String needmoney = getIntent().getStringExtra("needmoney");
        String payType = getIntent().getStringExtra("payType");
        String discount = getIntent().getStringExtra("discount");
        orderno = getIntent().getStringExtra("orderno");
        tv_price.setText(payMoney);
        tv_car_plate.setText("车牌号    "+plate);
        tv_sum_price.setText(needmoney);
        // Example: discount "2.5" shows the row as "-2.5元"; "0", a negative value or no extra
        // hides it.
        if (!TextUtils.isEmpty(discount)) {
            if (Double.parseDouble(discount) > 0) {
                ll_discount.setVisibility(View.VISIBLE);
                tv_discount.setText("-" + discount + "元");
            } else {
                ll_discount.setVisibility(View.GONE);
            }
        } else {
            ll_discount.setVisibility(View.GONE);
        }
        tv_payment.setText(payType);
        tv_zhifubao.setText(payMoney);
        tv_discout_money.setText(Html.fromHtml("您和好友都可以领取最高金额<font color=#FFD700> 10 </font>元的优惠券!"));
        // The share row is shown only when the parameter equals "1".
        if (SystemParamsConfig.getSystemParams(SystemParamsConfig.IS_SHOW_SHARE_PAY).equals("1")) {
            ll_share.setVisibility(View.VISIBLE);
        } else {
            ll_share.setVisibility(View.GONE);
        }
        shareListener = new ShareUtil.OnShareListener() {

            @Override public void onShareClick(SHARE_MEDIA form) {
            }

            @Override public void onShareResult(SHARE_MEDIA form, String code) {
                shareResult = code;
                //分享结果
                submitShareResult();
            }

            // onAuth sets platform from the callback and registers the share again, the same as
            // tapping that icon.
            @Override public void onAuth(SHARE_MEDIA form) {
                platform = form;
                submitShare();
            }

        };
    }

    public void submitShare() {
        // source is the numeric platform code, or "" for a platform outside the five that are
        // mapped.
        source = getPlateform();
        String loginKey = AppData.getLoginKey();
        // Type "2" is sent for every share from this screen.
        String type = "2";
        String userId = AppData.getLoginUserId();
        String userAccout = AppData.getUserAccount();
        DataService.instance().submitShare(loginKey, type, userId, userAccout, source, orderno, new DataService.IResult() {

            @Override public void onResult(int errorCode, String errorMsg) {
                if (errorCode == DataService.CODE_OK) {
                    SubmitShareRes submitShareRes = DataService.instance().submitShareRes;
                    if (submitShareRes != null) {
                        userShareId = submitShareRes.userShareId;
                        String activityName = null;
                        // Each field is decoded on its own; an empty decoded name leaves
                        // activityName null for openSingleShare.
                        if (!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.activityName))) {
                            activityName = AES.getFromBASE64(submitShareRes.activityName);
                        }
                        String activityDesc = null;
                        // Like activityName, all text fields are passed through
                        // AES.getFromBASE64; an empty result leaves the field null.
                        if (!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.activityDesc))) {
                            activityDesc = AES.getFromBASE64(submitShareRes.activityDesc);
                        }
                        String shareUrl = null;
                        // Decoded URLs and image addresses are used only when they contain "http";
                        // otherwise they stay null.
                        if (!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.shareUrl))) {
                            if (AES.getFromBASE64(submitShareRes.shareUrl).contains("http")) {
                                shareUrl = AES.getFromBASE64(submitShareRes.shareUrl);
                            }
                        }
                        UMImage image = null;
                        if (!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.shareImage))) {
                            if (AES.getFromBASE64(submitShareRes.shareImage).contains("http")) {
                                image = new UMImage(context, AES.getFromBASE64(submitShareRes.shareImage));
                            }
                        }
                        //分享接口
                        ShareUtil.getInstance().openSingleShare(context, platform, activityName, activityDesc, shareUrl, image);
                    }
                } else if (errorCode == 307 || errorCode == 350) {
                    AppData.clearUserData(errorMsg);
                } else {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(errorMsg);
                    }
                }
            }
        });
    }

    public void submitShareResult() {
        // userShareId comes from the last successful submitShare; if none has succeeded, it is
        // still null here.
        DataService.instance().submitShareResult(userShareId, shareResult, new DataService.IResult() {

            @Override public void onResult(int errorCode, String errorMsg) {
                if (errorCode == DataService.CODE_OK) {
                    // Only a server OK together with share code "200" closes the screen; any other
                    // code leaves it open.
                    if (shareResult.equals("200")) {
                        finish();
                    }
                } else if (errorCode == 307 || errorCode == 350) {
                    AppData.clearUserData(errorMsg);
                } else {
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtils.show(errorMsg);
                    }
                }
            }
        });
    }

    private void initListener() {
        tv_weixin.setOnClickListener(mClickListener);
        tv_weixincircle.setOnClickListener(mClickListener);
        tv_qq.setOnClickListener(mClickListener);
        tv_sina.setOnClickListener(mClickListener);
        // Registers shareListener on the shared ShareUtil, so share callbacks reach this screen
        // until onDestroy clears it.
        ShareUtil.getInstance().setOnShareListener(shareListener);
    }

    /**
     * Each icon sets its platform and then registers the share; QZONE has no icon here but can
     * arrive through onAuth.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override public void onClick(View v) {
            switch (v.getId()) {
            case R.id.tv_weixin:
                platform = SHARE_MEDIA.WEIXIN;
                submitShare();
                break;
            case R.id.tv_weixincircle:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                submitShare();
                break;
            case R.id.tv_qq:
                platform = SHARE_MEDIA.QQ;
                submitShare();
                break;
            case R.id.tv_sina:
                platform = SHARE_MEDIA.SINA;
                submitShare();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Maps platform to the source code sent by submitShare: WEIXIN_CIRCLE "1", WEIXIN "2", QQ "3",
     * QZONE "4", SINA "5", any other "". platform must not be null, and every caller here sets it
     * first.
     */
    public String getPlateform() {
        String str = "";
        if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
            str = "1";
        } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
            str = "2";
        } else if (platform.equals(SHARE_MEDIA.QQ)) {
            str = "3";
        } else if (platform.equals(SHARE_MEDIA.QZONE)) {
            str = "4";
        } else if (platform.equals(SHARE_MEDIA.SINA)) {
            str = "5";
        }
        return str;
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share API when it exists, so the share library
        // receives them.
        if (ShareUtil.mShareAPI != null) {
            ShareUtil.mShareAPI.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Clearing the listener stops the shared ShareUtil from calling back into this closed
        // screen.
        ShareUtil.getInstance().setOnShareListener(null);
    }

}
