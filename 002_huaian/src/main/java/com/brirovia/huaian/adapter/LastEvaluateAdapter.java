package com.brirovia.huaian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovia.huaian.controller.LastEvaluateListActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.LastEvaluateUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.List;

public class LastEvaluateAdapter extends BaseAdapter {
	private Context mContext;
	private List<LastEvaluateUtils> list;

	public LastEvaluateAdapter(Context mContext, List<LastEvaluateUtils> list) {
		this.mContext = mContext;
		this.list = list;
		ManagerLog.LogD("====list.size()===>" + list.size());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		ViewHolder mViewHolder;
		if (tempView == null) {
			mViewHolder = new ViewHolder();
			tempView = LayoutInflater.from(mContext).inflate(
					R.layout.last_evaluate_item, null);
			mViewHolder.mCircleImageView = (CircleImageView) tempView
					.findViewById(R.id.last_evaluate_imageview);
			mViewHolder.mName = (TextView) tempView
					.findViewById(R.id.last_name_textview);
			mViewHolder.mUserName = (TextView) tempView
					.findViewById(R.id.last_username_textview);
			mViewHolder.mScore = (TextView) tempView
					.findViewById(R.id.last_textview);
			mViewHolder.view_line = tempView
					.findViewById(R.id.evaluate_line);
			tempView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) tempView.getTag();
		}

		VolleryNetWorkUtils.getInstence().getImageBitMap(
				list.get(position).getUserPic(), mViewHolder.mCircleImageView,
				R.drawable.bg_group_none_icon);
		mViewHolder.mName.setText(list.get(position).getNickName());
		mViewHolder.mUserName.setText(list.get(position).getUserName());
		if (LastEvaluateListActivity.noEvaluate > 0
				&& LastEvaluateListActivity.noEvaluate == position + 1) {
			mViewHolder.view_line.setVisibility(View.VISIBLE);
		} else {
			mViewHolder.view_line.setVisibility(View.GONE);
		}
		if (MainApplication.mCurrentUserInfoUtils.getUserRole() == 2) {
			if (list.get(position).getSchoolFinishGrade() != null) {
				mViewHolder.mScore.setText(list.get(position)
						.getSchoolFinishGrade() + "分");
				if (Integer.parseInt(list.get(position)
						.getSchoolFinishGrade()) >= 60) {

					mViewHolder.mScore
							.setTextColor(Color.parseColor("#87ae3a"));
				} else {

					mViewHolder.mScore
							.setTextColor(Color.parseColor("#f90202"));
				}
				mViewHolder.mScore.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.evaluate2));
			} else {
				mViewHolder.mScore.setText("评分");
				mViewHolder.mScore.setTextColor(Color.parseColor("#ffffff"));
				mViewHolder.mScore.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.evaluate1));
			}
		}
		if (MainApplication.mCurrentUserInfoUtils.getUserRole() == 5) {

			if (list.get(position).getClassFinishGrade() != null) {
				mViewHolder.mScore.setText(list.get(position)
						.getClassFinishGrade() + "分");

				if (Integer.parseInt(list.get(position).getClassFinishGrade()) >= 60) {

					mViewHolder.mScore
							.setTextColor(Color.parseColor("#87ae3a"));
				} else {

					mViewHolder.mScore
							.setTextColor(Color.parseColor("#f90202"));
				}
				mViewHolder.mScore.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.evaluate2));

			} else {
				mViewHolder.mScore.setText("评分");
				mViewHolder.mScore.setTextColor(Color.parseColor("#ffffff"));
				mViewHolder.mScore.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.evaluate1));
			}
		}
		if (MainApplication.mCurrentUserInfoUtils.getUserRole() == 6) {

			if (list.get(position).getEnterpriseFinishGrade() != null) {
				mViewHolder.mScore.setText(list.get(position)
						.getEnterpriseFinishGrade() + "分");

				if (Integer.parseInt(list.get(position).getEnterpriseFinishGrade()) >= 60) {

					mViewHolder.mScore
							.setTextColor(Color.parseColor("#87ae3a"));
				} else {

					mViewHolder.mScore
							.setTextColor(Color.parseColor("#f90202"));
				}
				mViewHolder.mScore.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.evaluate2));
			} else {
				mViewHolder.mScore.setText("评分");
				mViewHolder.mScore.setTextColor(Color.parseColor("#ffffff"));
				mViewHolder.mScore.setBackgroundDrawable(mContext
						.getResources().getDrawable(
								R.drawable.evaluate1));
			}
		}

		return tempView;
	}

	class ViewHolder {
		public CircleImageView mCircleImageView;
		public TextView mName;
		public TextView mUserName;
		public TextView mScore;
		View view_line;
	}
}
