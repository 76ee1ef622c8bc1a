/*
 * Builds a loading dialog from the loading_dialog_view layout, with its image running
 * dialog_load_animation and its text showing msg. The dialog is returned unshown, and back presses
 * and outside taps can't cancel it, so the caller must show it and later dismiss it.
 */
package com.brirovia.huaian.controller.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;

/**
 * 带旋转图片和提示文字的加载对话框
 */
public class MyProgressDialogNotic {

	public static Dialog createLoadingDialog(Context context, String msg) {
		View view = LayoutInflater.from(context).inflate(R.layout.loading_dialog_view, null);
		ImageView img = (ImageView) view.findViewById(R.id.img);
		TextView tipTextView = (TextView) view.findViewById(R.id.tipTextView);
		img.startAnimation(AnimationUtils.loadAnimation(context, R.anim.dialog_load_animation));
		tipTextView.setText(msg);
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);
		loadingDialog.setCancelable(false);
		loadingDialog.setContentView(view);
		return loadingDialog;
	}
}
