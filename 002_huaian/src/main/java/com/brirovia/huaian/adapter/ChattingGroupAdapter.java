package com.brirovia.huaian.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.List;

public class ChattingGroupAdapter extends BaseAdapter {
	private Context mContext;
	DisplayImageOptions options;
	private List<GroupUtils> datas;

	public ChattingGroupAdapter(Context mContext, List<GroupUtils> datas) {
		this.mContext = mContext;
		this.datas = datas;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.bg_group_none_icon)
				.showImageForEmptyUri(R.drawable.bg_group_none_icon)
				.showImageOnFail(R.drawable.bg_group_none_icon)
				.cacheInMemory(true).bitmapConfig(Bitmap.Config.ARGB_8888)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	public void updateDatas(List<GroupUtils> datas) {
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

	private final int TYPE_NONE = 0;
	private final int TYPE_ONE = 1;
	private final int TYPE_TWO = 2;
	private final int TYPE_THREE = 3;
	private final int TYPE_COUNT = 4;

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public int getItemViewType(int position) {
		return datas.get(position).getGroupType() == FinalClass.GROUP_TYPE_ONE ? TYPE_NONE
				: (datas.get(position).getGroupType() == FinalClass.GROUP_TYPE_TWO ? TYPE_ONE : (datas
						.get(position).getGroupType() == FinalClass.GROUP_TYPE_APPLY ? TYPE_TWO
						: TYPE_THREE));
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		ViewHolder mViewHolder;
		int type = getItemViewType(position);
		if (tempView == null) {
			mViewHolder = new ViewHolder();
			switch (type) {
			case TYPE_NONE:
				tempView = LayoutInflater.from(mContext).inflate(
						R.layout.chatting_group_name_listview_item, null);
				mViewHolder.groupCountTextView = (TextView) tempView
						.findViewById(R.id.group_count_textview);
				mViewHolder.mCircleImageView = (CircleImageView) tempView
						.findViewById(R.id.grouphead_imageview);
				break;

			case TYPE_ONE:
				tempView = LayoutInflater.from(mContext).inflate(
						R.layout.chatting_group_name_listview_item2, null);
				mViewHolder.mCircularImageView = (CircleImageView) tempView
						.findViewById(R.id.grouphead_imageview);
				break;
			case TYPE_TWO:
			case TYPE_THREE:
				tempView = LayoutInflater.from(mContext).inflate(
						R.layout.manager_notice_item_layout, null);
				mViewHolder.mImageView = (ImageView) tempView
						.findViewById(R.id.grouphead_imageview);

				break;

			default:
				break;
			}
			mViewHolder.groupNameTextView = (TextView) tempView
					.findViewById(R.id.group_name_textview);
			mViewHolder.groupChattingMsgTextView = (TextView) tempView
					.findViewById(R.id.count_textview);

			tempView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) tempView.getTag();
		}
		GroupUtils temp = datas.get(position);

		mViewHolder.groupNameTextView.setText(temp.getGroupName() + "");

		String tempCount;
		switch (type) {
		case TYPE_NONE:
			mViewHolder.groupCountTextView.setText(temp.getPersonNum() + "人");
			if (TextUtils.isEmpty(temp.getGroupPic())) {
				mViewHolder.mCircleImageView
						.setImageResource(R.drawable.bg_group_none_icon);
			} else {
				VolleryNetWorkUtils.getInstence().getImageBitMap(
						temp.getGroupPic(), mViewHolder.mCircleImageView,
						R.drawable.bg_group_none_icon);

			}
			break;
		case TYPE_ONE:
			String url = FinalClass.IMAGE_IP_PORT + temp.getGroupPic();
			ImageLoader.getInstance().displayImage(url,
					mViewHolder.mCircularImageView, options);
			break;
		case TYPE_TWO:
			mViewHolder.mImageView.setImageResource(R.drawable.bg_apply_icon);
			break;
		case TYPE_THREE:
			mViewHolder.mImageView.setImageResource(R.drawable.bg_group_notice);
			break;
		default:
			break;
		}

		if (temp.getChattingNum() > 0) {
			if (temp.getChattingNum() > 99) {
				tempCount = "99" + "+";
			} else {
				tempCount = temp.getChattingNum() + "";
			}
		} else {
			tempCount = "";
		}
		if (TextUtils.isEmpty(tempCount)) {
			mViewHolder.groupChattingMsgTextView.setVisibility(View.GONE);
		} else {
			mViewHolder.groupChattingMsgTextView.setVisibility(View.VISIBLE);

			mViewHolder.groupChattingMsgTextView.setText(tempCount);

		}
		return tempView;
	}

	class ViewHolder {
		public CircleImageView mCircleImageView;
		public TextView groupCountTextView;
		public TextView groupNameTextView;
		public TextView groupChattingMsgTextView;
		public ImageView mImageView;
		public CircleImageView mCircularImageView;
	}
}
