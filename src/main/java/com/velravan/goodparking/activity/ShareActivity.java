/*
 * Shows a referral page that loads the user's referral counts on every resume. Tapping share opens
 * ShareUtil's platform panel with this page's listener. Choosing a platform maps it to a source
 * code and submits the share to DataService. From the response, the page decodes the title,
 * description, link and image and opens a share to that single platform. The share result is then
 * posted back under the userShareId from that response. In every server callback, codes 307 and
 * 350 clear the user's login data, and other failures show the server message if there is one.
 */
package com.velravan.goodparking.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.GetUserShareScoreRes;
import com.velravan.goodparking.protocol.response.SubmitShareRes;
import com.velravan.goodparking.util.AES;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.ShareUtil;
import com.velravan.goodparking.util.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 推荐有奖页面
 */
public class ShareActivity extends BaseActivity {
  private TextView tv_regulation, tv_share,tv_count;
  private Context context;
  // 保存分享的到的结果和分享人UserShareId
  private String shareResult,userShareId, source;
  /**
   * Set by the share listener before submitShare runs; getPlateform dereferences it, so it must
   * not be null there.
   */
  private SHARE_MEDIA platform;
  private ShareUtil.OnShareListener shareListener = null;

  /**
   * The share branch registers the listener on the ShareUtil singleton before opening the panel,
   * so platform choices and results come back to this page.
   */
  private View.OnClickListener mClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      int id = v.getId();
      switch (id) {
        case R.id.tv_regulation:
          startActivity(WebViewActivity.crateIntent(context, "奖励规则", "http://www.baidu.com"));
          break;
        case R.id.tv_share:
          ShareUtil.getInstance().setOnShareListener(shareListener);
          ShareUtil.getInstance().openShare(context);
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share);
    initView();
    initListener();
  }

  /**
   * Reloading on each resume refreshes the counts after returning from a share or another page.
   */
  @Override protected void onResume() {
    super.onResume();
    loadData();
  }

  public void initView() {
    context = this;
    displayBackTitleBar("推荐有奖");
    tv_regulation = (TextView) findViewById(R.id.tv_regulation);
    tv_share = (TextView) findViewById(R.id.tv_share);
    tv_count = (TextView) findViewById(R.id.tv_count);

  }

  /**
   * 调用服务端接口，在界面中展示推广信息
   */
  public void loadData() {
    String loginKey = AppData.getLoginKey();
    String loginId = AppData.getLoginUserId();
    // The data is read from DataService's getUserShareScoreRes field, not from the callback
    // arguments. On 200 with no such object, the count text is left unchanged.
    DataService.instance().getUserShareScore(loginId, loginKey, new DataService.IResult() {
      @Override public void onResult(int errorCode, String errorMsg) {
        if (errorCode == 200) {
          GetUserShareScoreRes shareScoreRes = DataService.instance().getUserShareScoreRes;
          if (shareScoreRes != null) {
            tv_count.setText("已成功推荐" + shareScoreRes.userCount + "人，累计获得停车券 "
                + shareScoreRes.ticketCount+"张");
          }
        }else if(errorCode ==307 || errorCode == 350){
          AppData.clearUserData(errorMsg);
        }else{
          if(!TextUtils.isEmpty(errorMsg))
            ToastUtils.show(errorMsg);
        }
      }
    });
  }

  /**
   * 调用服务端接口提交分享，并打开所选平台的分享
   */
  public void submitShare() {
    String loginKey = AppData.getLoginKey();
    // The activity id is fixed at "1" for every submission.
    String activityShareId = "1";
    String loginUserId = AppData.getLoginUserId();
    String userAccount = AppData.getUserAccount();
    LogUtil.e("source:"+source);
    DataService.instance().submitShare(loginKey, activityShareId, loginUserId, userAccount, source, "", new DataService.IResult() {
      @Override public void onResult(int errorCode, String errorMsg) {
        if (errorCode == 200) {
          SubmitShareRes submitShareRes = DataService.instance().submitShareRes;
          if (submitShareRes != null) {
            // Stored so that submitShareResult can refer to this share when the platform reports
            // back.
            userShareId = submitShareRes.userShareId;
            String activityName = null;
            if(!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.activityName))){
              activityName = AES.getFromBASE64(submitShareRes.activityName);
            }

            String activityDesc = null;
            if(!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.activityDesc))){
              activityDesc = AES.getFromBASE64(submitShareRes.activityDesc);
            }

            String shareUrl = null;
            if(!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.shareUrl))
                && (AES.getFromBASE64(submitShareRes.shareUrl).contains("http"))){
              shareUrl = AES.getFromBASE64(submitShareRes.shareUrl);
            }

            UMImage image = null;
            if(!TextUtils.isEmpty(AES.getFromBASE64(submitShareRes.shareImage))
                && (AES.getFromBASE64(submitShareRes.shareImage).contains("http"))){
              image = new UMImage(context,AES.getFromBASE64(submitShareRes.shareImage));
            }

            ShareUtil.getInstance().openSingleShare(context, platform, activityName, activityDesc, shareUrl, image);
          }
        }else if(errorCode ==307 || errorCode == 350){
          AppData.clearUserData(errorMsg);
        }else{
          if(!TextUtils.isEmpty(errorMsg))
            ToastUtils.show(errorMsg);
        }
      }
    });
  }

  /**
   * 调用服务端接口，提交推广分享的结果
   */
  public void submitShareResult() {
    // It sends whatever userShareId the last successful submitShare stored. If none succeeded,
    // that is null or an older id. Success changes nothing on screen.
    DataService.instance().submitShareResult(userShareId, shareResult, new DataService.IResult() {
      @Override public void onResult(int errorCode, String errorMsg) {
        if (errorCode == 200) {

        }else if(errorCode ==307 || errorCode == 350){
          AppData.clearUserData(errorMsg);
        }else{
          if(!TextUtils.isEmpty(errorMsg))
            ToastUtils.show(errorMsg);
        }
      }
    });
  }

  /**
   *确定SubminShare接口的source参数
   * 1:Coterie朋友圈,2:Wechat微信好友
   * 3:QQFriend_QQ好友,4:QZone_QQ空间
   * 5:Weibo_新浪微博
   * @return source参数，其他平台为空串
   */
  public String getPlateform(){
    return (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)?"1":
        (platform.equals(SHARE_MEDIA.WEIXIN)?"2":
            (platform.equals(SHARE_MEDIA.QQ)?"3":
                (platform.equals(SHARE_MEDIA.QZONE)?"4":
                    (platform.equals(SHARE_MEDIA.SINA)?"5":"")))));
  }

  private void initListener() {
    tv_regulation.setOnClickListener(mClickListener);
    tv_share.setOnClickListener(mClickListener);
    // A platform click and an auth callback both record the platform and start a submission, while
    // a share result stores its code and posts it.
    shareListener = new ShareUtil.OnShareListener() {
      @Override
      public void onShareClick(SHARE_MEDIA media) {
        platform = media;
        source = getPlateform();
        submitShare();
      }

      @Override
      public void onShareResult(SHARE_MEDIA platform, String resultCode) {
        shareResult = resultCode;
        submitShareResult();
      }
      @Override
      public void onAuth(SHARE_MEDIA media) {
        platform = media;
        source = getPlateform();
        submitShare();
      }
    };
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Activity results are passed on to ShareUtil.mShareAPI so the share SDK can complete flows
    // that returned here, unless that API is null.
    if (ShareUtil.mShareAPI != null) {
      ShareUtil.mShareAPI.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The listener on the singleton is cleared so later share callbacks do not reach this
    // destroyed page.
    ShareUtil.getInstance().setOnShareListener(null);
  }
}
