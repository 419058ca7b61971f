/*
 * Fetches a list of activity entries from ParkService, shows them, and remembers which ones the
 * user has opened. The read state is a DisaccountReadItem kept as JSON in private
 * SharedPreferences. It is loaded in onCreate before the request, pruned and saved again by
 * showDisaccounts when the list arrives, and updated on each item tap. readItems and allItems
 * alias that object's lists, so the adapter's read and unread styling follows the saved state. A
 * successful non-empty fetch is also copied into ConstConfig's static fields for use elsewhere.
 */
package com.velravan.goodparking.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velravan.goodparking.R;
import com.velravan.goodparking.config.ConstConfig;
import com.velravan.goodparking.protocol.DisaccountItem;
import com.velravan.goodparking.protocol.DisaccountReadItem;
import com.velravan.goodparking.protocol.ParkService;
import com.velravan.goodparking.protocol.ParkService.IResult;
import com.velravan.goodparking.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class DisaccountActivity extends BaseActivity {
    private ListView mListView;
    private List<DisaccountItem> mDisaccountList = new ArrayList<DisaccountItem>();
    private Context ctx;
    private AlertDialog dialog;
    private SharedPreferences sp;
    /**
     * After onCreate these are the very lists held by disaccountReadItem, so changing them also
     * changes the object that is serialized to preferences.
     */
    private List<String> readItems,allItems;
    private Gson gson;
    /**
     * Ids of entries whose Status is "0"; rebuilt by showDisaccounts and saved with the read
     * state.
     */
    private List<String> mNoUseList = new ArrayList<String>();
    private DisaccountReadItem disaccountReadItem;
    /**
     * Rows come straight from mDisaccountList by position; the click handler also reads
     * mDisaccountList directly, not through getItem.
     */
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DisaccountItem disaccountItem = mDisaccountList.get(position);
            ViewHolder holder;
            // Inflates a row only when no recycled view is offered. Its child views are cached in
            // a ViewHolder tag, so later binds skip findViewById.
            if (convertView == null) {
                convertView = View.inflate(DisaccountActivity.this, R.layout.item_disaccount, null);
                holder = new ViewHolder();
                holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
                holder.rl_item = (LinearLayout) convertView.findViewById(R.id.rl_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 数据绑定：
            holder.tv_content.setText(disaccountItem.Content);
            holder.tv_name.setText(disaccountItem.ActivityName);
            StringBuilder sb = new StringBuilder();
            sb.append("日期：").append(disaccountItem.StartTime).append("-").append(disaccountItem.EndTime);
            holder.tv_time.setText(sb.toString());

            // Status "0" gets the grey expired style whether or not it was read. Other entries get
            // the read background with white text if their ActivityId is in readItems, else the
            // unread background with black text.
            if (disaccountItem.Status.equals("0")) {
                holder.rl_item.setBackgroundResource(R.drawable.disaccount_expired);
                holder.tv_content.setTextColor(Color.parseColor("#8e8e8e"));
                holder.tv_name.setTextColor(Color.parseColor("#8e8e8e"));
                holder.tv_time.setTextColor(Color.parseColor("#8e8e8e"));
            } else {
                String item = disaccountItem.ActivityId;
                if (readItems.contains(item)) {
                    holder.rl_item.setBackgroundResource(R.drawable.disaccount_read);
                    holder.tv_content.setTextColor(Color.WHITE);
                    holder.tv_name.setTextColor(Color.WHITE);
                    holder.tv_time.setTextColor(Color.WHITE);
                } else {
                    holder.rl_item.setBackgroundResource(R.drawable.disaccount_unread);
                    holder.tv_content.setTextColor(Color.BLACK);
                    holder.tv_name.setTextColor(Color.BLACK);
                    holder.tv_time.setTextColor(Color.BLACK);
                }
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public int getCount() {
            return mDisaccountList.size();
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disaccount);
        ctx = this;
        // The read state lives in a private preferences file and under a key, both named by
        // ConstConfig.DISACCOUNT_READ_ITEM.
        sp = getSharedPreferences(ConstConfig.DISACCOUNT_READ_ITEM, Context.MODE_PRIVATE);
        mListView = (ListView) findViewById(R.id.lv_disaccounts);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View contentView,
                    int position, long id) {
                final DisaccountItem disaccountItem = mDisaccountList.get(position);

                // Adds the tapped id only if absent, so ids are not duplicated. The whole record
                // is then committed as JSON, and the list redraws so the row switches to the read
                // style before the detail dialog opens.
                if(!readItems.contains(disaccountItem.ActivityId)){
                    readItems.add(disaccountItem.ActivityId);
                }
                disaccountReadItem.mReadList = readItems;
                sp.edit().putString(ConstConfig.DISACCOUNT_READ_ITEM, gson.toJson(disaccountReadItem)).commit();
                mAdapter.notifyDataSetChanged();
                
                View view = View.inflate(DisaccountActivity.this, R.layout.popupwindow_disaccount, null);
                TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
                TextView tv_start_time = (TextView) view.findViewById(R.id.tv_start_time);
                TextView tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
                TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
                TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
                Button button = (Button) view.findViewById(R.id.button_cancel);
                button.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        if (DisaccountActivity.this.dialog != null) {
                            DisaccountActivity.this.dialog.dismiss();
                        }
                    }
                });
                
                tv_name.setText(disaccountItem.ActivityName);
                tv_start_time.setText("开始时间："+disaccountItem.StartTime);
                tv_end_time.setText("截止日期："+disaccountItem.EndTime);
                tv_content.setText(disaccountItem.Content);
                tv_address.setTextSize(16);
                tv_address.setText("活动地址："+disaccountItem.Address);
                // A new dialog is built on each tap and kept in dialog, so the cancel button
                // dismisses the latest one.
                dialog = new AlertDialog.Builder(ctx).create();
                dialog.setView(view);
                dialog.show();
            }
            
        });

        gson = new Gson();
        // Loads the saved read state before the request starts, so readItems and allItems are set
        // by the time showDisaccounts or the adapter uses them.
        String json = sp.getString(ConstConfig.DISACCOUNT_READ_ITEM, "{}");
        disaccountReadItem = gson.fromJson(json, DisaccountReadItem.class);
        readItems = disaccountReadItem.mReadList;
        allItems = disaccountReadItem.mAllList;
        
        showProgressDialog(null, "正在获取活动详情");
        // Success with a non-empty list shows it and publishes it to ConstConfig. Success with an
        // empty list only clears the success flag. A failed request only shows a toast and leaves
        // the flag as it was.
        ParkService.instance().requestDisaccounts(new IResult() {
            @Override
            public void onResult(int errorCode, String errorMsg) {
                dismissProgressDialog();
                if(errorCode == 200){
                    mDisaccountList = ParkService.instance().mDisaccountList;
                    if(mDisaccountList != null && mDisaccountList.size() > 0){
                        showDisaccounts();
                        ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS = true;
                        ConstConfig.mDisaccountList = mDisaccountList;
                    }else{
                        ConstConfig.IS_REQUEST_DISACCOUNT_SUCCESS = false;
                    }
                }else{
                    ToastUtils.show(DisaccountActivity.this, "获取活动列表失败");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DisaccountActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DisaccountActivity");
        MobclickAgent.onPause(this);
    }

    private class ViewHolder {
        TextView tv_content;
        TextView tv_name;
        TextView tv_time;
        LinearLayout rl_item;
    }

    /**
     * Rebuilds the id lists from the fetched entries and drops read ids that are no longer
     * offered. Stored read ids A and B with a fetched list of B and C leave only B. The pruned
     * state is committed before the list redraws.
     */
    private void showDisaccounts() {
        allItems.clear();
        mNoUseList.clear();
        for (DisaccountItem item : mDisaccountList) {
            allItems.add(item.ActivityId);
            if("0".equals(item.Status)){
                mNoUseList.add(item.ActivityId);
            }
        }
        
        readItems.retainAll(allItems);
        disaccountReadItem.mAllList = allItems;
        disaccountReadItem.mReadList = readItems;
        disaccountReadItem.mNoUseList = mNoUseList;
        sp.edit().putString(ConstConfig.DISACCOUNT_READ_ITEM, gson.toJson(disaccountReadItem)).commit();
        
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Public and taking a View, in the form of a click handler; it closes the screen.
     */
    public void disaccountFinish(View v) {
        finish();
    }
}
