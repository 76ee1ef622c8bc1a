/*
 * A text-entry screen that is opened for a result. The caller's request code picks the title, and
 * the typed text goes back under "content" unless the back button was tapped.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;

public class EditActivity extends NBBaseActivity{
	private ImageButton leftButton,rightButton;
	private TextView actionBarTitle;
	private EditText contentEditText;
	private int requestCode;
	/**
	 * mContext must be a FragmentActivity or the cast throws. The same requestCode is sent both as
	 * the extra and as the result request code.
	 */
	public static void startActivityForResults(Context mContext,int requestCode) {
		Intent mIntent = new Intent(mContext,EditActivity.class);
		mIntent.putExtra("requestCode", requestCode);
		((FragmentActivity)mContext).startActivityForResult(mIntent, requestCode);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_layout);
		// If the extra is missing this gives 0, which falls through to the third title.
		requestCode = getIntent().getIntExtra("requestCode", 0);
		initViews();
	}

	private void initViews() {
		leftButton = (ImageButton)findViewById(R.id.btn_back);
		rightButton = (ImageButton)findViewById(R.id.btn_enter);
		
		actionBarTitle = (TextView)findViewById(R.id.tv_title);
		// Only 1 and 2 have their own titles; any other value, such as 0 or 3, shows the third.
		actionBarTitle.setText(requestCode ==1 ?"月记内容" : (requestCode ==2 ? "图片说明" :"感受问题"));
		leftButton.setImageResource(R.drawable.icon_action_bar_cancel);
		rightButton.setImageResource(R.drawable.icon_action_bar_cancel);
		 
		contentEditText = (EditText)findViewById(R.id.content_edittext);
		
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Releasing the hardware back key is consumed here, so the screen can only be left through
		// the action bar buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	public void onActionBarClick(View v) {
		// Any other clicked view, such as btn_enter, returns the text; btn_back finishes without
		// setResult, so the caller gets RESULT_CANCELED.
		if (v.getId() != R.id.btn_back)
		{
			Intent mIntent = new Intent();
			mIntent.putExtra("content", contentEditText.getText().toString());
			setResult(RESULT_OK, mIntent);
		}
		finish();
	}

}
