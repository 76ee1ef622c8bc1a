/*
 * Shows manager notices from a caller-owned list of ManagerNoticeUtils in rows built from
 * manager_notice_listview_item, keeping the looked-up child views in a ViewHolder stored as the
 * row's tag. getView picks the row and divider colours from the notice's isLook flag, loads the
 * notice picture or a default icon, and fills the title, send time, name and content text. Rows
 * get no click handlers here.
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
import com.brirovia.huaian.utils.ManagerNoticeUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.ArrayList;
import java.util.List;

public class ManagerNoticeAdapter extends BaseAdapter {
	/**
	 * The empty list is replaced in the constructor by the caller's list, which is kept by
	 * reference, so getCount and getView read the caller's current contents.
	 */
	private List<ManagerNoticeUtils> datas = new ArrayList<ManagerNoticeUtils>();
	private Context mContext;

	public ManagerNoticeAdapter(Context mContext,
			List<ManagerNoticeUtils> datas) {
		this.datas = datas;
		this.mContext = mContext;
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
		// Position serves as the id, so ids follow the list order rather than the notice.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		ViewHolder mViewHolder;
		if (tempView == null) {
			mViewHolder = new ViewHolder();
			tempView = LayoutInflater.from(mContext).inflate(
					R.layout.manager_notice_listview_item, null);
			// The three lines are looked up as plain Views, since only their background colour is
			// ever changed.
			mViewHolder.mView1 = tempView.findViewById(R.id.line_view1);
			mViewHolder.mView2 = tempView.findViewById(R.id.line_view2);
			mViewHolder.mView3 = tempView.findViewById(R.id.line_view3);
			mViewHolder.titleView = (TextView) tempView
					.findViewById(R.id.title_textview);
			mViewHolder.timeTextView = (TextView) tempView
					.findViewById(R.id.sendtime_textview);
			mViewHolder.mCircleImageView = (CircleImageView) tempView
					.findViewById(R.id.grouphead_imageview);
			mViewHolder.contentTextVeiw = (TextView) tempView
					.findViewById(R.id.msg_content_textview);
			mViewHolder.groupNameTextVeiw = (TextView) tempView
					.findViewById(R.id.group_name_textview);

			tempView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) tempView.getTag();
		}
		ManagerNoticeUtils tempNotice = datas.get(position);
		// When isLook() is true the row background and all three lines take the
		// manager_new_notice_layout colours, otherwise white and login_line. Both branches set
		// every colour because a recycled row keeps whatever the previous item gave it.
		if (tempNotice.isLook()) {
			tempView.setBackgroundColor(mContext.getResources().getColor(
					R.color.manager_new_notice_layout_bg));
			mViewHolder.mView1.setBackgroundColor(mContext.getResources()
					.getColor(R.color.manager_new_notice_layout_line));
			mViewHolder.mView2.setBackgroundColor(mContext.getResources()
					.getColor(R.color.manager_new_notice_layout_line));
			mViewHolder.mView3.setBackgroundColor(mContext.getResources()
					.getColor(R.color.manager_new_notice_layout_line));

		} else {
			tempView.setBackgroundColor(mContext.getResources().getColor(
					R.color.white));
			mViewHolder.mView1.setBackgroundColor(mContext.getResources()
					.getColor(R.color.login_line));
			mViewHolder.mView2.setBackgroundColor(mContext.getResources()
					.getColor(R.color.login_line));
			mViewHolder.mView3.setBackgroundColor(mContext.getResources()
					.getColor(R.color.login_line));
		}
		// A null or empty picture URL shows the default group icon; otherwise the shared loader
		// fetches it into the image view, with the same icon passed as its third argument.
		if (TextUtils.isEmpty(tempNotice.getMessagePic())) {
			mViewHolder.mCircleImageView
					.setImageResource(R.drawable.bg_group_none_icon);
		} else {
			VolleryNetWorkUtils.getInstence().getImageBitMap(
					tempNotice.getMessagePic(), mViewHolder.mCircleImageView,
					R.drawable.bg_group_none_icon);
		}
		// The title line shows the notice's set type, and the group name line shows its message
		// name.
		mViewHolder.titleView.setText(tempNotice.getSetType());
		mViewHolder.timeTextView.setText(tempNotice.getMessageDateTime());
		mViewHolder.groupNameTextVeiw.setText(tempNotice.getMessageName());
		mViewHolder.contentTextVeiw.setText(tempNotice.getMessageContment());
		return tempView;
	}

	/**
	 * Filled once per inflated row; the cast in getView relies on every recycled row from this
	 * adapter carrying one in its tag.
	 */
	class ViewHolder {
		public View mView1;
		public View mView2;
		public View mView3;
		public TextView titleView;
		public TextView timeTextView;
		public TextView groupNameTextVeiw;
		public TextView contentTextVeiw;
		public CircleImageView mCircleImageView;

	}
}
