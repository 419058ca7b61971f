/*
 * Lists the user's messages page by page, with pull-down to reload and pull-up to load more. Both
 * pulls and onResume set the page number, then call refreshUserMessageList. That method asks
 * DataService for the page, and refreshListLocal reads the shared
 * DataService.instance().mUserMessageRes. refreshListLocal clears the lists for page 1 and appends
 * for later pages. Two tab buttons switch msgIsChecked between "0" and "1" and show msgList or
 * actionList; when the chosen list is empty, the description view is shown instead. Tapping an
 * item opens either its URL in a web view or the H5 detail screen by message id.
 */
package com.velravan.goodparking.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velravan.goodparking.App;
import com.velravan.goodparking.R;
import com.velravan.goodparking.UserCenterBuilder;
import com.velravan.goodparking.adapter.UserMessageAdapter;
import com.velravan.goodparking.config.AppData;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.data.UserMessage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import zq.library.java.graphics.Color;

public class UserMessageListAcitvity extends BaseActivity {

    // 返回
    private ImageView iv_back;

    private PullToRefreshListView list_usermessage;
    private UserMessageAdapter adapter;
    private Context ctx;
    private LinearLayout description;

    private List<UserMessage> userMessageList = new ArrayList<UserMessage>();
    private List<UserMessage> msgList = new ArrayList<UserMessage>();
    private List<UserMessage> actionList = new ArrayList<UserMessage>();

    private Button tv_msg;
    private Button tv_action;

    /**
     * "0" means the 消息 tab and "1" the 活动 tab. The tab listeners set it, and refreshListLocal
     * reads it to pick which list to show.
     */
    private String msgIsChecked = "0";

    /**
     * 1-based page number. Reset to 1 on pull-down and on resume, and incremented on pull-up
     * (and back again when that page fails).
     */
    private int index = 1;

