/*
 * Shows a group chat: message history is fetched over HTTP by getDatas and merged into the list
 * behind the adapter, and new messages go out over a socket thread. getDatas is called from three
 * places: initViews for the first page, onRefresh for older history, and mHandler when the
 * broadcast receiver reports new messages. maxMsgID and minMsgID hold the newest and oldest
 * message ids seen so far and decide which id each request starts from. mHandler is shared with
 * the receiver and the socket thread, and the receiver sits in a static field that is registered
 * in onResume and released in onStop.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.adapter.MessageAdapter;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.fragments.ChattingFragment;
import com.brirovia.huaian.controller.reserver.ChattingBroadCastReceiver;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.SocketThread;
import com.brirovia.huaian.help.enums.MessageType;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.DateUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.MessageUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 即时通讯
 * 
 */
public class IMActivity extends NBBaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private MessageAdapter mMessageAdapter;
	private SocketThread mSocketThread;
	/**
	 * 下拉刷新
	 */
	private SwipeRefreshLayout mSwipeRefreshWidget;
	/**
	 * Number of messages to fetch for the first page; initViews raises it to at least 15.
	 */
	private int count;
	/**
	 * Backing list of the adapter, changed in place by getDatas and onSendMessage, so the adapter
	 * always sees the same list.
	 */
	private List<MessageUtils> datas;
	/**
	 * 本次加载的信息条数
	 */
	private int index = 0;
	/**
	 * 发送内容输入框
	 */
	private EditText sendEditText;
	private int groupID;// 群组的id
	private String groupName;// 保存群组的名称
	private ListView mListView;
	/**
	 * 获取最大的Msg的id号
	 */
	private int maxMsgID = 0;
	/**
	 * 代表最小索引
	 */
	private int minMsgID = 0;// 最小的id号
	/**
	 * Static: onResume creates and registers a receiver only while the field is null, and onStop
	 * unregisters it and sets it back to null.
	 */
	public static ChattingBroadCastReceiver mCastReceiver;
	private ChattingFragment mChattingFragment = ChattingFragment
			.newInstance();

	/**
	 * mContext must be a FragmentActivity or the cast throws ClassCastException; the extras are
	 * read back in onCreate.
	 */
	public static void startActivity(Context mContext, int groupID,
			int requestCode, int count, String groupName, int groupType) {
		Intent mIntent = new Intent(mContext, IMActivity.class);
		mIntent.putExtra("groupID", groupID);

		mIntent.putExtra("groupType", groupType);// save the type of group
		mIntent.putExtra("count", count);
		mIntent.putExtra("groupName", groupName);
		((FragmentActivity) mContext).startActivityForResult(mIntent,
				requestCode);
	}

	// actionbar的返回按钮
	private ImageButton leftButton;
	// 标题
	private TextView titleTextView;
	private ImageButton rightButton;

	private int groupType;// save the type of group

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_layout);
		// Missing extras fall back to 0 for groupID and count, null for groupName and -1 for
		// groupType.
		groupID = getIntent().getIntExtra("groupID", 0);
		count = getIntent().getIntExtra("count", 0);
		groupName = getIntent().getStringExtra("groupName");
		groupType = getIntent().getIntExtra("groupType", -1);
		// Runs after the extras are read because it puts groupName in the title.
		initActionBar();
		initViews();
	}

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		rightButton = (ImageButton) findViewById(R.id.btn_enter);
		titleTextView.setText(groupName);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		rightButton.setImageResource(R.drawable.icon_actionbar_group_info);
	}

	/**
	 * The back button returns RESULT_OK with the groupID; any other action bar button opens group
	 * info with request code 101, whose result onActivityResult handles.
	 */
	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			Intent mIntent = new Intent();
			mIntent.putExtra("groupID", groupID);
			setResult(RESULT_OK, mIntent);
			finish();
		} else {
			GroupInfoActivity.startActivity(IMActivity.this, groupID, 101,
					groupType);
		}
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		datas = new ArrayList<MessageUtils>();
		mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swiperefreshlayout);
		mListView = (ListView) findViewById(R.id.main_listview);
		// 设置下拉的颜色
		mSwipeRefreshWidget.setColorScheme(R.color.theme_color, R.color.red,
				R.color.yellow, R.color.green);
		sendEditText = (EditText) findViewById(R.id.message_edittext);

		mMessageAdapter = new MessageAdapter(datas, this);
		mListView.setAdapter(mMessageAdapter);
		mSwipeRefreshWidget.setOnRefreshListener(this);
		// The first page has at least 15 messages: a count of 3 becomes 15, while a count of 40
		// stays 40.
		if (count < 15) {
			count = 15;

		}
		// With isLoad false and status 0, the request starts from maxMsgID, which is still 0 here,
		// and the results are prepended.
		getDatas(count, false, 0);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCastReceiver == null) {
			mCastReceiver = new ChattingBroadCastReceiver(this, mHandler);
			mCastReceiver
					.registerAction("com.brirovia.huaian.controller.chatting_broad_cast_receiver");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStop() {
		super.onStop();
		if (mCastReceiver != null) {
			mCastReceiver.unRegister();
			mCastReceiver = null;
		}
	}

	/**
	 * Passed to updateList2 on back: 11 for GROUP_TYPE_ONE groups, otherwise it is set to 12 and
	 * stays 12.
	 */
	private int requestCode = 11;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 151:

				// arg1 counts reconnect attempts: from 10 on, only a toast is shown after a
				// one-second delay; below 10, the text in obj is sent again through the socket
				// thread that onSendMessage set.
				if (msg.arg1 >= 10) {
					mHandler.postDelayed(new Runnable() {
						public void run() {
							ManagerToast.showToast("重新登录失败,请稍后再试。");
						}
					}, 1000);
				} else {
					ManagerToast.showToast("您已处于离线状态,正在重新登录！");
					mSocketThread.Send(msg.obj.toString());
				}

				break;

			case 152:
				ManagerLog.LogD("发送成功");
				break;

			// arg2 holds the number of new messages; status 1 fetches them from maxMsgID and
			// appends them at the end of the list.
			case ChattingBroadCastReceiver.MSG_CHATTING_COUNT:

				int chattingCount = msg.arg2;
				getDatas(chattingCount, false, 1);
				break;

			default:
				break;
			}
		};
	};

	/**
	 * 返回
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(groupType == FinalClass.GROUP_TYPE_ONE){
				mChattingFragment.updateList2(groupID, requestCode);
			}else{
				requestCode = 12;
				mChattingFragment.updateList2(groupID, requestCode);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onRefresh() {
		refresh();
	}

	/**
	 * Ends a pull-to-refresh. index is the number of messages the last load prepended, so
	 * selecting it keeps the former top message in view. For example, 20 older messages at
	 * positions 0 to 19 put the old first message at 20.
	 */
	private final Runnable mRefreshDone = new Runnable() {
		public void run() {
			mSwipeRefreshWidget.setRefreshing(false);
			mMessageAdapter.notifyDataSetChanged();
			mListView.setSelection(index);
		}
	};

	private void refresh() {
		// Pull-down loads up to 20 older messages, starting from minMsgID.
		getDatas(20, true, 2);
	}

	/**
	 * 获取数据
	 */
	private void getDatas(int count, final boolean isLoad, final int status) {

		// Reset so that index counts only the messages of this response.
		index = 0;
		Map<String, String> map = new HashMap<String, String>();
		map.put("groupID", groupID + "");
		map.put("count", count + "");
		// History loads start from the smallest id seen; first and broadcast loads start from the
		// largest.
		if (isLoad) {
			map.put("chattingID", minMsgID + "");
		} else {
			map.put("chattingID", maxMsgID + "");
		}
		// status 1 代表需要消息的广播 2代表刷新 0代表正常的显示
		if (status == 1) {
			map.put("State", "2");
		} else {
			map.put("State", "1");
		}
		ManagerLog.LogD("最大的ID==" + maxMsgID);
		VolleryNetWorkUtils.getInstence().setIndicator(null, this)
				.getStringByPostRequest("GetChattingRecords", map, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

					@Override
					public void onSuccessListener(String data) {
						String tempDatas = HTMLSpirit.delHTMLTag(data);
						ManagerLog.LogD("返回的数据---》" + tempDatas);
						// A reply without "ID" counts as no data or an error and leaves the list
						// unchanged.
						if (tempDatas.contains("ID")) {
							Type listType = new TypeToken<LinkedList<MessageUtils>>() {
							}.getType();
							LinkedList<MessageUtils> listDatas = new Gson()
									.fromJson(tempDatas, listType);
							Iterator<MessageUtils> iterator = listDatas
									.iterator();
							while (iterator.hasNext()) {
								MessageUtils msg = iterator.next();

								// Trace starting with both ids at 0, then ids 40 and 38: 40 sets
								// max to 40 and, because min is still 0, also sets min to 40; 38
								// then lowers min to 38. Without this seed, min would stay 0.
								if (msg.getID() > maxMsgID) {
									maxMsgID = msg.getID();
									if (minMsgID == 0) {
										minMsgID = maxMsgID;
									}
								}
								if (msg.getID() < minMsgID) {
									minMsgID = msg.getID();
								}
								// Messages whose user name matches the signed-in user are drawn as
								// the user's own.
								if (MainApplication.mCurrentUserInfoUtils
										.getUserName()
										.equals(msg.getUserName())) {
									msg.setMsgType(MessageType.ME);
								} else {
									msg.setMsgType(MessageType.OTHER);
								}
								// Counts every parsed message, including own messages that are
								// skipped below for status 1.
								index++;
								// First and history loads insert each message at the head, so the
								// last message of the response ends up on top. Broadcast fetches
								// append at the end and leave out own messages, which
								// onSendMessage has already added locally.
								if (status != 1) {
									datas.add(0, msg);
								} else {
									if (!MainApplication.mCurrentUserInfoUtils
											.getUserName().equals(
													msg.getUserName())) {
										datas.add(msg);
									}
								}
							}
							mMessageAdapter.notifyDataSetChanged();
							// After a broadcast fetch the list scrolls to the newest message.
							if (status == 1) {
								mListView.setSelection(datas.size() - 1);
							}
						} else {
							ManagerLog.LogD("没有了或者请求错误");
						}

						// For a pull-to-refresh, any pending mRefreshDone is replaced and runs
						// after 1.5 seconds, even when no data came back, so the spinner stops.
						if (isLoad) {
							mHandler.removeCallbacks(mRefreshDone);
							mHandler.postDelayed(mRefreshDone, 1500);
						}
					}

					@Override
					public void onFailerListener() {
						if (isLoad) {
							// On failure the spinner is stopped at once.
							mHandler.post(mRefreshDone);
						}
					}
				});
	}

	/**
	 * 发送
	 * 
	 * @param v
	 */
	public void onSendMessage(View v) {
		String sendStr = sendEditText.getText().toString();
		if (TextUtils.isEmpty(sendStr)) {
			ManagerToast.showToast("发送信息不能为空");
		} else {
			MessageUtils msg = new MessageUtils();
			msg.setUserID(MainApplication.mCurrentUserInfoUtils.getID());
			msg.setNickName(MainApplication.mCurrentUserInfoUtils.getNickName());
			msg.setMsgType(MessageType.ME);
			msg.setMsgContent(sendStr);
			msg.setMsgShowTime(false);
			msg.setMsgTime(DateUtils.getCurDateStr());
			msg.setGroupID(groupID);
			msg.setUserPic(MainApplication.mCurrentUserInfoUtils
					.getUserImageUrl());
			msg.setLastID(maxMsgID);
			msg.setUserName(MainApplication.mCurrentUserInfoUtils.getUserName());
			// The message is shown locally before it is sent; this is why broadcast fetches skip
			// the user's own messages.
			datas.add(msg);
			// The socket thread is taken from MainApplication on every send and given mHandler,
			// the same handler that acts on codes 151 and 152.
			mSocketThread = MainApplication.startSocket();
			mSocketThread.initHandler(mHandler);
			mSocketThread.Send(msg.sendMsgStr());
			mMessageAdapter.notifyDataSetChanged();
			sendEditText.setText("");
			// Scrolls to the end so the message just sent is visible.
			mListView.setSelection(datas.size());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from group info: passes on its groupID (the current one if absent) and its delete
		// flag to the caller, then closes this chat.
		if (resultCode == RESULT_OK && requestCode == 101) {

			Intent mIntent = new Intent();
			mIntent.putExtra("groupID", data.getIntExtra("groupID", groupID));
			mIntent.putExtra("delete", data.getBooleanExtra("delete", false));
			setResult(resultCode, mIntent);
			finish();
		}

	}
}
