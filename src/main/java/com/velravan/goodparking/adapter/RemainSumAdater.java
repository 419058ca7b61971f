/*
 * Shows balance records as top-up or payment rows in one of two layouts chosen by type. Type 3 is
 * the full layout, with time, balance, signed amount and a tap that opens RemainsumInfoActivity;
 * any other type gives a compact row with only the label and the signed amount. refreshList
 * replaces the list and the type together and redraws. getView reads balanceList directly and
 * reuses rows through a ViewHolder stored as the view's tag.
 */
package com.velravan.goodparking.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velravan.goodparking.R;
import com.velravan.goodparking.activity.RemainsumInfoActivity;
import com.velravan.goodparking.protocol.DataService;
import com.velravan.goodparking.protocol.response.UserRemainSumListResponse.Response.BizContent.Balance;
import com.velravan.goodparking.util.DateUtil;
import com.velravan.goodparking.util.StringUtils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

public class RemainSumAdater extends android.widget.BaseAdapter {

    /**
     * The shared Gson instance from DataService, used to serialise a Balance into the detail
     * screen's intent extra.
     */
    public Gson gson = DataService.instance().gson;
    public List<Balance> balanceList;
    public Context context;
    /**
     * Chooses the row layout; only the value 3 selects the full layout.
     */
    public int type;

    public RemainSumAdater(Context context, ArrayList<Balance> balanceList, int type) {
        super();
        this.context = context;
        this.balanceList = balanceList;
        this.type = type;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested.
        return balanceList == null ? 0 : balanceList.size();
    }


    @Override
    public Object getItem(int position) {
        // Rows are read from balanceList inside getView, not through getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewholder;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_remainsum, null);
            viewholder = new ViewHolder();

            viewholder.remainType = (TextView) convertView.findViewById(R.id.tv_remainType);
            viewholder.dateTime = (TextView) convertView.findViewById(R.id.tv_dateTime);
            viewholder.remainSum = (TextView) convertView.findViewById(R.id.tv_remainSum);
            viewholder.delMoney = (TextView) convertView.findViewById(R.id.tv_delMoney);
            viewholder.rl_up = (RelativeLayout) convertView.findViewById(R.id.rl_up);
            viewholder.rl_down = (RelativeLayout) convertView.findViewById(R.id.rl_down);

            convertView.setTag(viewholder);
        } else {
            viewholder = (ViewHolder) convertView.getTag();
        }

        // Binding is skipped only for a null or empty list; otherwise position is assumed to lie
        // within the list.
        if( balanceList != null && balanceList.size() > 0) {
            final Balance balance = balanceList.get(position);
            if( type == 3) {// 完整列表：显示时间、余额，并可点击查看详情
                // rl_down is made visible again because the compact branch hides it and rows are
                // reused across layouts. Createtime must hold epoch milliseconds as decimal text,
                // since Long.parseLong throws NumberFormatException on null or on any other text.
                viewholder.rl_down.setVisibility(View.VISIBLE);
                // 设置时间显示格式
                String date = DateUtil.formatDate(new Date(Long.parseLong(balance.Createtime)), "yyyy-MM-dd HH:mm");
                // "1" is shown as a top-up in green; every other value, null included, is labelled
                // as a payment.
                if( "1".equals(balance.Ordertype) ){

                    viewholder.remainType.setBackgroundColor(Color.parseColor("#47D198"));
                    viewholder.remainType.setText("充值");
                }else{
                    viewholder.remainType.setBackgroundColor(Color.parseColor("#DBB175"));
                    viewholder.remainType.setText("缴费");
                }
                viewholder.dateTime.setText(date);
                // Both balance and Amount go through priceChange and get a yuan suffix.
                viewholder.remainSum.setText(StringUtils.priceChange(balance.balance) + "元");
                // "1" signs the amount "+" and "2" "-"; any other value shows it unsigned.
                if( "1".equals(balance.Ordertype) ){
                    viewholder.delMoney.setText("+" + StringUtils.priceChange(balance.Amount) + "元");
                }else if( "2".equals(balance.Ordertype) ){
                    viewholder.delMoney.setText("-" + StringUtils.priceChange(balance.Amount) + "元");
                }else{
                    viewholder.delMoney.setText(StringUtils.priceChange(balance.Amount) + "元");
                }
                
                // Serialised at bind time, so a tap carries the record as it was when this row was
                // bound. Each bind replaces the previous listener.
                final String balanceStr = gson.toJson(balance);
                convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The detail screen gets this row's Balance as JSON under the key
						// "Balance".
						Intent intent = new Intent(context, RemainsumInfoActivity.class);
						intent.putExtra("Balance", balanceStr);
						context.startActivity(intent);
					}
				});
            }else{ // 简略列表：只显示类型和金额
                viewholder.rl_down.setVisibility(View.GONE);
                if( "1".equals(balance.Ordertype) ){
                    viewholder.remainType.setBackgroundColor(Color.parseColor("#47D198"));
                    viewholder.remainType.setText("充值");
                }else{
                    viewholder.remainType.setBackgroundColor(Color.parseColor("#DBB175"));
                    viewholder.remainType.setText("缴费");
                }

                // Compact rows reuse the dateTime view to show the signed amount in place of a
                // date: "1" gets "+", "2" gets "-", and any other value is shown unsigned.
                if( "1".equals(balance.Ordertype) ) {
                    viewholder.dateTime.setText("+" + StringUtils.priceChange(balance.Amount) + "元");
                }else if( "2".equals(balance.Ordertype) ){
                    viewholder.dateTime.setText("-" + StringUtils.priceChange(balance.Amount) + "元");
                }else{
                    viewholder.dateTime.setText(StringUtils.priceChange(balance.Amount) + "元");
                }
                // Clears a listener left over from a full-layout binding, so a recycled compact
                // row does not open the details screen.
                convertView.setOnClickListener(null);
            }
        }

        return convertView;
    }

    /**
     * Replaces the list, kept by reference, and the type together, then asks the attached views to
     * redraw.
     */
    public void refreshList(List<Balance> balanceList, int type){
        this.balanceList = balanceList;
        this.type = type;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public TextView remainType;
        public TextView dateTime;
        public TextView remainSum;
        public TextView delMoney;
        public TextView tv_ye;
        public RelativeLayout rl_up;
        public RelativeLayout rl_down;
    }
}
