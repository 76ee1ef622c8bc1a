/*
 * Shows a group's detail page in a WebView and keeps a native action bar in step with whichever
 * page the web content reports. The page calls back through an AndroidInterface. Its
 * updateActionBar maps a numeric code to a groupEnum state, and its exitGroup opens a confirmation
 * dialog. Both back paths (the action-bar button and the hardware back key) map the current state
 * to its parent, redraw the bar through a Handler message and step the WebView back one page.
 * Confirming the dialog either returns from a select screen or, on the info page, ends the
 * activity with a delete result; for a discussion group this happens only after the server reports
 * success.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

public class GroupInfoActivity extends NBBaseActivity implements MyDialogFragment.OnDialogClickListener {
	private int groupID, groupType;
	private ImageButton leftButton, rightButton;
	private TextView titleTextView;
	private WebView mWebView;
	private String url;

	/**
	 * The context must be a FragmentActivity, or the cast throws ClassCastException; the groupID
	 * and groupType extras are read back in onCreate.
	 */
	public static void startActivity(Context mContext, int ID, int requestCode, int type) {
		Intent mIntent = new Intent();
		mIntent.putExtra("groupID", ID);
		mIntent.putExtra("groupType", type);
		mIntent.setClass(mContext, GroupInfoActivity.class);
		((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_weekly_layout);

		// groupID defaults to 0, and groupType defaults to -1, which initWebView treats as a
		// request error and closes the screen.
		groupID = getIntent().getIntExtra("groupID", 0);
		groupType = getIntent().getIntExtra("groupType", -1);

		initViews();
	}

	/**
	 * States form a tree for back navigation: MEMBERINFO goes back to GROUPMEMBER, the select
	 * screens go back to their setting screens, and the rest go back to GROUPINFO, the root.
	 */
	private enum groupEnum {
		GROUPINFO, // 只是群资料
		GROUPMEMBER, // 群成员
		MEMBERINFO, // 成员信息
		EDIT_MEMBER,// 编辑成员
		SETTING_MANAGER,// 设置管理员
		SETTING_TEACHER, // 设置老师角色
		SELECT_MANAGER, // 选择管理员
		SELECT_TEACHER, // 选择指导老师
		ADD_MEMBER
	}

	/**
	 * Changes only when the page reports a code or a back/confirm step maps it to a parent; no
	 * page code ever sets GROUPINFO.
	 */
	private groupEnum currentActive = groupEnum.GROUPINFO;

	private void initViews() {

		leftButton = (ImageButton) findViewById(R.id.btn_back);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		titleTextView = (TextView) findViewById(R.id.tv_title);

		mWebView = (WebView) findViewById(R.id.main_webview);

		// When groupType is -1 this call finishes the activity, but the icon and title lines below
		// still run.
		initWebView();

		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);

		if (groupType == FinalClass.GROUP_TYPE_ONE) {
			titleTextView.setText("群资料");
		} else {
			titleTextView.setText("讨论组设置");
		}
	}

	/**
	 * With WebView history and a non-root state, one press moves to the parent state and page;
	 * otherwise it closes the screen. Example: from MEMBERINFO, presses go to GROUPMEMBER, then
	 * GROUPINFO, then finish.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {// 左边
			if (mWebView.canGoBack() && currentActive != groupEnum.GROUPINFO) {
				switch (currentActive) {
				case ADD_MEMBER:
					currentActive = groupEnum.GROUPINFO;
					break;
				case GROUPMEMBER:
				case EDIT_MEMBER:
				case SETTING_MANAGER:
				case SETTING_TEACHER:
					currentActive = groupEnum.GROUPINFO;
					break;
				case MEMBERINFO:
					currentActive = groupEnum.GROUPMEMBER;
					break;
				case SELECT_MANAGER:
					currentActive = groupEnum.SETTING_MANAGER;
					break;
				case SELECT_TEACHER:
					currentActive = groupEnum.SETTING_TEACHER;
					break;
				default:
					break;
				}
				updateActionBarDisplay(currentActive);
				mWebView.goBack();
			} else {
				finish();
			}
		}
	}

	/**
	 * Callbacks the loaded page reaches, registered by ManagerWebSetting together with the URL.
	 */
	private AndroidInterface mAndroidInterface = new AndroidInterface() {

		@Override
		public void updateActionBar(int actionBarType) {
			ManagerLog.LogD("---》updateActionBar==" + actionBarType);
			// Codes 1 to 8 map to states, e.g. 5 gives SELECT_MANAGER and the title 选择管理员; any
			// other code keeps the state but still redraws the bar.
			switch (actionBarType) {
			case 1:
				currentActive = groupEnum.GROUPMEMBER;
				break;
			case 2:
				currentActive = groupEnum.MEMBERINFO;
				break;
			case 3:
				currentActive = groupEnum.EDIT_MEMBER;
				break;
			case 4:
				currentActive = groupEnum.SETTING_MANAGER;
				break;
			case 5:
				currentActive = groupEnum.SELECT_MANAGER;
				break;
			case 6:
				currentActive = groupEnum.SETTING_TEACHER;
				break;
			case 7:
				currentActive = groupEnum.ADD_MEMBER;
				break;
			case 8:
				currentActive = groupEnum.SELECT_TEACHER;
				break;
			default:
				break;
			}
			updateActionBarDisplay(currentActive);
		}

		@Override
		public void exitGroup() {
			// The sure button leads to onSureButtonClick on this activity; the message differs for
			// a group (GROUP_TYPE_ONE) and a discussion group.
			MyDialogFragment dialog = new MyDialogFragment().setTitle("提示").setDetail(groupType == FinalClass.GROUP_TYPE_ONE ? "确定退出该群吗？" : "确定删除并退出该讨论组吗？")
					.setSureButton("确定").setCancelButton("取消");
			dialog.onRegisterButtonClickListener(GroupInfoActivity.this);
			dialog.show(getSupportFragmentManager(), "GroupInfoActivity");
		}
	};

	private void initWebView() {
		if (groupType == -1) {
			ManagerToast.showToast("请求错误,请稍候再试");
			finish();
			return;
		}
		// The group ID goes in the path and the current user's ID in the userId query, e.g. group
		// 12 and user 7 on a discussion group give IP_POST + "/Group/AppGroupChatSet/12?userId=7".
		if (groupType == FinalClass.GROUP_TYPE_ONE) {
			url = FinalClass.IP_POST + "/Group/AddAfterGroupDetailsApp/" + groupID + "?userId="
					+ MainApplication.mCurrentUserInfoUtils.getID();
		} else {
			url = FinalClass.IP_POST + "/Group/AppGroupChatSet/" + groupID + "?userId="
					+ MainApplication.mCurrentUserInfoUtils.getID();
		}
		ManagerLog.LogD("请求url====>>>>>" + url);
		ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url, this);
	}

	/**
	 * Views are not touched here; the title and icon IDs travel in a Message to mHandler.
	 * rightResID stays 0 in every case, and leftResID is 0 only in the default branch.
	 */
	public void updateActionBarDisplay(groupEnum type) {
		String titleStr = "";
		int leftResID = 0, rightResID = 0;
		switch (type) {
		case GROUPINFO:
			if (groupType == FinalClass.GROUP_TYPE_ONE) {
				titleStr = "群资料";
			} else {
				titleStr = "讨论组设置";
			}
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		case GROUPMEMBER:
			titleStr = "群成员";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		case MEMBERINFO:
			titleStr = "详细资料";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		case EDIT_MEMBER:
			titleStr = "编辑成员";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		case SETTING_MANAGER:
			titleStr = "设置管理员";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		case SETTING_TEACHER:
			titleStr = "设置角色";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		case SELECT_MANAGER:
			titleStr = "选择管理员";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		case SELECT_TEACHER:
			titleStr = "选择指导老师";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		case ADD_MEMBER:
			titleStr = "添加好友";
			leftResID = R.drawable.icon_actionbar_back_btn;
			break;
		default:
			break;
		}

		// the action bar itself is updated on the handler
		Message msg = new Message();
		msg.arg1 = leftResID;
		msg.arg2 = rightResID;
		msg.obj = titleStr;
		// handleMessage acts only on this what value; any other value is ignored.
		msg.what = 0x999994;
		mHandler.sendMessage(msg);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x999994:
				updateActionBar(msg.arg1, msg.obj.toString(), msg.arg2);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A resource ID of 0 leaves the button without an image, so after any update the right button
	 * shows none.
	 */
	private void updateActionBar(int leftResID, String titleStr, int rightResID) {
		leftButton.setImageResource(leftResID);
		rightButton.setImageResource(rightResID);
		titleTextView.setText(titleStr);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a group (GROUP_TYPE_ONE) intercepts the key; for a discussion group, or with no
		// history, the key goes to the superclass. With history on GROUPINFO the page still goes
		// back while the state stays GROUPINFO.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			if (groupType == FinalClass.GROUP_TYPE_ONE) {// 非讨论组
				switch (currentActive) {
				case ADD_MEMBER:
					currentActive = groupEnum.GROUPINFO;
					break;
				case GROUPMEMBER:
				case EDIT_MEMBER:
				case SETTING_MANAGER:
				case SETTING_TEACHER:
					currentActive = groupEnum.GROUPINFO;
					break;
				case MEMBERINFO:
					currentActive = groupEnum.GROUPMEMBER;
					break;
				case SELECT_MANAGER:
					currentActive = groupEnum.SETTING_MANAGER;
					break;
				case SELECT_TEACHER:
					currentActive = groupEnum.SETTING_TEACHER;
					break;
				default:
					break;
				}
				updateActionBarDisplay(currentActive);
				mWebView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * This two-argument callback has no effect here.
	 */
	@Override
	public void onSureButtonClick(String strOne, String strTwo) {
	}

	/**
	 * On a select screen, confirming returns to its setting screen; on GROUPINFO it leaves the
	 * group. In any other state it does nothing.
	 */
	@Override
	public void onSureButtonClick() {
		if (currentActive == groupEnum.SELECT_MANAGER) {
			currentActive = groupEnum.SETTING_MANAGER;
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			updateActionBarDisplay(currentActive);
		} else if (currentActive == groupEnum.SELECT_TEACHER) {
			currentActive = groupEnum.SETTING_TEACHER;
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			updateActionBarDisplay(currentActive);
		} else if (currentActive == groupEnum.GROUPINFO) {
			if (groupType == FinalClass.GROUP_TYPE_ONE) {// 是群
				Intent mIntent = new Intent();
				mIntent.putExtra("groupID", groupID);
				mIntent.putExtra("delete", true);
				// The caller gets RESULT_OK with groupID and delete=true; for a group no server
				// request is made here.
				setResult(RESULT_OK, mIntent);
				finish();
			} else {// 讨论组
				Map<String, String> map = new HashMap<>();
				map.put("groupID", groupID + "");
				map.put("userId", MainApplication.mCurrentUserInfoUtils.getID() + "");
				// Sends groupID and the current user ID as string form fields to ExitChatSet.
				VolleryNetWorkUtils.getInstence().getStringByPostRequest("ExitChatSet", map, false)
						.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

							@Override
							public void onSuccessListener(String data) {
								// Success is any occurrence of "true" in the tag-stripped reply;
								// otherwise the screen stays open and only the raw reply is
								// logged.
								String tempData = HTMLSpirit.delHTMLTag(data);
								ManagerLog.LogD("得到的信息==============================》" + tempData);
								if (tempData.contains("true")) {
									Intent mIntent = new Intent();
									mIntent.putExtra("groupID", groupID);
									mIntent.putExtra("delete", true);
									setResult(RESULT_OK, mIntent);
									finish();
								} else {
									ManagerLog.LogD("讨论组删除失败---》" + data);
								}
							}

							// A network failure leaves the screen open and shows no message.
							@Override
							public void onFailerListener() {

							}
						});
			}
		}
	}

	/**
	 * Cancelling leaves currentActive and the page unchanged.
	 */
	@Override
	public void onCancelButtonClick() {

	}
}
