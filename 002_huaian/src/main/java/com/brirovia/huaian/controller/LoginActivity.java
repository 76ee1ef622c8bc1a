/*
 * Shows the sign-in screen and, when a user name was stored before in the "user_file" preferences,
 * prefills the user name and server address from there. The login, forget and register actions all
 * refuse an empty server address and write it to Contons.IP before going on. Login builds the post
 * base URL from that address and sends the user name with the MD5 of the password as "LoginV2". A
 * reply whose tag-stripped text lacks "Status" is parsed as user info; push tags are then swapped,
 * the credentials stored and MainActivity opened. Registration is started with request code 998,
 * and its result extras refill the three fields.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.baidu.android.pushservice.PushManager;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.google.gson.Gson;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.MyProgressDialog;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.EncryptMD5;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.UserInfoUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登录界面
 */

public class LoginActivity extends NBBaseActivity {
	private EditText userNameEditText, passwordEditText, serverlocationEdittext;
	private MyProgressDialog progressDialog;

	/**
	 * Set by isLogin or loginButtonPress and read again in saveUserInfo, so what gets saved is
	 * exactly what was typed when login was pressed.
	 */
	private String userNameStr, userPassword, userLocation;

	/**
	 * Plain explicit intent with no extras; the screen restores its fields from preferences
	 * itself.
	 */
	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, LoginActivity.class);
		mContext.startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window instead of resizing it when the soft keyboard opens, which keeps the
		// focused field in view.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.login_layout);
		// The completion callback is empty, so the screen carries on the same way whatever the
		// update check finds.
		MainApplication.getNewVersion(this, new UICheckUpdateCallback() {

			@Override
			public void onCheckComplete() {
			}
		});
		initView();
	}

	private void initView() {
		userNameEditText = (EditText) findViewById(R.id.username_edittext);
		passwordEditText = (EditText) findViewById(R.id.password_edittext);
		serverlocationEdittext = (EditText) findViewById(R.id.serverlocation_edittext);
		// 是否登陆过
		if (isLogin()) {
			userNameEditText.setText(userNameStr);
			serverlocationEdittext.setText(userLocation);
		}
	}

	/**
	 * Dispatches clicks by view id; ids not matched here are ignored.
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.login_button:
			loginButtonPress();
			break;
		case R.id.forget_button:
			userLocation = serverlocationEdittext.getText().toString();
			if (TextUtils.isEmpty(userLocation)) {
				ManagerToast.showToast("服务器地址为空，请重新输入！");
			} else {
				// The address must be in Contons.IP before the next screen starts, since that
				// screen reads the shared value rather than an extra.
				Contons.IP = userLocation;
				ForgetPasswordActivity.startActivity(this, userNameEditText
						.getText().toString());
			}
			break;
		case R.id.register_button:
			userLocation = serverlocationEdittext.getText().toString();
			if (TextUtils.isEmpty(userLocation)) {
				ManagerToast.showToast("服务器地址为空，请重新输入！");
			} else {
				Contons.IP = userLocation;
				// 998 is the request code that onActivityResult matches to refill the form.
				RegisterActivity.startActivity(this, 998);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Presence of the "userName" key alone counts as logged in before; as a side effect it loads
	 * the stored name and address into the fields.
	 */
	private boolean isLogin() {
		boolean isLogin = SharedPreferencesUtils.contains("userName",
				"user_file");
		if (isLogin) {
			userNameStr = SharedPreferencesUtils.get("userName", "", "user_file")
					.toString();
			userLocation = SharedPreferencesUtils.get("userLocation", "",
					"user_file").toString();
		}
		return isLogin;
	}

	private void loginButtonPress() {
		userNameStr = userNameEditText.getText().toString();
		userPassword = passwordEditText.getText().toString();
		userLocation = serverlocationEdittext.getText().toString();

		// Checks run in the order name, password, address; the first empty one shows its toast and
		// stops the login.
		if (TextUtils.isEmpty(userNameStr)) {
			ManagerToast.showToast("账号为空，请重新输入！");
			return;
		}
		if (TextUtils.isEmpty(userPassword)) {
			ManagerToast.showToast("密码为空，请重新输入！");
			return;
		}
		if (TextUtils.isEmpty(userLocation)) {
			ManagerToast.showToast("服务器地址为空，请重新输入！");
			return;
		}
		// Set before the network check, so an offline attempt still changes the shared address.
		Contons.IP = userLocation;

		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userNameStr);
		map.put("password", EncryptMD5.MD5(userPassword));
		// When offline, no dialog is shown and no request is sent.
		if (!MainApplication.isNetworkConnection) {
			ManagerToast.showToast("网络连接断开");
			return;
		} else {

			progressDialog = MyProgressDialog.instence(this,
					R.style.dialog);
			// The dialog can't be dismissed by touching outside it; each request callback closes
			// it.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
			FinalClass.MAIN_IP_POST = "http://" + Contons.IP
					+ "/WebService/TongJiService.asmx/";

			ManagerLog.LogD("登录URL:" + FinalClass.MAIN_IP_POST);
			// 开始请求数据
			VolleryNetWorkUtils.getInstence()
					.getStringByPostRequest("LoginV2", map, false)
					.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

						@Override
						public void onSuccessListener(String data) {
							// 返回内容包含Status表示登录失败，否则为用户信息
							boolean loginStatus = HTMLSpirit
									.delHTMLTag(data).contains(
											"Status");
							// Any reply without "Status" is taken as the user JSON, so an
							// unexpected body goes straight into Gson parsing.
							if (!loginStatus) {
								saveUserInfo(HTMLSpirit.delHTMLTag(data));
								MainActivity.startActivity(LoginActivity.this);
								// Finishing removes the login screen, so back from MainActivity
								// won't return to it.
								LoginActivity.this.finish();
							} else {
								ManagerToast.showToast("账号或密码错误,请仔细核对");
							}

							LoginActivity.this.progressDialog
									.dismiss();
						}

						@Override
						public void onFailerListener() {

							// A transport failure only closes the dialog and shows no message
							// here.
							LoginActivity.this.progressDialog
									.dismiss();
						}
					});
		}
	}

	/**
	 * Gson parses the text into the shared current-user object.
	 */
	private void saveUserInfo(String data) {
		ManagerLog.LogD("====>登录用户信息===>" + data);
		Gson gson = new Gson();
		MainApplication.mCurrentUserInfoUtils = gson.fromJson(data,
				UserInfoUtils.class);
		ManagerLog.LogD("====>邮箱===>"
				+ MainApplication.mCurrentUserInfoUtils.getUserEmail() + "班级："
				+ MainApplication.mCurrentUserInfoUtils.getUserClass());

		if (!TextUtils.isEmpty(MainApplication.mCurrentUserInfoUtils
				.getGroupId())) {
			// A group id "3,7" adds the tags "3" and "7", and "5" adds the single tag "5"; tags
			// already in the static list stay.
			if (MainApplication.mCurrentUserInfoUtils.getGroupId()
					.contains(",")) {
				String[] temp = MainApplication.mCurrentUserInfoUtils
						.getGroupId().split(",");
				MainActivity.tags.addAll(Arrays.asList(temp));
			} else {
				MainActivity.tags.add(MainApplication.mCurrentUserInfoUtils
						.getGroupId());
			}
		}
		// Tags saved at the previous login are removed from push first, so an earlier user's
		// groups don't keep receiving messages.
		String tagStr = SharedPreferencesUtils.get(
				"pushTags", "", "push_tags_file")
				.toString();
		if (!TextUtils.isEmpty(tagStr)) {
			List<String> tags = new ArrayList<String>();
			if (tagStr.contains(",")) {
				String[] temp = tagStr.split(",");
				tags.addAll(Arrays.asList(temp));
			} else {
				tags.add(tagStr);
			}
			PushManager.delTags(LoginActivity.this, tags);
		}
		 if (MainActivity.tags.size()>0) {
			 // The raw group id string, such as "3,7", is stored so the next login can split and
			 // remove it the same way.
			 SharedPreferencesUtils.put("pushTags",
			 MainApplication.mCurrentUserInfoUtils.getGroupId(),
			 "push_tags_file");
			 PushManager.setTags(LoginActivity.this, MainActivity.tags);
			 }
		ManagerLog.LogD("tag==================>>>>>>"
				+ MainActivity.tags.toString());

		// 保存登陆信息(只存密码的MD5,不存明文)
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userName", userNameStr);
		map.put("password", EncryptMD5.MD5(userPassword));
		map.put("userLocation", userLocation);
		SharedPreferencesUtils.put(map, "user_file");

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from registration with data fills the fields, password
		// included.
		if (resultCode == RESULT_OK && requestCode == 998 && data != null) {
			userNameEditText.setText(data.getStringExtra("userName"));
			passwordEditText.setText(data.getStringExtra("password"));
			serverlocationEdittext.setText(data.getStringExtra("userLocation"));
		}
	}

	@Override
	protected void onDestroy() {
		// Closes a dialog still showing so the activity doesn't leak its window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
