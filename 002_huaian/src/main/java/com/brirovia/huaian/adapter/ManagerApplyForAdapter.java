/*
 * Lists manager notice requests from a caller-owned list of ManagerNoticeUtils, each row a left
 * part that fills the width beside a right part of fixed width. getView reuses recycled rows
 * through the ViewHolder in the tag, sets the accept toggle from the notice state, loads the
 * picture or a default icon, and binds fresh click handlers. Delete and accept clicks are passed
 * with the row position to the OnListviewClickListener given to registerListViewClickListener,
 * which has to be set before any row is clicked because both handlers call it directly.
 */
package com.brirovia.huaian.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.ManagerNoticeUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @类名 ManagerApplyForAdapter.java
 * @功能 管理员通知消息申请
 */
public class ManagerApplyForAdapter extends BaseAdapter {
	private List<ManagerNoticeUtils> datas = new ArrayList<ManagerNoticeUtils>();
	private Context mContext;
	/**
	 * Width for the right part of every row, used as the pixel width in its LayoutParams.
	 */
	private int mRightWidth = 0;
	private OnListviewClickListener mOnListviewClickListener;

	public ManagerApplyForAdapter(Context mContext,
			List<ManagerNoticeUtils> datas, int rightWidth) {
		this.datas = datas;
		this.mContext = mContext;
		this.mRightWidth = rightWidth;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		View tempView = convertView;
		ViewHolder mViewHolder;
		if (tempView == null) {
			mViewHolder = new ViewHolder();
			tempView = LayoutInflater.from(mContext).inflate(
					R.layout.manager_apply_for_listview_item, null);
			mViewHolder.leftItem = (RelativeLayout) tempView
					.findViewById(R.id.item_left);
			mViewHolder.rightItem = (RelativeLayout) tempView
					.findViewById(R.id.item_right);
			mViewHolder.mCircleImageView = (CircleImageView) tempView
					.findViewById(R.id.user_head_imageview);
			mViewHolder.userNameView = (TextView) tempView
					.findViewById(R.id.user_name_textview);
			mViewHolder.msgTextView = (TextView) tempView
					.findViewById(R.id.msg_content_textview);
			mViewHolder.mCheckedTextView = (CheckedTextView) tempView
					.findViewById(R.id.agree_checkedtextview);
			mViewHolder.deleteTextView = (TextView) tempView
					.findViewById(R.id.delete_textview);
			// 设置左右两侧item的宽度
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// Layout params are set only when a row is inflated, since every row uses the same
			// widths: the left part takes the full parent width and the right part exactly
			// mRightWidth.
			mViewHolder.leftItem.setLayoutParams(lp1);

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
					mRightWidth, LinearLayout.LayoutParams.MATCH_PARENT);
			mViewHolder.rightItem.setLayoutParams(lp2);
			tempView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) tempView.getTag();
		}

		/**
		 * 设置数据
		 */
		final ManagerNoticeUtils tempMsg = datas.get(position);
		// Any nonzero state shows the accepted label with the toggle unchecked; only state 0 shows
		// the accept label checked. Both branches set text and checked state because a recycled
		// row still carries the previous item's values.
		if (tempMsg.getState() != 0) {

			mViewHolder.mCheckedTextView.setText("已接受");
			mViewHolder.mCheckedTextView.setChecked(false);
		} else {

			mViewHolder.mCheckedTextView.setText("接受");
			mViewHolder.mCheckedTextView.setChecked(true);
		}
		// A null or empty picture URL shows the default group icon directly; otherwise the shared
		// loader is asked to fetch it into the image view, with the same icon passed as its third
		// argument.
		if (TextUtils.isEmpty(tempMsg.getMessagePic())) {
			mViewHolder.mCircleImageView
					.setImageResource(R.drawable.bg_group_none_icon);
		} else {
			VolleryNetWorkUtils.getInstence().getImageBitMap(
					tempMsg.getMessagePic(), mViewHolder.mCircleImageView,
					R.drawable.bg_group_none_icon);
		}
		mViewHolder.userNameView.setText(tempMsg.getMessageName());
		mViewHolder.msgTextView.setText(tempMsg.getMessageContment());

		ManagerLog.LogD("获取的id====>" + tempMsg.getNoticeID());
		/**
		 * 设置删除和接受的点击事件
		 */
		mViewHolder.deleteTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnListviewClickListener.onDeleteItem(position);
			}
		});

		mViewHolder.mCheckedTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mOnListviewClickListener.onAcceptButtonClick(position,
						tempMsg.getNoticeID(), tempMsg.getNoticeID());
			}
		});

		return tempView;
	}

	class ViewHolder {
		public CircleImageView mCircleImageView;
		public TextView userNameView;
		public TextView msgTextView;
		public CheckedTextView mCheckedTextView;
		public TextView deleteTextView;
		public RelativeLayout leftItem;
		public RelativeLayout rightItem;

	}

	/**
	 * Holds a single listener; a later call replaces the earlier one.
	 */
	public void registerListViewClickListener(OnListviewClickListener listener) {
		this.mOnListviewClickListener = listener;
	}

	/**
	 * Callback for row actions; each position is an index into the adapter's list.
	 */
	public interface OnListviewClickListener {
		void onDeleteItem(int position);

		void onAcceptButtonClick(int position, int noticeId, int state);
	}
}
