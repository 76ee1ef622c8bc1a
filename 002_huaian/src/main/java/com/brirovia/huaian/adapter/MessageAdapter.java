/*
 * Shows chat messages in a list, giving each MessageUtils entry one of two row layouts depending
 * on whether its message type is ME. getItemViewType and getViewTypeCount tell the list there are
 * two row kinds, so a recycled row is only handed back for an item of the same kind. getView
 * inflates the matching layout the first time, keeps its child views in a ViewHolder stored as the
 * row's tag, and then fills in the time, avatar, nickname and content. The constructor keeps the
 * caller's list itself, so every call reads whatever that list holds at that moment.
 */
package com.brirovia.huaian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.help.enums.MessageType;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.MessageUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends BaseAdapter{	
	/**
	 * The constructor replaces this empty list with its argument; if a null list is passed,
	 * getCount throws.
	 */
	private List<MessageUtils> datas = new ArrayList<MessageUtils>();
	private Context mContext;
	/**
	 * Must match the number of distinct values getItemViewType can return (0 and 1), because the
	 * list keeps one pool of recycled rows per type.
	 */
	private final int MESSAGETYPECOUNT = 2;//两种消息类型,
	private final int MESSAGE_ME_TYPE = 0;
	private final int MESSAGE_OTHER_TYPE = 1;
	public MessageAdapter(List<MessageUtils> datas, Context mContext) {
		super();
		this.mContext = mContext;
		this.datas = datas;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public int getItemViewType(int position) {
		// Any type other than ME, including a null type, gets the other-user layout.
		return datas.get(position).getMsgType() == MessageType.ME ? MESSAGE_ME_TYPE:MESSAGE_OTHER_TYPE;
	}
	@Override
	public int getViewTypeCount() {
		return MESSAGETYPECOUNT;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		ViewHolder mViewHolder;
		// The type is worked out once and used for both inflating and filling the row. A recycled
		// convertView comes from this type's pool, so its holder has this type's fields set.
		int type = getItemViewType(position);
		if (tempView == null) {
			mViewHolder = new ViewHolder();
			if(type == MESSAGE_ME_TYPE) {
				tempView= LayoutInflater.from(mContext).inflate(R.layout.im_listview_item_me, null);
				//初始化TextView
				mViewHolder.sendTimeTextView = (TextView) tempView.findViewById(R.id.sendtime_textview);
				mViewHolder.userNameTextView = (TextView) tempView.findViewById(R.id.user_name_textview);
				mViewHolder.msgContentTextView = (TextView) tempView.findViewById(R.id.msg_content_textview);
				//初始化ImageView
				mViewHolder.mCircleImageView = (CircleImageView) tempView.findViewById(R.id.user_head_imageview);
			}else {
				tempView= LayoutInflater.from(mContext).inflate(R.layout.im_listview_item_other, null);
				//初始化TextView
				mViewHolder.otherSendTimeTextView  = (TextView) tempView.findViewById(R.id.other_sendtime_textview);
				mViewHolder.otherUserNameTextView  = (TextView) tempView.findViewById(R.id.other_user_name_textview);
				mViewHolder.otherMsgContentTextView  = (TextView) tempView.findViewById(R.id.other_msg_content_textview);
				//初始化ImageView
				mViewHolder.otherCircleImageView = (CircleImageView) tempView.findViewById(R.id.other_user_head_imageview);
			}
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups.
			tempView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) tempView.getTag();
		}
		MessageUtils msg = datas.get(position);
		//赋值
		if(type == MESSAGE_ME_TYPE) {//自己发的消息
			// Both branches set the visibility because a recycled row may still have the time
			// hidden or shown from an earlier item.
			if(msg.isMsgShowTime()) {
				mViewHolder.sendTimeTextView.setVisibility(View.VISIBLE);
				mViewHolder.sendTimeTextView.setText(msg.getMsgTime());
			}else {
				mViewHolder.sendTimeTextView.setVisibility(View.GONE);
			}
			// A null or empty picture gets the default drawable. Otherwise the network helper
			// loads the picture and is passed the same drawable id.
			if(TextUtils.isEmpty(msg.getUserPic())) {
				mViewHolder.mCircleImageView.setImageResource(R.drawable.bg_group_none_icon);
			}else {
				VolleryNetWorkUtils.getInstence().getImageBitMap(msg.getUserPic(), mViewHolder.mCircleImageView, R.drawable.bg_group_none_icon);
			}
			ManagerLog.LogE("--->>>>>>"+msg.getUserPic());
			mViewHolder.userNameTextView.setText(msg.getNickName());
			mViewHolder.msgContentTextView.setText(msg.getMsgContent());
		}else {//其他人发送的消息
			if(msg.isMsgShowTime()) {
				mViewHolder.otherSendTimeTextView.setVisibility(View.VISIBLE);
				mViewHolder.otherSendTimeTextView.setText(msg.getMsgTime());
			}else {
				mViewHolder.otherSendTimeTextView.setVisibility(View.GONE);
			}
			if(TextUtils.isEmpty(msg.getUserPic())) {
				mViewHolder.otherCircleImageView.setImageResource(R.drawable.bg_group_none_icon);
			}else {
				VolleryNetWorkUtils.getInstence().getImageBitMap(msg.getUserPic()
						, mViewHolder.otherCircleImageView,R.drawable.bg_group_none_icon);
			}
			mViewHolder.otherUserNameTextView.setText(msg.getNickName());
			mViewHolder.otherMsgContentTextView.setText(msg.getMsgContent());
		}
		return tempView;
	}
	/**
	 * Each holder fills only one set of fields, depending on the layout it was made for; the other
	 * set stays null, so it must only be read for rows of its own type.
	 */
	class ViewHolder {
		
		//ME
		TextView sendTimeTextView;
		TextView userNameTextView;
		TextView msgContentTextView;
		
		//OTHER
		TextView otherSendTimeTextView;
		TextView otherUserNameTextView;
		TextView otherMsgContentTextView;
		CircleImageView mCircleImageView;
		CircleImageView otherCircleImageView;
	}

}
