/*
 * Shows a short toast with MainApplication's context, so callers need no Context of their own.
 */
package com.brirovia.huaian.utils;

import android.widget.Toast;

import com.brirovia.huaian.controller.application.MainApplication;

/**
 * 全局Toast提示
 */
public class ManagerToast {

	public static void showToast(String text) {
		Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
	}
}
