/*
 * Shows a single-choice list of people, each built from a map with the keys "UserPic" and
 * "NickName". Every row gets a round avatar loaded over the network, a name and a check mark. The
 * static selectedPosition marks the checked row and is shared by every instance of this adapter,
 * and the divider line is hidden on the last row.
 */
package com.brirovia.huaian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.List;
import java.util.Map;

public class SetTeacherAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> list;
	/**
	 * The index of the checked row, with -1 meaning none is checked. A new value only shows once
	 * getView runs again for the affected rows.
	 */
	public static int selectedPosition = -1;
	public SetTeacherAdapter(Context context,
			List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
		// Calls size() right away, so a null list fails here rather than at first draw.
		ManagerLog.LogD("====list.size()===>"+list.size());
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
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.set_teacher_item,null);
			viewHolder = new ViewHolder();
			viewHolder.mCircleImageView = (CircleImageView) convertView.findViewById(R.id.set_teacher_imageview);
			viewHolder.mName = (TextView) convertView.findViewById(R.id.set_teacher_textview);
			viewHolder.mCheck = (ImageView) convertView.findViewById(R.id.set_teacher_iv);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Loads the picture from the "UserPic" value into the avatar, with bg_group_none_icon
		// supplied as the fallback image.
		VolleryNetWorkUtils.getInstence().getImageBitMap(list.get(position).get("UserPic"), viewHolder.mCircleImageView, R.drawable.bg_group_none_icon);
		viewHolder.mName.setText(list.get(position).get("NickName"));
		// Both visibility branches are set so that a recycled row never carries over another row's
		// check mark.
		if(position == selectedPosition){
			viewHolder.mCheck.setVisibility(View.VISIBLE);
		}else{
			viewHolder.mCheck.setVisibility(View.INVISIBLE);
		}
		// For a list of 4 rows, only position 3 hides its divider.
		if(position == list.size()-1){
			viewHolder.line.setVisibility(View.GONE);
		}else{
			viewHolder.line.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	public class ViewHolder {
		public CircleImageView mCircleImageView;
		public TextView mName;
		public ImageView mCheck;
		public View line;
	}
}
