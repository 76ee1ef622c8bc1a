/*
 * Lets the user pick an enterprise teacher from a web page and returns the choice to the caller.
 * initWebView builds the page address from the server base and the current user's ID and teacher
 * ID. It then hands the WebView and mAndroidInterface to ManagerWebSetting. When the page calls
 * setTeacher, the chosen ID is written to the shared current-user object, the name is returned
 * under "content" with RESULT_OK, and the screen closes. Pressing back closes without setting a
 * result, so the caller gets RESULT_CANCELED.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.help.webview.ManagerWebSetting;

/** 设置实习教师 */
public class SetTeachingActivity extends NBBaseActivity {

	private ImageButton leftButton;
	private TextView titleTextView;

	private WebView mWebView;

	private String url;

	/**
	 * The context is cast to FragmentActivity, so any other kind of Context throws
	 * ClassCastException here.
	 */
	public static void startActivity(Context mContext,   int requestCode) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, SetTeachingActivity.class);
		((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_user_info_layout);
		initViews();
	}

	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.main_webview);
		initWebView();
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("选择企业老师");
	}

	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// For user ID 12 with teacher ID 3, this gives IP_POST +
		// "/User/AllGroupTeachApp/12?TeacherID=3".
		url = FinalClass.IP_POST+"/User/AllGroupTeachApp/"+MainApplication.mCurrentUserInfoUtils.getID()+"?TeacherID="
	+MainApplication.mCurrentUserInfoUtils.getTeacherID();
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url, this);
	}
	private AndroidInterface mAndroidInterface=new  AndroidInterface() {
		@Override
		public void setTeacher(String teacherName, int teacherID) {
			Intent mIntent=new Intent();
			mIntent.putExtra("content", teacherName);
			// The teacher ID is stored before finish, so the caller already sees the new value
			// when it handles the result.
			MainApplication.mCurrentUserInfoUtils.setTeacherID(teacherID);
			setResult(Activity.RESULT_OK,mIntent);
			finish();
		}

	};

}
