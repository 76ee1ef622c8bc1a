/*
 * A password-recovery screen: the account name comes in through the launching intent, and a
 * SendEmail request asks the server to email a verification code. The reply's code, email and user
 * id are kept in fields. The confirm button works in two stages, tracked by its tag. First it
 * compares the typed code with the stored one and shows the password fields; then it validates the
 * new password and posts its MD5 hash with the stored user id. A one-second Handler loop counts
 * the code button down from 60, and the reply fields plus the name survive instance-state saves.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.fragments.AboutMeFragment;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.EncryptMD5;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *忘记密码Activity
 */
public class ForgetPasswordActivity extends NBBaseActivity {
	private EditText userNameEditText, authCodeEditText, passwordEditText,
			surePasswordEditText;

	private Button getAuthButton, sureButton;// 获取验证码Button

	/**
	 * Seconds left on the code button; each tick decrements it, and it is reset to 60 on reaching
	 * zero so the next countdown starts full.
	 */
	private int timeCount = 60;// 计时60秒

	/**
	 * authCode and emailStr are filled only by a parsed SendEmail reply; until then authCode is
	 * null, so no typed code can match it.
	 */
	private String userNameStr, authCode, emailStr;

	/**
	 * Also set from the SendEmail reply; update sends it, so before a reply it is the int default
	 * 0.
	 */
	private int userID;

	private ImageButton leftButton;// 返回按钮

	private TextView titleTextView;// 标题

