/*
 * Renders discount tickets as list rows. onInitView fills in the description and validity date,
 * then dispatches on ticketType "1", "2", "3" or anything else to a method that formats the amount
 * and styles the row. Those methods split the formatted amount at its first '.' into a large
 * integer part and a smaller fractional part, append a type suffix from getRes, and pick either
 * red with the usable look or gray with the unusable look from ticketStatus. The split results
 * live in shared fields that onInitView resets for each row, so rows are bound one at a time.
 */
package com.velravan.goodparking.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.response.TicketEntiy;
import com.velravan.goodparking.util.LogUtil;
import com.velravan.goodparking.util.StringUtils;
import com.velravan.goodparking.util.TextSpannable;

public class DiscountCouponAdapter extends BaseAdapter<TicketEntiy> {

    /**
     * Scratch values for the row being bound. minMoney holds the '.' and everything after it, and
     * stays empty when the amount has no '.'.
     */
    String ticketMoney = "";
    String maxMoney = "";
    String minMoney = "";

    int index = -1;
    double pirce = 0.0;
    /**
     * Colors read once in the constructor: red for the amounts of usable tickets, gray for all
     * others.
     */
    int red,gray;
    public DiscountCouponAdapter(Context context) {
        super(context);
        red = context.getResources().getColor(R.color.text_font_red);
        gray = context.getResources().getColor(R.color.gary);
    }

    @Override
    public int getContentView() {
        return R.layout.item_discount_list;
    }

    @Override
    public void onInitView(View view, int pos) {
        TextView mTxCity = get(view, R.id.txCity);
        TextView mTxValid = get(view, R.id.txValid);
        // Reset before each row because these fields outlive it. Without the reset, an amount with
        // no '.' would show the previous row's fractional part.
        ticketMoney = "";
        maxMoney="";
        minMoney="";
        TicketEntiy entiy = getItem(pos);
        // A null item leaves every view in the reused row as it was.
        if (entiy != null) {
            mTxCity.setText(entiy.ticketDesc);
            mTxValid.setText(context.getString(R.string.discount_use_valid, entiy.validityDate));
            // Each comparison calls equals on the literal, so a null ticketType falls through to
            // setNullItem instead of throwing.
            if("1".equals(entiy.ticketType)){
                setRebate(entiy,view);
            }else if("2".equals(entiy.ticketType)){
                setFullCoupon(entiy,view);
            }else if("3".equals(entiy.ticketType)){
                setCoupon(entiy,view);
            }else{
                setNullItem(entiy,view);
            }
        }
    }


    /**
     * 对应未定义的类型（默认值）
     */
    public void setNullItem(TicketEntiy entiy,View view){
        ImageView imgIsValid = get(view, R.id.imgIsValid);
        TextView txIsValid = get(view, R.id.txIsValid);
        TextView mTxDiscount = get(view, R.id.txDiscount);
        TextView mTxZheTip = get(view, R.id.txZheTip);

        mTxDiscount.setText("");
        mTxZheTip.setVisibility(View.GONE);

        // Status "1" and "3" are the usable states here and in every typed branch; any other
        // value, null included, gets the unusable look.
        if("1".equals(entiy.ticketStatus)||"3".equals(entiy.ticketStatus)){
            setValid(view,imgIsValid, txIsValid);
        }else{
            setUnValid(view,imgIsValid, txIsValid);
        }
    }

