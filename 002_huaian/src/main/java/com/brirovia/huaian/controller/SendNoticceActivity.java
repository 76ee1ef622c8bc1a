/*
 * Shows one group notice inside a WebView. The static launcher puts group name, title and content
 * into intent extras, and onCreate reads them back under the same keys. initViews loads a local
 * HTML page with JavaScript turned on. Each time the screen resumes, a task delayed by 500 ms
 * calls the page's Show function with the escaped values, the current user's nickname and the
 * current time. The call works only if the page has defined Show by then.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.utils.DateUtils;

public class SendNoticceActivity extends NBBaseActivity {
	private ImageButton leftButton;
	private TextView titleTextView;
	/** 公告标题 */
	private String title;
	/** 公告内容 */
	private String content;
	/** 群名称 */
	private String groupName;
	/** 公告显示WebView */
	private WebView mWebView;

	public static void startActivity(Context mContext, String groupName, String title, String content) {
		Intent mIntent = new Intent();
		mIntent.putExtra("groupName", groupName);
		mIntent.putExtra("title", title);
		mIntent.putExtra("content", content);
		mIntent.setClass(mContext, SendNoticceActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_protocal_layout);

		// These keys must match the ones used in startActivity; a missing extra reads as null.
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		groupName = getIntent().getStringExtra("groupName");

		initViews();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);

		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("公告详情");

		mWebView = (WebView) findViewById(R.id.main_webview);
		// 取消WebView长按事件
		mWebView.setLongClickable(false);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/Notice.html");

	}

	@Override
	protected void onResume() {
		super.onResume();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each argument is placed in a double-quoted JS string, so for example a title of
				// a"b becomes "a\"b". A null value from escapeJs is joined in as the text null.
				mWebView.loadUrl("javascript:Show(" + "\"" + escapeJs(title) + "\"," + "\"" + escapeJs(groupName) + "\",\""
						+ escapeJs(MainApplication.mCurrentUserInfoUtils.getNickName()) + "\",\"" + escapeJs(content) + "\",\""
						+ DateUtils.getCurDateStr("yyyy年MM月dd日 HH:mm:ss") + "\")");
			}
		}, 500);
	}

	/** 转义后放入JS双引号字符串中 */
	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		// Backslashes are doubled first, so the backslashes added later for quotes and line breaks
		// are not doubled again.
		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

}
