/*
 * Looks up a string meta-data value on the app's own application element by key. Gives null when
 * there is no meta-data bundle, no such key, or no such package. getString also gives null when
 * the value isn't a string.
 */
package com.brirovia.huaian.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

/**
 * 读取AndroidManifest.xml里application的meta-data
 */
public class Utils {

	public static String getMetaValue(Context context, String metaKey) {
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			return ai.metaData == null ? null : ai.metaData.getString(metaKey);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}