    /**
     * ticketType为1的券
     */
    public void setRebate(TicketEntiy entiy,View view){
        ImageView imgIsValid = get(view, R.id.imgIsValid);
        TextView txIsValid = get(view, R.id.txIsValid);
        TextView mTxDiscount = get(view, R.id.txDiscount);
        TextView mTxZheTip = get(view, R.id.txZheTip);

        // Example: if priceChange returns "5.50", index is 1, maxMoney becomes "5" and minMoney
        // ".50", which are drawn at 20dp and 12dp.
        ticketMoney = StringUtils.priceChange(entiy.ticketMoneyDiscount);
        maxMoney = ticketMoney;
        index = ticketMoney.indexOf('.');
        if(index!=-1){
            maxMoney = ticketMoney.substring(0,index);
            minMoney = ticketMoney.substring(index,ticketMoney.length());
        }
        if("1".equals(entiy.ticketStatus)||"3".equals(entiy.ticketStatus)){
            mTxZheTip.setVisibility(View.GONE);
            // The yuan sign goes in front of the integer part, and the type suffix from getRes is
            // drawn at 14dp.
            TextSpannable numSp = new TextSpannable("¥"+maxMoney, new AbsoluteSizeSpan(20, true));
            numSp.append(minMoney, new AbsoluteSizeSpan(12, true));
            numSp.append(getRes(entiy.ticketType), new AbsoluteSizeSpan(14, true));
            mTxDiscount.setText(numSp);
            mTxDiscount.setTextColor(red);
            setValid(view,imgIsValid, txIsValid);
        }else{
            // Builds the same text as the usable branch; only the gray color and the unusable
            // styling differ.
            mTxZheTip.setVisibility(View.GONE);
            TextSpannable numSp = new TextSpannable("¥"+maxMoney, new AbsoluteSizeSpan(20, true));
            numSp.append(minMoney, new AbsoluteSizeSpan(12, true));
            numSp.append(getRes(entiy.ticketType), new AbsoluteSizeSpan(14, true));
            mTxDiscount.setText(numSp);
            mTxDiscount.setTextColor(gray);
            setUnValid(view,imgIsValid, txIsValid);
        }
    }


    /**
     * The usable look is the bg_discount_use background on the whole row, the ic_mon icon and
     * white status text. Every non-null item calls either this method or setUnValid, so a reused
     * row never keeps the other look.
     */
    private void setValid(View view,ImageView imgIsValid, TextView txIsValid){
        view.setBackgroundResource(R.drawable.bg_discount_use);
        imgIsValid.setImageResource(R.drawable.ic_mon);
        txIsValid.setText(R.string.ticketstatus_use);
        txIsValid.setTextColor(Color.WHITE);
    }

    /**
     * ticketType为3的券
     */
    public void setCoupon(TicketEntiy entiy,View view){
        ImageView imgIsValid = get(view, R.id.imgIsValid);
        TextView txIsValid = get(view, R.id.txIsValid);
        TextView mTxDiscount = get(view, R.id.txDiscount);
        TextView mTxZheTip = get(view, R.id.txZheTip);

        // This type formats with saleCalculate instead of priceChange, and its spans below carry
        // no "¥" prefix.
        ticketMoney = StringUtils.saleCalculate(entiy.ticketMoneyDiscount);
        maxMoney = ticketMoney;
        index = ticketMoney.indexOf('.');
        if(index!=-1){
            maxMoney = ticketMoney.substring(0,index);
            minMoney = ticketMoney.substring(index,ticketMoney.length());
        }
        if("1".equals(entiy.ticketStatus)||"3".equals(entiy.ticketStatus)){
            pirce = StringUtils.toDouble(entiy.maxDiscountFee);
            if(pirce<=0){
                mTxZheTip.setVisibility(View.GONE);
            }else{
                mTxZheTip.setVisibility(View.VISIBLE);
                mTxZheTip.setText(context.getString(R.string.maxdiscountfee_str,
                        StringUtils.priceChangeForInt(entiy.maxDiscountFee)));
            }
            // Uses the same 20/12/14dp split as the other types, but with no currency sign.
            TextSpannable numSp = new TextSpannable(maxMoney, new AbsoluteSizeSpan(20, true));
            numSp.append(minMoney, new AbsoluteSizeSpan(12, true));
            numSp.append(getRes(entiy.ticketType), new AbsoluteSizeSpan(14, true));
            mTxDiscount.setText(numSp);
            mTxDiscount.setTextColor(red);
            setValid(view,imgIsValid, txIsValid);
        }else{
            // The unusable branch repeats the tip logic, so a ticket with a positive cap shows it
            // even when unusable.
            pirce = StringUtils.toDouble(entiy.maxDiscountFee);
            if(pirce<=0){
                mTxZheTip.setVisibility(View.GONE);
            }else{
                mTxZheTip.setVisibility(View.VISIBLE);
                mTxZheTip.setText(context.getString(R.string.maxdiscountfee_str, StringUtils.priceChangeForInt(entiy.maxDiscountFee)));
            }
            TextSpannable numSp = new TextSpannable(maxMoney, new AbsoluteSizeSpan(20, true));
            numSp.append(minMoney, new AbsoluteSizeSpan(12, true));
            numSp.append(getRes(entiy.ticketType), new AbsoluteSizeSpan(14, true));
            mTxDiscount.setText(numSp);
            mTxDiscount.setTextColor(gray);
            setUnValid(view,imgIsValid, txIsValid);
        }
    }

