/*
 * Shows one notice or policy in a WebView loaded from FinalClass.IP_POST +
 * "/Notice/AppNoticeDetails/" + noticeID, and reports back to the caller through
 * startActivityForResult. The caller passes ids, list position, uploader name and Type; a Type of
 * 1 gives the policy title and any other value gives the notice title. A non-student whose true
 * name or nickname equals UpLoadName can confirm a delete dialog. It then posts "DeleteNotice"
 * and, on a reply containing "true", removes the local NoticeUtils row and returns isDelete true.
 * Leaving by the back button or back key returns isDelete derived from Contons.httpFlag, together
 * with ID, position and noticeID.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.help.webview.ManagerWebSetting;
import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 显示公告详情的页面
 * 
 */
public class LookNoticeActivity extends NBBaseActivity implements MyDialogFragment.OnDialogClickListener {

	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleTextView;
	private WebView mWebView;
	private String url, NoticeContent, UpLoadName;

	public FragmentManager mFragmentManager;

	/**
	 * noticeID is the server id used in the URL and the delete request, while ID is the local
	 * LitePal row id passed to DataSupport.delete; position is only echoed back so the caller can
	 * find its list item.
	 */
	private int position, noticeID, ID, userID, Type;

	/**
	 * The context is cast to FragmentActivity, so a caller of any other kind throws
	 * ClassCastException; requestCode comes back to that caller's onActivityResult.
	 */
	public static void startActivity(Context mContext, int noticeID, int ID, String NoticeContent, int requestCode, int position, int userID, String UpLoadName, int Type) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, LookNoticeActivity.class);
		mIntent.putExtra("noticeID", noticeID);
		mIntent.putExtra("position", position);
		mIntent.putExtra("NoticeContent", NoticeContent);
		mIntent.putExtra("userID", userID);
		mIntent.putExtra("ID", ID);
		mIntent.putExtra("UpLoadName", UpLoadName);
		mIntent.putExtra("Type", Type);
		((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weekly_user_info_layout);
		noticeID = getIntent().getIntExtra("noticeID", 0);
		position = getIntent().getIntExtra("position", 0);
		userID = getIntent().getIntExtra("userID", 0);
		NoticeContent = getIntent().getStringExtra("NoticeContent");
		ID = getIntent().getIntExtra("ID", 0);
		UpLoadName = getIntent().getStringExtra("UpLoadName");
		// A missing Type defaults to 1, which shows the policy title and never the cancel icon.
		Type = getIntent().getIntExtra("Type", 1);
		initViews();
	}

	private void initViews() {
		mFragmentManager = getSupportFragmentManager();
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		mWebView = (WebView) findViewById(R.id.main_webview);

		initWebView();

		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		// Dereferences MainApplication.mCurrentUserInfoUtils, so the current user must already be
		// set when this screen opens.
		ManagerLog.LogD("the userID===>>" + userID + "---->" + MainApplication.mCurrentUserInfoUtils.getID());
		if (MainApplication.isNetworkConnection) {

			// The cancel icon appears only when online, for a non-student uploader matched by true
			// name or nickname, and when Type isn't 1; UpLoadName must be non-null on this path.
			if ((!MainApplication.isStudent && UpLoadName.equals(MainApplication.mCurrentUserInfoUtils.getUserTrueName()) && Type != 1)
					|| (!MainApplication.isStudent && UpLoadName.equals(MainApplication.mCurrentUserInfoUtils.getNickName()) && Type != 1)) {
				rightButton.setImageResource(R.drawable.icon_action_bar_cancel);
			}
		}
		if (Type != 1) {
			titleTextView.setText("公告详情");
		} else {
			titleTextView.setText("政策详情");
		}

	}

	public void onActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent mIntent = new Intent();
			// isDelete is the negation of Contons.httpFlag, so a false flag tells the caller the
			// item was deleted even on a plain back press.
			if (!Contons.httpFlag) {
				mIntent.putExtra("isDelete", true);
			} else {
				mIntent.putExtra("isDelete", false);
			}
			mIntent.putExtra("ID", ID);
			mIntent.putExtra("position", position);
			mIntent.putExtra("noticeID", noticeID);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
		default:
			// Any other clicked id, such as the right button, opens the delete dialog under the
			// same ownership test, but without the Type check used for the icon.
			if (MainApplication.isNetworkConnection) {

				if ((!MainApplication.isStudent && UpLoadName.equals(MainApplication.mCurrentUserInfoUtils.getUserTrueName()))
						|| (!MainApplication.isStudent && UpLoadName.equals(MainApplication.mCurrentUserInfoUtils.getNickName()))) {
					MyDialogFragment dialog = new MyDialogFragment().setTitle("提示").setDetail("确定要删除吗？").setSureButton("确定").setCancelButton("取消");
					dialog.onRegisterButtonClickListener(this);
					dialog.show(mFragmentManager, "LookNoticeActivity");
				}

			}
			break;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns the same result as the back button; super is still called after finish.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			if (!Contons.httpFlag) {
				mIntent.putExtra("isDelete", true);
			} else {
				mIntent.putExtra("isDelete", false);
			}
			mIntent.putExtra("ID", ID);
			mIntent.putExtra("position", position);
			mIntent.putExtra("noticeID", noticeID);
			setResult(RESULT_OK, mIntent);
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * 初始化webview
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		// For noticeID 42 this loads IP_POST + "/Notice/AppNoticeDetails/42".
		url = FinalClass.IP_POST + "/Notice/AppNoticeDetails/" + noticeID;
		ManagerLog.LogD("查看公告：==" + url);
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url, this);
	}

	/**
	 * An empty bridge object is handed to the WebView setup, so the page gets no native methods
	 * from this screen.
	 */
	private AndroidInterface mAndroidInterface = new AndroidInterface() {

	};

	@Override
	public void onSureButtonClick(String strOne, String strTwo) {
	}

	@Override
	public void onSureButtonClick() {
		deleteNotic();
	}

	@Override
	public void onCancelButtonClick() {
	}

	public void deleteNotic() {
		// The server id goes in as a decimal string, for example "42".
		Map<String, String> map = new HashMap<String, String>(); // 封装网络请求参数
		map.put("id", noticeID + "");
		VolleryNetWorkUtils.getInstence().getStringByPostRequest("DeleteNotice", map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

			@Override
			public void onSuccessListener(String data) {
				// Success is a substring test, so any reply containing "true" counts as deleted.
				if (data.contains("true")) {

					Intent mIntent = new Intent();
					mIntent.putExtra("isDelete", true);
					mIntent.putExtra("position", position);
					mIntent.putExtra("noticeID", noticeID);
					setResult(RESULT_OK, mIntent);

					// Removes the cached local row only after the server confirms, keeping the
					// local list in line with the server.
					DataSupport.delete(NoticeUtils.class, ID);
					ManagerToast.showToast("删除成功");

					LookNoticeActivity.this.finish();
				} else {
					ManagerToast.showToast("删除失败,请稍后再试");
				}
			}

			@Override
			public void onFailerListener() {

			}
		});
	}

}
