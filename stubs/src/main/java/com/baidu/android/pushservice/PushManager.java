// Stand-in for Baidu push (com.baidu.android.pushservice), not served by any registry: keeps the api key and the tags it was given; sends nothing.
package com.baidu.android.pushservice;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;

public class PushManager {
	public static String apiKey;
	public static final List<String> tags = new ArrayList<String>();

	public static void startWork(Context context, int loginType, String key) {
		apiKey = key;
	}

	public static void setTags(Context context, List<String> list) {
		for (String tag : list) {
			if (!tags.contains(tag)) {
				tags.add(tag);
			}
		}
	}

	public static void delTags(Context context, List<String> list) {
		tags.removeAll(list);
	}
}
