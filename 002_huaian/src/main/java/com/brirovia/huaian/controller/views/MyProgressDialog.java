/*
 * A dialog whose content is fixed to the progress layout in its constructor. theme is passed
 * straight to the platform Dialog, and instence only wraps that constructor.
 */
package com.brirovia.huaian.controller.views;

import android.app.Dialog;
import android.content.Context;

import com.brirovia.huaian.controller.R;

/**
 * 请求网络时的等待对话框
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.progress_dialog_layout);
	}

	public static MyProgressDialog instence(Context context, int theme) {
		return new MyProgressDialog(context, theme);
	}
}
