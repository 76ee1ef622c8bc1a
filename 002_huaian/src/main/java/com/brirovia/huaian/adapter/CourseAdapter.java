/*
 * Feeds a ListView with course rows from a caller-owned list of CourseUtils, inflating
 * look_course_item and caching its five TextViews in a ViewHolder kept in the row's tag so
 * recycled rows skip the lookups. getView fills each row with the course name, the period in days,
 * a 1-based row number and the start and end dates cut at their first "T".
 */
package com.brirovia.huaian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.utils.CourseUtils;

import java.util.List;

public class CourseAdapter extends BaseAdapter {
	private Context mContext;
	private List<CourseUtils> mList;

	public CourseAdapter(Context context, List<CourseUtils> list) {
		this.mContext = context;
		// The list is kept by reference, so the caller's later changes appear once the adapter is
		// told its data changed.
		this.mList = list;

	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.look_course_item, null);
			viewHolder = new ViewHolder();

			viewHolder.courseName = (TextView) convertView
					.findViewById(R.id.course_name);
			viewHolder.courseDay = (TextView) convertView
					.findViewById(R.id.course_day);
			viewHolder.courseCount = (TextView) convertView
					.findViewById(R.id.item_count);
			viewHolder.courseSTime = (TextView) convertView
					.findViewById(R.id.course_start_time);
			viewHolder.courseETime = (TextView) convertView
					.findViewById(R.id.course_end_time);
			// The holder goes into the tag so that the else branch can take it back when the
			// ListView hands this row in again.
			convertView.setTag(viewHolder);
		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.courseName.setText(mList.get(position).getInternship());
		viewHolder.courseDay.setText("周期: "
				+ String.valueOf(mList.get(position).getOperatingFrequency())
				+ "天");
		// Numbering starts at 1: position 0 shows "1", position 4 shows "5".
		viewHolder.courseCount.setText(String.valueOf(position + 1));
		viewHolder.courseSTime.setText("开始时间:"
				+ mList.get(position).getStartData().split("T")[0]);
		viewHolder.courseETime.setText("  结束时间:"
				+ mList.get(position).getEndData().split("T")[0]);

		return convertView;
	}

	class ViewHolder {
		public TextView courseName;
		public TextView courseDay;
		public TextView courseCount;
		public TextView courseSTime;
		public TextView courseETime;

	}
}
