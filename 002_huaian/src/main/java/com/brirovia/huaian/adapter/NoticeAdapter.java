/*
 * Shows notices in a list, one row layout for each NoticeUtils entry. getView reuses a recycled
 * row through the ViewHolder kept in its tag, or inflates a new one and stores a holder. It then
 * sets the unread marker from the looked flag, the row background from the new flag, the title and
 * source, and the upload date parsed and formatted again through DateUtils. The constructor keeps
 * the caller's list itself.
 */
package com.brirovia.huaian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.DateUtils;
import com.brirovia.huaian.utils.NoticeUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends BaseAdapter{

	private List<NoticeUtils> datas = new ArrayList<NoticeUtils>();
	private Context mContext;
	
	public NoticeAdapter(Context mContext,List<NoticeUtils> datas) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder ;
		View tempView = convertView;
		if (tempView == null) {
			mViewHolder = new ViewHolder();
			tempView = LayoutInflater.from(mContext).inflate(R.layout.notice_listview_item_layout, null);
			mViewHolder.mRelativeLayout =(RelativeLayout) tempView.findViewById(R.id.main_item_relativelayout);
			mViewHolder.noticeTitleTextView = (TextView) tempView.findViewById(R.id.notice_title_textview);
			mViewHolder.sendTimeTextView = (TextView) tempView.findViewById(R.id.show_time_textview);
			mViewHolder.fromTextView = (TextView) tempView.findViewById(R.id.notice_from_textview);
			mViewHolder.showNewView =  tempView.findViewById(R.id.new_view);
			tempView.setTag(mViewHolder);
		}else {
			mViewHolder = (ViewHolder) tempView.getTag();
		}
		
		NoticeUtils tempNotice = datas.get(position);
		// INVISIBLE hides the marker but keeps its space in the layout, so the row's contents
		// don't shift. Setting both states clears what a recycled row showed before.
		if(tempNotice.isNoticeIsLooked()) {
			mViewHolder.showNewView.setVisibility(View.INVISIBLE);
		}else {
			mViewHolder.showNewView.setVisibility(View.VISIBLE);
		}
		// This flag is separate from the looked flag: this one sets the background colour, while
		// the looked flag sets the marker.
		if(tempNotice.isNoticeIsNew()) {//未读
			mViewHolder.mRelativeLayout.setBackgroundColor(mContext
					.getResources().getColor(R.color.manager_new_notice_layout_bg));
		}else {
			mViewHolder.mRelativeLayout.setBackgroundColor(mContext
					.getResources().getColor(R.color.white));
		}
		mViewHolder.noticeTitleTextView.setText(tempNotice.getNoticeTitle());
		mViewHolder.fromTextView.setText(tempNotice.getNoticeFrom());
		
		ManagerLog.LogD("---------111"+tempNotice.getNoticeTitle());
		ManagerLog.LogD("---------111"+tempNotice.getUpLoadDate());
		// The stored date string is turned into a Date and then back into text, so what is shown
		// depends on the patterns DateUtils uses.
		mViewHolder.sendTimeTextView.setText(DateUtils.date2Str(DateUtils.str2Date(tempNotice.getUpLoadDate())));
		return tempView;
	}
	/**
	 * Filled once for each inflated row and reused each time that row is recycled.
	 */
	class ViewHolder{
		public RelativeLayout mRelativeLayout;
		public TextView noticeTitleTextView;
		public TextView sendTimeTextView;
		public TextView fromTextView;
		public View showNewView;
	}

}
