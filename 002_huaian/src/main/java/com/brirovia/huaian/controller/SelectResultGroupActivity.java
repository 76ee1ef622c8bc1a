/*
 * Shows a web page built from a server base address plus the caller's "parmas" extra, and keeps a
 * three-state action bar (results, group info, add group) in step with that page. The page drives
 * the state through the AndroidInterface callbacks; these only post messages to mHandler, which
 * updates the title and buttons or shows a toast. The back button and back key step the state down
 * (add group to info to results) while calling goBack on the WebView, so each state must match one
 * page in the WebView history. actionBarTypes is the shared state that the callbacks, click
 * handler and key handler all read or write.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.help.webview.ManagerWebSetting;
import com.brirovia.huaian.utils.ManagerToast;

public class SelectResultGroupActivity extends NBBaseActivity {
	private ImageButton leftButton;
	private TextView titleTextView;
	private ImageButton rightButton;


	private WebView mWebView;

	/**
	 * Starts in the results state, which matches the title that initActionBar sets.
	 */
	private int actionBarTypes = FinalClass.RESULT_SELECT_GROUP;
	/**
	 * The value is appended to the URL path with no separator, so the caller supplies any leading
	 * query or path characters.
	 */
	private String parmas;
	private String url;

	public static void startActivity(Context mContext, String parmas) {
		Intent mIntent = new Intent(mContext, SelectResultGroupActivity.class);
		mIntent.putExtra("parmas", parmas);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_weekly_layout);

		parmas = getIntent().getStringExtra("parmas");

		initActionBar();
		initWebView();
	}

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		titleTextView.setText("查询结果");
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
	}

	/**
	 * In add-group or info state the back button moves one state down and one page back. In
	 * results state it closes the screen. The other button only acts in add-group state.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			if (actionBarTypes == FinalClass.RESULT_SELECT_GROUP_ADD_GROUP) {
				actionBarTypes = FinalClass.RESULT_SELECT_GROUP_INFO;
				updateActionBarDisplay(actionBarTypes);
				mWebView.goBack();
			} else if (actionBarTypes == FinalClass.RESULT_SELECT_GROUP_INFO) {
				actionBarTypes = FinalClass.RESULT_SELECT_GROUP;
				updateActionBarDisplay(actionBarTypes);
				mWebView.goBack();
			} else {
				finish();
			}

		} else {
			if (actionBarTypes == FinalClass.RESULT_SELECT_GROUP_ADD_GROUP) {
				// Runs the page's insertGroup function with the arguments 1 and "android", e.g.
				// javascript:insertGroup(1, "android" ).
				mWebView.loadUrl("javascript:insertGroup(" + 1 + ", \"" + "android" + "\" )");
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		mWebView = (WebView) findViewById(R.id.main_webview);
		// For example, parmas "?id=5" gives IP_POST + "/group/SelectResultApp?id=5".
		url = FinalClass.IP_POST + "/group/SelectResultApp" + parmas;
		ManagerLog.LogD("查询群URL==>" + url);
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url, this);
	}

	/**
	 * Maps a state to a title and icon ids. Ids stay 0 where a state sets none, so the right
	 * button gets 0 in the first two states. An unknown type gives an empty title and 0 for both
	 * buttons.
	 */
	public void updateActionBarDisplay(int type) {
		ManagerLog.LogD("--->the type ===>" + type);
		int leftResID = 0;
		int rightResID = 0;
		String titleStr = "";
		switch (type) {
		case FinalClass.RESULT_SELECT_GROUP: {
			titleStr = "查询结果";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		}
		case FinalClass.RESULT_SELECT_GROUP_INFO: {
			titleStr = "群资料";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		}
		case FinalClass.RESULT_SELECT_GROUP_ADD_GROUP: {
			titleStr = "验证信息";
			leftResID = R.drawable.icon_actionbar_cancel;
			rightResID = R.drawable.icon_actionbar_send;
			break;
		}

		default:
			break;
		}
		// The view changes go through mHandler rather than being made here, because this method is
		// also reached from the page callbacks.
		Message msg = new Message();
		msg.arg1 = leftResID;
		msg.arg2 = rightResID;
		msg.obj = titleStr;
		msg.what = 0x999995;
		mHandler.sendMessage(msg);

	}

	private void updateActionBar(int leftResID, String titleStr, int rightResID) {
		leftButton.setImageResource(leftResID);
		rightButton.setImageResource(rightResID);
		titleTextView.setText(titleStr);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0x999995) {
				updateActionBar(msg.arg1, msg.obj.toString(), msg.arg2);
			} else if (msg.what == 0x999000) {
				ManagerToast.showToast("申请成功,等待管理员处理");
				// Closes the screen half a second after the success toast.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 500);
			} else if (msg.what == 0x999001) {
				ManagerToast.showToast("服务器繁忙,请稍候再试");
			}
		}
	};

	private AndroidInterface mAndroidInterface = new AndroidInterface() {
		@Override
		public void updateActionBarType(int actionBarType) {
			// The state is stored before the display update so that later back handling sees the
			// new state.
			actionBarTypes = actionBarType;
			updateActionBarDisplay(actionBarType);
		}

		@Override
		public void applySuccess(boolean isSuccess) {
			if (isSuccess) {
				mHandler.sendEmptyMessage(0x999000);
			} else {
				mHandler.sendEmptyMessage(0x999001);
			}
		}

	};

	/**
	 * Unlike the action-bar back button, this steps the state only when the WebView has history.
	 * In results state, or with no history, the default back handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mWebView.canGoBack()) {
				if (actionBarTypes == FinalClass.RESULT_SELECT_GROUP_ADD_GROUP) {
					actionBarTypes = FinalClass.RESULT_SELECT_GROUP_INFO;
					updateActionBarDisplay(actionBarTypes);
					mWebView.goBack();
					return true;
				} else if (actionBarTypes == FinalClass.RESULT_SELECT_GROUP_INFO) {
					actionBarTypes = FinalClass.RESULT_SELECT_GROUP;
					updateActionBarDisplay(actionBarTypes);
					mWebView.goBack();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
