/*
 * Reads the version name and code of the app's own package through PackageManager.
 * NameNotFoundException is rethrown as a RuntimeException, so callers need no try block.
 * getAppPackage returns the package name directly.
 */
package com.brirovia.huaian.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 应用版本信息
 */
public class AppUtils {

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (NameNotFoundException e) {
			throw new RuntimeException(e);// 自己的包一定存在
		}
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	public static int getVersionCode(Context context) {
		return getPackageInfo(context).versionCode;
	}

	public static String getAppPackage(Context context) {
		return context.getPackageName();
	}
}
