/*
 * Shows another user's profile as a web page. startActivity puts the name and id into intent
 * extras, and onCreate reads them before initViews so the title and URL can use them. initWebView
 * builds a URL from FinalClass.IP_POST and the id. It hands that URL, the WebView and an empty
 * AndroidInterface to the ManagerWebSetting singleton. A back-button click finishes the activity.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.help.webview.ManagerWebSetting;

/**
 * 查看其他用户信息
 */
public class UserInfoActivity extends NBBaseActivity {

	private String userName;
	private int userID;
	
	private ImageButton leftButton;
	private TextView titleTextView;
	private WebView mWebView;
	
	private String url;
	
	public static void startActivity(Context mContext,String userName, int userID){
		Intent mIntent = new Intent();
		// These extra keys must match the ones read back in onCreate.
		mIntent.putExtra("userName", userName);
		mIntent.putExtra("userID", userID);
		mIntent.setClass(mContext, UserInfoActivity.class);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_user_info_layout);
		// A missing name gives null, and the title then reads "null的资料" through string
		// concatenation.
		userName = getIntent().getStringExtra("userName");
		// A missing id defaults to 0, so the URL ends in "/0".
		userID = getIntent().getIntExtra("userID", 0);
		initViews();
	}
	
	private void initViews(){
		leftButton = (ImageButton)findViewById(R.id.btn_back);
		titleTextView = (TextView)findViewById(R.id.tv_title);
		mWebView = (WebView)findViewById(R.id.main_webview);
		initWebView();
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText(userName + "的资料");
	}
	
	public void onActionBarClick(View v){
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		// For example, id 42 gives IP_POST + "/User/TeachSelectStuDetailsApp/42".
		url = FinalClass.IP_POST + "/User/TeachSelectStuDetailsApp/" + userID;
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url, UserInfoActivity.this);
	}
	
	/**
	 * This anonymous subclass adds nothing. As a field initializer, it is set at construction, so
	 * it is non-null by the time onCreate calls initWebView.
	 */
	private AndroidInterface mAndroidInterface = new AndroidInterface() {};
}
