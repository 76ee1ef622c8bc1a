/*
 * Shows the usage agreement screen. startActivity opens it with an explicit intent. onCreate
 * inflates the layout before initViews, which sets the back icon and title and loads a bundled
 * HTML page into the WebView. onActionBarClick closes the screen only when given the back button's
 * view.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;

/**
 * 使用协议的Activity
 */
public class UseProtocalActivity extends NBBaseActivity {

	private ImageButton leftButton;
	private TextView titleTextView;
	
	/**
	 * 跳转到此界面的静态方法
	 * @param mContext 上下文对象
	 */
	public static void startActivity(Context mContext){
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, UseProtocalActivity.class);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because its findViewById lookups search this
		// layout.
		setContentView(R.layout.use_protocal_layout);
		initViews();
	}
	
	private void initViews(){
		leftButton = (ImageButton)findViewById(R.id.btn_back);
		titleTextView = (TextView)findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("使用协议");
		WebView mWebView = (WebView)findViewById(R.id.main_webview);
		// Marks the WebView as not long-clickable.
		mWebView.setLongClickable(false);
		// The page comes from the app's assets folder, so no network is involved.
		mWebView.loadUrl("file:///android_asset/protocal.html");
	}
	
	public void onActionBarClick(View v){
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

}
