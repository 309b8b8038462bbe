/*
 * Feeds a chat ListView from a list of ChatMsgEntity items, drawing incoming messages with the
 * left layout and the user's own with the right. getItemViewType and getViewTypeCount declare two
 * row kinds, so a recycled row handed to getView always comes from the layout the current item
 * needs. Each row keeps its three TextViews in a ViewHolder tag, so refilling a row skips
 * findViewById.
 */
package com.garrolio.app.service;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldeto.EnterpriseApplicationTabForzgdybh.R;

import java.util.List;

/**
 * 聊天列表的适配器
 * 对方（客服）的消息显示在左边，自己的消息显示在右边
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private static final int TYPE_COME_MSG = 0;	//对方发来的消息
	private static final int TYPE_TO_MSG = 1;	//自己发出的消息

	private Context mContext;
	private List<ChatMsgEntity> coll;

	public ChatMsgViewAdapter(Context context, List<ChatMsgEntity> coll) {
		this.mContext = context;
		this.coll = coll;
	}

	@Override
	public int getCount() {
		return coll.size();
	}

	@Override
	public Object getItem(int position) {
		return coll.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		// Must agree with the layout choice in getView: true means type 0 and the left layout,
		// false means type 1 and the right layout.
		return coll.get(position).getMsgType() ? TYPE_COME_MSG : TYPE_TO_MSG;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMsgEntity entity = coll.get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			if (entity.getMsgType()) {
				// With a null parent, the layout params on the row's XML root are not applied.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.chatting_item_msg_text_left, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.chatting_item_msg_text_right, null);
			}
			viewHolder = new ViewHolder();
			viewHolder.tvSendTime = (TextView) convertView.findViewById(R.id.tv_sendtime);
			viewHolder.tvUserName = (TextView) convertView.findViewById(R.id.tv_username);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_chatcontent);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvSendTime.setText(entity.getDate());
		viewHolder.tvUserName.setText(entity.getName());
		viewHolder.tvContent.setText(entity.getText());
		return convertView;
	}

	private static class ViewHolder {
		private TextView tvSendTime;
		private TextView tvUserName;
		private TextView tvContent;
	}
}
