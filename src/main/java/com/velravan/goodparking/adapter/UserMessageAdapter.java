/*
 * Binds a list of UserMessage records to list rows, reusing inflated rows through a ViewHolder
 * kept in the row's tag. refreshAdapter swaps in a whole new list and triggers a redraw, while
 * getCount and getItem treat a null list as empty. Each row shows either a Picasso-loaded image or
 * a date line, plus a title, a remark and a click marker. The row also stores its message under a
 * second tag key.
 */
package com.velravan.goodparking.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velravan.goodparking.R;
import com.velravan.goodparking.protocol.data.UserMessage;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserMessageAdapter extends BaseAdapter {
	public List<UserMessage> userMessageList = new ArrayList<UserMessage>();
	public Context context;
	private LayoutInflater mInflater;
	
	public UserMessageAdapter(List<UserMessage> userMessageMenu, Context context){
		super();
		// Keeps the caller's list reference as is; getCount and getView read it on every redraw.
		this.userMessageList = userMessageMenu;
		this.context = context;
		mInflater = LayoutInflater.from(context);
	}
	/**
     * 刷新列表
     * 
     * @param userMessageMenu
     */
	public void refreshAdapter(List<UserMessage> userMessageMenu) {
		// Replacing the reference alone does not redraw the list; notifyDataSetChanged makes the
		// view query getCount and getView again.
		this.userMessageList = userMessageMenu;
		notifyDataSetChanged();
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserMessage message = (UserMessage) getItem(position);
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so one is inflated and its views are
		// cached in the holder. Otherwise the cached holder is reused, which avoids repeated
		// findViewById lookups.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_usermessage_list, null);
			holder = new ViewHolder();
			holder.ll_is_click = (LinearLayout)convertView.findViewById(R.id.ll_is_click);
			holder.root_date = (TextView)convertView.findViewById(R.id.root_date);
			holder.image = (ImageView)convertView.findViewById(R.id.image);
			holder.title = (TextView)convertView.findViewById(R.id.title);
			holder.date = (TextView)convertView.findViewById(R.id.date);
			holder.text = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Empty values are cleared explicitly because a recycled row still holds the text of the
		// message it showed before.
		if(!TextUtils.isEmpty(message.createTime)){
			holder.root_date.setText(message.createTime);
		}else{
			holder.root_date.setText("");
		}
		
		// The image and the date line exclude each other: a message with an image URL hides the
		// date, and one without shows createTime there instead. Both branches set visibility
		// because the row may be recycled.
		if(!TextUtils.isEmpty(message.messageImage)){
			holder.image.setVisibility(View.VISIBLE);
			holder.date.setVisibility(View.GONE);
			Picasso.with(context).load(message.messageImage).placeholder(R.drawable.redpacket_back).into(holder.image);
		}else{
			holder.image.setVisibility(View.GONE);
			holder.date.setVisibility(View.VISIBLE);
			holder.date.setText(message.createTime);
		}
		// Only a null name gets the placeholder title; an empty name shows as empty text.
		holder.title.setText(message.messageName == null ? "暂无标题":message.messageName+"");
		if(!TextUtils.isEmpty(message.messageRemark)){
			holder.text.setText(message.messageRemark);
		}else{
			holder.text.setText("");
		}
		// Only the value "1" shows the ll_is_click layout; any other value hides it.
		if(message.isClick.equals("1")){
			holder.ll_is_click.setVisibility(View.VISIBLE);
		}else{
			holder.ll_is_click.setVisibility(View.GONE);
		}
		
		// This keyed tag is separate from the untagged ViewHolder, so the message can be read back
		// from the row view without disturbing the holder.
		convertView.setTag(R.id.secondTag, message);
		return convertView;
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable across refreshes.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return userMessageList == null ? null : userMessageList.get(position);
	}

	@Override
	public int getCount() {
		return userMessageList == null ? 0 : userMessageList.size();
	}

	/**
	 * Caches one row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		LinearLayout ll_is_click;
		TextView root_date;
		ImageView image;
		TextView title;
		TextView date;
		TextView text;
	}

}
