/*
 * Adds the activity to ActivityCollector after the framework's onCreate and removes it after
 * onDestroy, so the collector holds a screen only between those two callbacks.
 */
package com.brirovia.huaian.controller.basecontroller;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.brirovia.huaian.help.collector.ActivityCollector;

/**
 * 所有页面的基类:登记到ActivityCollector,便于退出登录时全部关闭
 */
public class NBBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeActivity(this);
	}
}
