/*
 * Shows the school list web page in a WebView and hands the school the user picks back to the
 * screen that opened it. startActivity opens this screen for a result. initViews sets up the
 * action bar and passes the list URL and mAndroidInterface to ManagerWebSetting. When the
 * interface's setSchoolOrClass is called, it packs the id and name into the result Intent and
 * closes the screen.
 */
package com.brirovia.huaian.controller;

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
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.help.webview.ManagerWebSetting;

public class SchoolActivity extends NBBaseActivity {

	private ImageButton leftButton;
	private TextView titleTextView;

	/**
	 * mContext must be a FragmentActivity, or the cast throws ClassCastException; requestCode
	 * comes back in the caller's onActivityResult so it can tell this pick apart.
	 */
	public static void startActivity(Context mContext,int requestCode) {
		Intent  mIntent = new Intent();
		mIntent.setClass(mContext, SchoolActivity.class);
		((FragmentActivity)mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_protocal_layout);
		initViews();

	}

	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("选择学校");
		WebView mWebView = (WebView) findViewById(R.id.main_webview);
		String url = FinalClass.IP_POST+"/Group/AllSchool";
		ManagerLog.LogD("this url ===>"+url);
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView,
				mAndroidInterface,url,this);
		MainApplication.isUpdateUserInfo = true;
	}

	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	private AndroidInterface mAndroidInterface = new AndroidInterface(){
		@Override
		public void setSchoolOrClass(int id,String content){
			Intent mIntent = new Intent();
			mIntent.putExtra("content",content);
			mIntent.putExtra("id",id);
			setResult(RESULT_OK, mIntent);
			finish();
		}
	};
}
