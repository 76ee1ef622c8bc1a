/*
 * Recomputes the shared connectivity flag on each broadcast it receives.
 */
package com.brirovia.huaian.controller.reserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brirovia.huaian.controller.application.MainApplication;

/**
 * 监听网络变化(android.net.conn.CONNECTIVITY_CHANGE),更新MainApplication.isNetworkConnection
 */
public class MonitorNetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// True only when an active network exists and reports connected. No active network gives
		// null, and so false.
		MainApplication.isNetworkConnection = info != null && info.isConnected();
	}
}
