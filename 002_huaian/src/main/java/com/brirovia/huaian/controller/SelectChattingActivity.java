/*
 * Builds a group search form from a typed group code and a school and class chosen on child
 * screens, then opens SelectResultGroupActivity with a query string. onTableRowClick opens
 * SchoolActivity with code 123 or ClassActivity with 124 for a result. onActivityResult stores the
 * returned id and name in fields and shows the name. Any action bar click other than back runs
 * getParmas and builds the query from those fields.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.utils.ManagerToast;

public class SelectChattingActivity extends NBBaseActivity {

	private ImageButton leftButton, rightButton;
	private TextView titleTextView;
	private LinearLayout mLinearLayout;
	private EditText groupCodeEdtiText;
	private TextView schoolTextView, classTextView;
	private String groupCodeStr, schoolNameStr, classNameStr;
	/**
	 * 0 means nothing picked yet and is sent unchanged as SchoolID or ClassID in the query.
	 */
	private int schoolId = 0, classId = 0;

	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent(mContext, SelectChattingActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_chatting_layout);
		initActionBar();
		initView();

	}

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		mLinearLayout = (LinearLayout) findViewById(R.id.actionbar_layout);
		mLinearLayout.setBackgroundColor(getResources().getColor(
				R.color.theme_color));
		titleTextView.setText("查找群");
		leftButton.setImageResource(R.drawable.icon_actionbar_cancel_white);
		rightButton.setImageResource(R.drawable.icon_actionbar_select_white);
		titleTextView.setTextColor(Color.WHITE);
	}

	private void initView() {
		groupCodeEdtiText = (EditText) findViewById(R.id.chatting_code_edittext);
		schoolTextView = (TextView) findViewById(R.id.schoolname_textview);
		classTextView = (TextView) findViewById(R.id.classname_textview);
	}

	/**
	 * Any view whose id is not btn_back counts as the search button.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		} else {
			if (!getParmas()) {
				ManagerToast.showToast("必须输入一个查询条件");
			} else {
				// For example, code "42" with no school or class picked gives
				// "?groupNum=42&SchoolID=0&ClassID=0&userId=" followed by the current user's ID.
				String parmas = "?groupNum=" + groupCodeStr + "&SchoolID="
						+ schoolId + "&ClassID=" + classId + "&userId="
						+ MainApplication.mCurrentUserInfoUtils.getID();
				SelectResultGroupActivity.startActivity(this, parmas);
			}
		}
	}

	/**
	 * Reads all three inputs into fields and returns true if at least one is non-empty; the school
	 * and class are checked by their shown names, not by their ids.
	 */
	private boolean getParmas() {
		groupCodeStr = groupCodeEdtiText.getText().toString();
		schoolNameStr = schoolTextView.getText().toString();
		classNameStr = classTextView.getText().toString();

		return !TextUtils.isEmpty(groupCodeStr)
				|| !TextUtils.isEmpty(schoolNameStr)
				|| !TextUtils.isEmpty(classNameStr);
	}

	public void onTableRowClick(View v) {
		switch (v.getId()) {
		case R.id.schoolname_tablerow:
			// The codes 123 and 124 must match the ones tested in onActivityResult.
			SchoolActivity.startActivity(this, 123);
			break;

		case R.id.classname_tablerow:
			ClassActivity.startActivity(this, 124);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, such as pressing back on the child screen, leaves the earlier id and
		// name untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == 123) {
				// Falls back to 0, the not-picked value, if the extra is missing.
				schoolId = data.getIntExtra("id", 0);
				schoolNameStr = data.getStringExtra("content");
				schoolTextView.setText(schoolNameStr);
			} else {
				classId = data.getIntExtra("id", 0);
				classNameStr = data.getStringExtra("content");
				classTextView.setText(classNameStr);
			}
		}
	}

}