	/**
	 * Stores the name under the "userName" key that onCreate reads back.
	 */
	public static void startActivity(Context context,String userName){
		Intent mIntent = new Intent();
		mIntent.putExtra("userName", userName);
		mIntent.setClass(context,ForgetPasswordActivity.class);
		context.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget_password);
		userNameStr=getIntent().getStringExtra("userName");
		initActionBar();//初始化
		initView();
	}

	/**
	 * 初始化ActionBar
	 */
	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("忘记密码");
	}


	/**
	 * 点击ActionBar 事件
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {//返回
			AboutMeFragment.updateUserInfo();//更新用户信息
			// RESULT_OK is returned only when the application flag is set after the refresh;
			// otherwise the screen just finishes.
			if (MainApplication.isUpdateUserInfo) {// 更改用户信息
				setResult(RESULT_OK);
			}
			finish();
		}
	}

	/**
	 * 初始化布局
	 */
	private void initView() {
		getAuthButton = (Button) findViewById(R.id.code_button);// 获取验证码
		sureButton = (Button) findViewById(R.id.sure_code_button);// 确定按钮
		// Tag "1" marks stage one of onSureClick; it becomes "2" once the typed code matches.
		sureButton.setTag("1");
		userNameEditText = (EditText) findViewById(R.id.username_edittext);// 用户名文本框
		authCodeEditText = (EditText) findViewById(R.id.code_edittext);// 验证码文本框
		passwordEditText = (EditText) findViewById(R.id.pwd_edittext);// 密码文本框
		surePasswordEditText = (EditText) findViewById(R.id.sure_psd_edittext);// 确认密码文本框
		userNameEditText.setText(userNameStr);
	}

	/**
	 * 获取验证码
	 * 
	 * @param v
	 */
	public void onGetAuthCode(View v) {
		if (TextUtils.isEmpty(userNameEditText.getText().toString())) {// 判断用户名非空
			ManagerToast.showToast("请输入帐号");
		} else {
			// Shows "60秒" at once, because the first tick only fires a second later.
			getAuthButton.setText(timeCount + "秒");
			getAuthButton.setEnabled(false);
			isGetAuthCode();// 开始倒计时
			getAuthCode();// 获取验证码
		}
	}

	/**
	 * 获取验证码
	 */
	private void getAuthCode() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", userNameEditText.getText().toString());
		VolleryNetWorkUtils.getInstence().setIndicator(null, this)
				.getStringByPostRequest("SendEmail", map, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
					@Override
					public void onSuccessListener(String data) {
						// The reply is stripped of HTML before parsing; if the JSON fails to
						// parse, only the stack trace is printed and earlier field values stay.
						String dataStr = HTMLSpirit.delHTMLTag(data);// 去除HTML标签
						ManagerLog.LogD("=====》》》");
						try {
							JSONObject json = new JSONObject(dataStr);
							authCode = json.getString("Code");// 获取验证码
							emailStr = json.getString("Email");// 获取邮箱
							userID = json.getInt("userID");
							ManagerToast.showToast("验证码已经发送到："
									+ emailStr + "邮箱");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailerListener() {
						
					}

				});

	}

	/**
	 * 获取验证码按钮倒计时
	 */
	private void isGetAuthCode() {
		// The Handler binds to the calling thread, which is the UI thread here since clicks start
		// the loop.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Each tick re-posts itself while the count stays positive. For example, from 2 it
				// goes to 1, schedules again and shows "1秒"; the next tick reaches 0, resets to 60
				// and re-enables the button.
				timeCount--;
				if (timeCount > 0) {
					isGetAuthCode();
					getAuthButton.setText(timeCount + "秒");
					getAuthButton.setEnabled(false);
				} else {
					timeCount = 60;
					getAuthButton.setText("获取验证码");
					getAuthButton.setEnabled(true);
				}
			}
		}, 1000);
	}

	/**
	 * 确定按钮点击事件
	 * 
	 * @param v
	 */
	public void onSureClick(View v) {
		// A wrong, non-empty code falls through silently, leaving the password fields hidden.
		if (v.getTag()=="1") {// 第一次获取验证码
			if (TextUtils.isEmpty(authCodeEditText.getText().toString())) {
				ManagerToast.showToast("请输入验证码");
			} else if (authCodeEditText.getText().toString().equals(authCode)) {
				v.setTag("2");
				passwordEditText.setVisibility(View.VISIBLE);//密码文本框
				surePasswordEditText.setVisibility(View.VISIBLE);//确认密码文本框
			}
		} else {
			getDatas();
		}
	}

	/**
	 * 校验并提交新密码
	 */
	private void getDatas() {
		String newStr = passwordEditText.getText().toString();
		if (TextUtils.isEmpty(newStr)) {
			ManagerToast.showToast("请输入新密码");
		} else if (newStr.length() < 6 || newStr.length() > 16) {
			ManagerToast.showToast("密码必须在6-16位之间");
		} else {
			String repeatStr = surePasswordEditText.getText().toString();// 重复密码
			if (TextUtils.isEmpty(repeatStr)) {
				ManagerToast.showToast("请确认密码");
			} else if (newStr.equals(repeatStr)) {// 比较新密码与重复密码
				// The new password is sent only after both fields are non-empty and equal.
				update(newStr);
			} else {
				ManagerToast.showToast("两次密码输入不一致,请确认");
			}
		}
	}

	/**
	 * 密码修改
	 * 
	 * @param str
	 */
	private void update(String str) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", userID + "");
		// Only the MD5 hash leaves the device; the id is sent as its decimal string.
		map.put("password", EncryptMD5.MD5(str));
		VolleryNetWorkUtils.getInstence().setIndicator(null, this)
				.getStringByPostRequest("EditPassword", map, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

					@Override
					public void onSuccessListener(String data) {
						// Success is detected by the raw reply containing "true". Clearing
						// authCode then means a later stage-one check cannot match any non-empty
						// typed code.
						if (data.contains("true")) {
							ManagerToast.showToast("密码修改成功");
							authCode="";
						}
					}

					@Override
					public void onFailerListener() {
						
					}
				});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys mirror onRestoreInstanceState, so a recreated screen keeps the code, email,
		// name and id from the earlier reply.
		outState.putString("authCode", authCode);
		outState.putString("Email", emailStr);
		outState.putString("userName", userNameStr);
		outState.putInt("userID", userID);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		authCode = savedInstanceState.getString("authCode");
		emailStr = savedInstanceState.getString("Email");
		userNameStr = savedInstanceState.getString("userName");
		userID = savedInstanceState.getInt("userID");
	}
}
