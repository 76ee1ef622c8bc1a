/*
 * Bridges a broadcast to a Handler. registerAction must be called with the action before anything
 * arrives, and unRegister undoes it on the same Context. Each received intent becomes exactly one
 * message.
 */
package com.brirovia.huaian.controller.reserver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

/**
 * 接收MainApplication发出的新聊天消息广播,转成页面Handler的消息:
 * what=MSG_CHATTING_COUNT, arg1=群ID, arg2=新消息条数
 */
public class ChattingBroadCastReceiver extends BroadcastReceiver {

	public static final int MSG_CHATTING_COUNT = 0x520520;

	private Context mContext;
	private Handler mHandler;

	public ChattingBroadCastReceiver(Context mContext, Handler mHandler) {
		this.mContext = mContext;
		this.mHandler = mHandler;
	}

	public void registerAction(String action) {
		mContext.registerReceiver(this, new IntentFilter(action));
	}

	public void unRegister() {
		mContext.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Message msg = mHandler.obtainMessage(MSG_CHATTING_COUNT);
		// Both extras must be decimal strings. A missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException.
		msg.arg1 = Integer.parseInt(intent.getStringExtra("groupID"));
		msg.arg2 = Integer.parseInt(intent.getStringExtra("chattingCount"));
		mHandler.sendMessage(msg);
	}
}
