/*
 * Shows an account-management screen: other code opens it through the static startActivity helper,
 * onCreate inflates the layout and fills the action bar and the current user's name, and the click
 * handlers either close it or open the password update screen.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;

public class ManagerAccountsActivity extends NBBaseActivity{
	
	private ImageButton leftButton;
	private TextView titleTextView,accoutsTextView;
	public static void startActivity(Context mContext)
	{
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, ManagerAccountsActivity.class);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_accounts_layout);
		// Must run after setContentView, since the views it looks up exist only once the layout is
		// inflated.
		initActionBar();
	}
	private void initActionBar()
	{
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("账号管理");
		accoutsTextView = (TextView) findViewById(R.id.accounts2_textview);
		// The shared user info must already be set before this screen opens.
		accoutsTextView.setText(MainApplication.mCurrentUserInfoUtils.getUserName());
	}
	
	public void onActionBarClick(View v){
		// Only the back button finishes the screen; clicks from other views do nothing.
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	
	public void onSettingClick(View v){
		// This screen stays on the stack, so going back from the password screen returns here.
		UpdatePasswordActivity.startActivity(this);
	}
}