    private void setUnValid(View view,ImageView imgIsValid, TextView txIsValid){
        view.setBackgroundResource(R.drawable.bg_discount_unuse);
        imgIsValid.setImageResource(R.drawable.ic_unmon);
        txIsValid.setText(R.string.ticketstatus_unuse);
        txIsValid.setTextColor(Color.GRAY);
    }

    /**
     * ticketType为2的券
     */
    public void setFullCoupon(TicketEntiy entiy,View view){
        ImageView imgIsValid = get(view, R.id.imgIsValid);
        TextView txIsValid = get(view, R.id.txIsValid);
        TextView mTxDiscount = get(view, R.id.txDiscount);
        TextView mTxZheTip = get(view, R.id.txZheTip);

        ticketMoney = StringUtils.priceChange(entiy.ticketMoneyDiscount);
        maxMoney=ticketMoney;
        index = ticketMoney.indexOf('.');
        if(index!=-1){
            maxMoney = ticketMoney.substring(0,index);
            minMoney = ticketMoney.substring(index,ticketMoney.length());
        }
        // The test is the reverse of the other types, so this first branch is the unusable case.
        // It also fills the tip from maxdiscountfee_str2, while the usable branch uses
        // maxdiscountfee_str.
        if(!"1".equals(entiy.ticketStatus)&&!"3".equals(entiy.ticketStatus)){
            pirce = StringUtils.toDouble(entiy.maxDiscountFee);
            if(pirce<=0){
                mTxZheTip.setVisibility(View.GONE);
            }else{
                mTxZheTip.setVisibility(View.VISIBLE);
                mTxZheTip.setText(context.getString(R.string.maxdiscountfee_str2, StringUtils.priceChangeForInt(entiy.maxDiscountFee)));
            }
            TextSpannable numSp = new TextSpannable("¥"+maxMoney, new AbsoluteSizeSpan(20, true));
            numSp.append(minMoney, new AbsoluteSizeSpan(12, true));
            numSp.append(getRes(entiy.ticketType),new AbsoluteSizeSpan(14, true) );
            mTxDiscount.setText(numSp);
            mTxDiscount.setTextColor(gray);
            setUnValid(view,imgIsValid, txIsValid);
        }else{
            pirce = StringUtils.toDouble(entiy.maxDiscountFee);
            if(pirce<=0){
                mTxZheTip.setVisibility(View.GONE);
            }else{
                mTxZheTip.setVisibility(View.VISIBLE);
                mTxZheTip.setText(context.getString(R.string.maxdiscountfee_str, StringUtils.priceChangeForInt(entiy.maxDiscountFee)));
            }
            TextSpannable numSp = new TextSpannable("¥"+maxMoney, new AbsoluteSizeSpan(20, true));
            numSp.append(minMoney, new AbsoluteSizeSpan(12, true));
            numSp.append(getRes(entiy.ticketType),new AbsoluteSizeSpan(14, true) );
            mTxDiscount.setText(numSp);
            mTxDiscount.setTextColor(red);
            setValid(view,imgIsValid, txIsValid);
        }
    }


    /**
     * 根据后台的数据类型获得本地的资源字符串
     */
    public String getRes( String ticketType ){
        // The resource name is the ticketType_pre string, then "_", then the type. For example,
        // type "2" gives the prefix followed by "_2", which is then resolved by name.
        String resName = context.getString(R.string.ticketType_pre);
        String str = resName+"_"+ticketType;
        int res = context.getResources().getIdentifier(str,"string",context.getPackageName());
        // getIdentifier returns 0 when no string resource has that name, so an undefined type is
        // logged and adds an empty suffix.
        if(res>0){
            return context.getString(res);
        }else{
            LogUtil.logE("DiscountCouponAdapter","券类型的未定义");
            return "";
        }
    }

}
