/*
 * Shows a spinner by adding itself to an activity's content frame, centred, and hides it by
 * removing itself.
 */
package com.brirovia.huaian.controller.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 加载中的菊花控件，盖在界面中央显示
 */
public class IndicatorView extends ProgressBar {
	/** 上次显示时盖住的控件 */
	private View mTarget;

	public IndicatorView(Context context) {
		super(context);
	}

	/**
	 * @param drawable 转动的图片
	 */
	public IndicatorView(Context context, Drawable drawable) {
		super(context);
		setIndeterminateDrawable(drawable);
	}

	/**
	 * 显示在target所在界面(Activity)的中央
	 */
	public void show(View target) {
		mTarget = target;
		// Adding only when there is no parent lets show be called repeatedly, since a view that
		// already has a parent cannot be added again.
		if (getParent() == null) {
			// The target's Context must be an Activity, or this cast fails.
			FrameLayout content = (FrameLayout) ((Activity) target.getContext()).findViewById(android.R.id.content);
			content.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		}
	}

	/**
	 * 再次显示在上次的界面之上
	 */
	public void show() {
		// Needs an earlier show(View) call to have set mTarget.
		show(mTarget);
	}

	public void dismiss() {
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
	}
}
