/*
 * Shows a feature introduction page in a WebView with a back button. initViews binds the views and
 * hands the WebView, a JavaScript bridge object and a server URL to ManagerWebSetting, which loads
 * the page. The back button simply finishes the activity.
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
 * 新功能简介
 *
 */
public class NewFunctionActivity extends NBBaseActivity {
	private ImageButton leftButton;
	private WebView mWebView;
	private TextView titleTextView;
	private String url;
	/**
	 * An anonymous subclass that adds no members, passed to ManagerWebSetting as the bridge
	 * object.
	 */
	private AndroidInterface mAndroidInterface = new AndroidInterface(){

	};
	/**
	 * 打开的界面
	 * @param mContext 上下文
	 */
	public static void startActivity(Context mContext){
		// Started with a plain startActivity, so no result is returned to the caller.
		Intent mIntent = new Intent();
		mIntent.setClass(mContext,NewFunctionActivity.class);
		mContext.startActivity(mIntent);
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// Reuses the weekly user info layout, which provides btn_back, tv_title and main_webview.
		setContentView(R.layout.weekly_user_info_layout);
		initViews();
	}
	private void initViews(){
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.main_webview);
		initWebView();
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("功能介绍");
	}
	/**
	 * ActionBar单击响应
	 */
	public void onActionBarClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(){
		// The page address is the server base FinalClass.IP_POST followed by the introduction
		// path.
		url = FinalClass.IP_POST+"/System/AppNewActionIntroduction";
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url, NewFunctionActivity.this);
	}
	
}
