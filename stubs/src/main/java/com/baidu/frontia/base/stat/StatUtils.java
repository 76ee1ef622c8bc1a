// Stand-in for Baidu Frontia SDK's com.baidu.frontia.base.stat.StatUtils (statistics service): logs the record.
package com.baidu.frontia.base.stat;

import android.content.Context;
import android.util.Log;

public class StatUtils {

    public static void insertBehavior(Context context, String id, int errorCode, String description, String message, long startTime) {
        Log.i("StatUtils", id + " " + errorCode + " " + description + " " + message + " "
                + (System.currentTimeMillis() - startTime) + "ms");
    }
}
