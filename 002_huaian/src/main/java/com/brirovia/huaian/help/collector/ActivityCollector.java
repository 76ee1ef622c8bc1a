/*
 * Holds a static list that activities are added to and removed from, so finishAll can finish every
 * listed activity not already finishing. finishAll leaves the list itself unchanged.
 */
package com.brirovia.huaian.help.collector;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理所有活动,退出登录时一起关闭
 */
public class ActivityCollector {

	public static List<Activity> activities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
