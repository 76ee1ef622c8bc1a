/*
 * Builds rows for a list of weekly reports, with a status label whose text and colours depend on
 * the current user's role. Items whose ID is -1 or whose status is null become blank transparent
 * rows. For other items, the shown status text is matched against known phrases or read as a score
 * to pick a background and text colour. getWaittingWeekly reads a saved draft from
 * SharedPreferences into the static waittingWeekly and puts it at the head of the list once per
 * adapter. getDisplayTime turns the draft's send date into a relative day label.
 */
package com.brirovia.huaian.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.utils.DateUtils;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.WeeklyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeeklyAdapter extends BaseAdapter {

	private List<WeeklyUtils> datas = new ArrayList<WeeklyUtils>();
	/**
	 * Makes sure the draft is inserted only once per adapter instance. waittingWeekly, by
	 * contrast, is static and reused across instances.
	 */
	private boolean waittingAdded = false;
	public static WeeklyUtils waittingWeekly = null;

	private Context mContext;

	public WeeklyAdapter(List<WeeklyUtils> datas, Context mContext) {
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
		ViewHodler mViewHodler;
		View tempView = convertView;
		if (tempView == null) {
			mViewHodler = new ViewHodler();
			tempView = LayoutInflater.from(mContext).inflate(
					R.layout.weeklyt_listview_item_teacher, null);
			mViewHodler.titleTextView = (TextView) tempView
					.findViewById(R.id.title_textview);
			mViewHodler.userNameTextView = (TextView) tempView
					.findViewById(R.id.username_textview);
			mViewHodler.dateTextView = (TextView) tempView
					.findViewById(R.id.date_textview);
			mViewHodler.statusTextView = (TextView) tempView
					.findViewById(R.id.status_textview);
			tempView.setTag(mViewHodler);
		} else {
			mViewHodler = (ViewHodler) tempView.getTag();
		}

		WeeklyUtils mWeeklyUtils = datas.get(position);
		// Placeholder items are drawn as empty rows and return early. Every field is made visible
		// again in the else branch so that a recycled placeholder row shows its data.
		if (mWeeklyUtils.getID() == -1 || mWeeklyUtils.getStatus() == null) {
			mViewHodler.statusTextView.setVisibility(View.GONE);
			mViewHodler.titleTextView.setVisibility(View.GONE);
			mViewHodler.userNameTextView.setVisibility(View.GONE);
			mViewHodler.dateTextView.setVisibility(View.GONE);
			tempView.setBackgroundColor(Color.TRANSPARENT);
			return tempView;
		} else {
			mViewHodler.statusTextView.setVisibility(View.VISIBLE);
			mViewHodler.titleTextView.setVisibility(View.VISIBLE);
			mViewHodler.userNameTextView.setVisibility(View.VISIBLE);
			mViewHodler.dateTextView.setVisibility(View.VISIBLE);
			tempView.setBackgroundColor(Color.WHITE);
		}

		mViewHodler.titleTextView.setText(mWeeklyUtils.getTitle());
		// Role 3 hides the author name. For any other role, the visibility is reset as well, since
		// the row may be recycled.
		if (MainApplication.mCurrentUserInfoUtils.getUserRole() == 3) {
			mViewHodler.userNameTextView.setVisibility(View.GONE);
		} else {
			mViewHodler.userNameTextView.setVisibility(View.VISIBLE);
			mViewHodler.userNameTextView.setText(mWeeklyUtils.getNickName());
		}
		mViewHodler.dateTextView.setText(mWeeklyUtils.getDisplayTime());

		// Roles 2 and 3 show the status, 5 shows the class teacher grade and 6 shows the
		// enterprise teacher grade. Any other role leaves whatever text the view already held.
		switch (MainApplication.mCurrentUserInfoUtils.getUserRole()) {
		case 2:
		case 3:
			mViewHodler.statusTextView.setText(mWeeklyUtils.getStatus());
			break;
		case 5:
			mViewHodler.statusTextView.setText(mWeeklyUtils
					.getClassTeacherGrade());
			break;
		case 6:
			mViewHodler.statusTextView.setText(mWeeklyUtils
					.getEnterpriseTeacherGrade());
			break;
		default:
			break;
		}
		
		
		int color = R.color.white;
		// Reads the label back after the role switch, so the colouring follows whichever field was
		// actually shown.
		String status = mViewHodler.statusTextView.getText().toString();
		if (status.equals("未通过")) {
			mViewHodler.statusTextView
					.setBackgroundResource(R.drawable.weekly_status_bg);
			color = R.color.red;
		} else if (status.equals("已通过") || status.equals("通过")) {
			mViewHodler.statusTextView.setBackgroundResource(R.drawable.weekly_status_bg2);
			color = R.color.down_green;
		} else if (status.equals("待评价")||status.equals("待评审")) {
			mViewHodler.statusTextView.setBackgroundResource(R.drawable.weekly_status_bg1);
			color = R.color.down_bule;
		} else if (status.equals("待提交")) {
			mViewHodler.statusTextView.setBackgroundResource(R.drawable.weekly_status_bg3);
			color = R.color.white;
			mViewHodler.statusTextView.setTextColor(mContext.getResources().getColor(color));
			return tempView;
		} else if (status != null && !status.equals("") && isNumeric(status)) {
			int score = Integer.parseInt(status);
			mViewHodler.statusTextView.setText(score + "分");
			if (score >= 60) {
				mViewHodler.statusTextView.setBackgroundResource(R.drawable.weekly_status_bg2);
				color = R.color.down_green;
			}else{
				mViewHodler.statusTextView.setBackgroundResource(R.drawable.weekly_status_bg);
				color = R.color.red;
			}
		}
		// Any status text that matches none of the branches keeps the default white colour chosen
		// above.
		setStatusTextViewColor(mViewHodler.statusTextView, color);
		Log.i("WeeklyAdapter", "getView" + position);
		return tempView;
	}

	private void setStatusTextViewColor(TextView text, int color) {
		// setBackgroundColor replaces the drawable set in getView, leaving a plain white
		// background behind the coloured text.
		text.setBackgroundColor(Color.WHITE);
		text.setTextColor(mContext.getResources().getColor(color));
	}

	@Override
	public void notifyDataSetChanged() {
		Log.i("WeeklyAdapter", "notify");
		super.notifyDataSetChanged();
	}

	/** 获得未提交周记 */
	@SuppressWarnings("unused")
	private void getWaittingWeekly() {
		// The draft is used only when "weeklyTitle" exists in the save_weekly_file preferences and
		// the stored userID matches the current user.
		if (SharedPreferencesUtils.contains("weeklyTitle",
				"save_weekly_file")) {
			Log.i("WeeklyAdapter", "有待提交周记。");
			// The map's values serve as keys and defaults for SharedPreferencesUtils.get, which
			// returns the stored values.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("weeklyTitle", "");
			map.put("Status", "");
			map.put("userID", 0);
			map.put("sendTime", "");
			map.put("userName", "");
			map = SharedPreferencesUtils.get(map, "save_weekly_file");
			Log.i("WeeklyAdapter", map.toString());
			if (Integer.parseInt(map.get("userID").toString()) == MainApplication.mCurrentUserInfoUtils.getID()) {
				if (waittingWeekly == null){
					waittingWeekly = new WeeklyUtils();
				}
				waittingWeekly
						.setNickName((String) map.get("userName"));
				waittingWeekly.setDisplayTime(getDisplayTime(map));
				waittingWeekly.setStatus((String) map.get("Status"));
				waittingWeekly.setCurrentUserID(Integer.parseInt(map.get("userID").toString()));
				waittingWeekly.setTitle((String) map.get("weeklyTitle"));
				// Later calls only refresh the fields of the shared draft object that is already
				// in the list.
				if (!waittingAdded){
					waittingAdded = true;
					datas.add(0,waittingWeekly);
				}
			}
		}
	}

	/**
	 * Compares only the day parts of the dates, split on "-" and read from the third field. A
	 * difference of 0 gives "今天", 1 gives "昨天", and anything else gives the joined send date. For
	 * example, today's day 15 and a send day of 14 differ by 1.
	 */
	private String getDisplayTime(Map<String, Object> map) {
		String todayDate = DateUtils.getCurDateStr();
		String[] strings = todayDate.split("-");
		int todayDay = Integer.parseInt(strings[2]);

		String sendDate = (String) map.get("sendTime");
		strings = sendDate.split("-");
		int sendDay = Integer.parseInt(strings[2]);

		String dateDisplay = "";
		if (todayDay - sendDay == 0) {
			dateDisplay = "今天";
		} else if (todayDay - sendDay == 1) {
			dateDisplay = "昨天";
		} else {
			dateDisplay = strings[0] + "-" + strings[1] + "-" + strings[2];
		}
		return dateDisplay;
	}

	/**
	 * 判断是否为数字
	 * */
	private boolean isNumeric(String str) {
		// Checks each character with Character.isDigit, so an empty string passes. That is why the
		// caller rules out "" before calling it.
		for (int i = 0; i < str.length(); i++) {
			System.out.println(str.charAt(i));
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	class ViewHodler {

		TextView titleTextView;
		TextView userNameTextView;
		TextView dateTextView;
		TextView statusTextView;

	}

}
