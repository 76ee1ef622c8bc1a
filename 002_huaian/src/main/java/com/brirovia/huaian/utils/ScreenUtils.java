/*
 * Returns the display density scale, so px = dp × density; for example, 2.0 on a 320 dpi screen.
 */
package com.brirovia.huaian.utils;

import android.content.Context;

/**
 * 屏幕工具
 */
public class ScreenUtils {

	/**
	 * 屏幕密度(dp与px的比例)
	 */
	public static float getScreenDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