    private static final int REQUEST_ALIPAY_ACTIVITY = 102;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usermessage_list);
        ctx = this;
        iv_back = (ImageView) findViewById(R.id.iv_back);
        list_usermessage = (PullToRefreshListView) findViewById(R.id.list_usermessage);
        description = (LinearLayout) findViewById(R.id.description);
        tv_msg = (Button) findViewById(R.id.tv_msg);
        tv_action = (Button) findViewById(R.id.tv_action);

        titleCheck();
        iv_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts empty. refreshAdapter later gives it msgList or actionList.
        adapter = new UserMessageAdapter(new ArrayList<UserMessage>(), this);
        list_usermessage.setAdapter(adapter);

        // BOTH turns on pull-down (header) and pull-up (footer) refreshing.
        list_usermessage.setMode(PullToRefreshBase.Mode.BOTH);
        list_usermessage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ctx, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // A header pull reloads page 1, and a footer pull asks for the next page. For
                // example, with pages 1 and 2 loaded, a pull-up requests 3; if that fails, index
                // goes back to 2.
                if (refreshView.isHeaderShown()) {
                    index = 1;
                } else {
                    index++;
                }
                refreshUserMessageList();
            }
        });

        list_usermessage.getRefreshableView().setOnItemClickListener(listener);

        showProgressDialog(null, "正在加载我的消息列表...");
        refreshUserMessageList();
    }

    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // The message comes from the row view's tag, not from the adapter position. Only rows
            // whose isClick is "1" respond. A non-empty messageUrl opens WebViewActivity;
            // otherwise the H5 detail screen opens with messageId, and only that path counts
            // toward App.msgUseCount.
            UserMessage userMessage = (UserMessage) view.getTag(R.id.secondTag);
            if (userMessage != null && userMessage.isClick.equals("1")) {

                if (!TextUtils.isEmpty(userMessage.messageUrl)) {

                    startActivity(WebViewActivity.crateIntent(UserMessageListAcitvity.this, "消息详情",
                            userMessage.messageUrl));
                } else {

                    App.msgUseCount++;

                    Intent intent = new Intent(UserMessageListAcitvity.this, H5UserMessageDetailActivity.class);

                    intent.putExtra("messageId", userMessage.messageId);
                    startActivity(intent);

                }

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("UserMessageAcitvity");
        MobclickAgent.onResume(this); // 统计时长
        // Every resume starts over from page 1, so refreshListLocal clears earlier pages before
        // filling in.
        index = 1;
        showProgressDialog(null, "正在加载我的消息列表...");
        refreshUserMessageList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("UserMessageAcitvity");
        MobclickAgent.onPause(this);
    }

    /*
     * 查询用户消息列表
     */
    private void refreshUserMessageList() {
        String userId = AppData.getLoginUserId();
        // The user type sent with the request is fixed at 3.
        int userType = 3;

        DataService.instance().requestUserMessageV2(userId, AppData.getDeviceID(),
                DataService.instance().getCurrentCityCode(false), userType, index, new DataService.IResult() {

            @Override
            public void onResult(int errorCode, String errorMsg) {
                // The progress dialog is dismissed, and onRefreshComplete is called, on both
                // outcomes, so neither the dialog nor the pull indicator stays up.
                dismissProgressDialog();

                if (errorCode == 200 && DataService.instance().mUserMessageRes != null) {
                    refreshListLocal();
                } else {
                    // A failed next page is asked for again on the next pull-up.
                    if (index > 1) {
                        index--;
                    }
                    // On failure the list is hidden and the description shown, even if earlier
                    // pages had loaded.
                    list_usermessage.setVisibility(View.GONE);
                    description.setVisibility(View.VISIBLE);
                }
                list_usermessage.onRefreshComplete();

            }
        });

    }

    private void refreshListLocal() {
        if (DataService.instance().mUserMessageRes != null
                && DataService.instance().mUserMessageRes.recordList != null) {
            // Page 1 empties all three lists first, and later pages append. Each record is added
            // to both msgList and userMessageList.
            if (index == 1) {
                userMessageList.clear();
                msgList.clear();
                actionList.clear();
            }
            for (UserMessage item : DataService.instance().mUserMessageRes.recordList) {
                msgList.add(item);
                userMessageList.add(item);

            }
        } else {
            // 没有数据
            if (userMessageList == null || userMessageList.size() == 0) {
                // A response without records shows the description only when nothing is loaded
                // yet. Otherwise earlier pages stay visible, and the tab rendering below is
                // skipped.
                list_usermessage.setVisibility(View.GONE);
                description.setVisibility(View.VISIBLE);
            }
            return;
        }

        // Renders whichever tab is selected, showing the description instead of an empty list.
        if (msgIsChecked.equals("0")) {
            // 消息-所有

            if (msgList.size() == 0) {
                list_usermessage.setVisibility(View.GONE);
                description.setVisibility(View.VISIBLE);
                return;
            }
            list_usermessage.setVisibility(View.VISIBLE);
            description.setVisibility(View.GONE);
            adapter.refreshAdapter(msgList);
        } else {
            // 活动
            if (actionList.size() == 0) {
                list_usermessage.setVisibility(View.GONE);
                description.setVisibility(View.VISIBLE);
                return;
            }
            list_usermessage.setVisibility(View.VISIBLE);
            description.setVisibility(View.GONE);
            adapter.refreshAdapter(actionList);
        }
    }

    @SuppressWarnings("deprecation")
    private void titleCheck() {
        // Initial state: the message tab is pressed and blue (#0097EF), and the activity tab is
        // white.
        tv_msg.setPressed(true);
        tv_msg.setTextColor(Color.parseColor("#0097EF"));
        tv_action.setTextColor(Color.parseColor("#FFFFFF"));
        tv_msg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching tabs redraws from the lists already in memory and sends no request.
                msgIsChecked = "0";
                tv_action.setPressed(false);
                tv_msg.setPressed(true);
                tv_msg.setBackgroundResource(R.drawable.offlinearrow_tab1_pressed);
                tv_action.setBackgroundResource(R.drawable.offlinearrow_tab2_normal);
                tv_action.setTextColor(Color.parseColor("#FFFFFF"));
                tv_msg.setTextColor(Color.parseColor("#0097EF"));

                if (msgList.size() == 0) {
                    list_usermessage.setVisibility(View.GONE);
                    description.setVisibility(View.VISIBLE);
                } else {
                    list_usermessage.setVisibility(View.VISIBLE);
                    description.setVisibility(View.GONE);
                    adapter.refreshAdapter(msgList);
                }
            }
        });
        tv_action.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                msgIsChecked = "1";
                tv_msg.setPressed(false);
                tv_action.setPressed(true);
                tv_action.setBackgroundResource(R.drawable.offlinearrow_tab2_pressed);
                tv_msg.setBackgroundResource(R.drawable.offlinearrow_tab1_normal);
                tv_action.setTextColor(Color.parseColor("#0097EF"));
                tv_msg.setTextColor(Color.parseColor("#FFFFFF"));
                // The activity tab was just set pressed, so only an empty actionList decides this
                // branch.
                if (actionList.size() == 0 && tv_action.isPressed()) {
                    list_usermessage.setVisibility(View.GONE);
                    description.setVisibility(View.VISIBLE);
                } else {
                    list_usermessage.setVisibility(View.VISIBLE);
                    description.setVisibility(View.GONE);
                    adapter.refreshAdapter(actionList);
                }

            }
        });
    }

    private void readMessage(String messageId) {

        DataService.instance().requestUserReadMessageV2(AppData.getLoginUserId(), AppData.getDeviceID(), messageId,
                new DataService.IResult() {

                    @Override
                    public void onResult(int errorCode, String errorMsg) {
                        if (errorCode == 200 && DataService.instance().mUserMessageRes == null) {
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Skips super.onBackPressed, calls setData on the shared UserCenterBuilder, then finishes.
        UserCenterBuilder.getInstance().setData();
        finish();
    }

}
