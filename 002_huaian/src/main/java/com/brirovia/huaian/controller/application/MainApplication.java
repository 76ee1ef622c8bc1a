/*
 * Sets up process-wide services when the app starts and holds shared static state for the rest of
 * the app. onCreate initializes the map SDK, the LitePal database and the image loader, and
 * registers a connectivity receiver. The static counters and lists act as a shared in-memory
 * store. For chat, startSocket must run before initSocket; the socket's read handler turns JSON
 * count messages into a broadcast intent. Volley requests go through a queue that is created on
 * first use, and update checks go to the Baidu auto-update SDK.
 */
package com.brirovia.huaian.controller.application;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.frontia.FrontiaApplication;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.brirovia.huaian.controller.reserver.MonitorNetworkReceiver;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.SocketThread;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.CourseUtils;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.ManagerNoticeUtils;
import com.brirovia.huaian.utils.NelpUtils;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.UserInfoUtils;
import com.brirovia.huaian.utils.WeeklyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;
import org.litepal.tablemanager.Connector;

/**
 * 全应用程序
 */

public class MainApplication extends FrontiaApplication {
	/**
	 * Assigned in onCreate and returned by getInstance, so it is null until the application has
	 * been created.
	 */
	private static MainApplication mMainApplication;
	public static SQLiteDatabase database;
	/**
	 * Default tag for Volley requests: it is used when no tag or an empty tag is given, and
	 * callers can pass it to cancelPendingRequests.
	 */
	public static final String TAG = "VolleryShiXiLa";
	public static String UID;
	public static String ChannelID;
	/**
	 * 当前用户信息
	 */
	public static UserInfoUtils mCurrentUserInfoUtils = new UserInfoUtils();

	/**
	 * Created in onCreate just before registration; unRegister checks it for null before
	 * unregistering.
	 */
	public MonitorNetworkReceiver mMonitorNetworkReceiver;

	public static boolean isNetworkConnection = true;

	public static long weeklyCount = 0;
	public static long chattingCount = 0;
	public static long noticeCount = 0;
	public static long nelpCount = 0;
	public static long newsCount = 0;
	public static long notifactionCount = 0;// 邀请码 通知信息
	public static int groupNum = 0;

	public static int groupApplyNum = 0;
	public static int groupIDMax = 0; // 最大群ID

	/**
	 * Plain shared ArrayLists with no synchronization in this class, readable and writable from
	 * any caller.
	 */
	public static List<WeeklyUtils> weeklyDatas = new ArrayList<WeeklyUtils>();
	public static List<NoticeUtils> noticeDatas = new ArrayList<NoticeUtils>();
	public static List<NelpUtils> nelpDatas = new ArrayList<NelpUtils>();
	public static List<GroupUtils> chattingDatas = new ArrayList<GroupUtils>();
	public static List<GroupUtils> groupDatas = new ArrayList<GroupUtils>();
	public static List<ManagerNoticeUtils> applyDatas = new ArrayList<ManagerNoticeUtils>();
	public static List<ManagerNoticeUtils> groupNoticeDatas = new ArrayList<ManagerNoticeUtils>();
	public static List<CourseUtils> courseDatas = new ArrayList<CourseUtils>();
	public static List<String> tags = new ArrayList<String>();
	private static Context mContext;
	// 判断是否完善用户信息
	public static boolean isUpdateUserInfo = false;
	public boolean isLogin = false;
	public static List<Map<String, String>> groupUtilsData = new ArrayList<Map<String, String>>();

	public static boolean isStudent = true;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(this);
		LitePalApplication.initLitePalApplication(this);
		// Must follow the LitePal init on the line above, because Connector relies on the context
		// that call stores.
		database = Connector.getDatabase();
		mMainApplication = this;
		ManagerLog.LogI("--->>>MainApplication onCreate");
		// getRequestQueue builds its queue from this context, so the queue must not be requested
		// before onCreate has run.
		mContext = getApplicationContext();

		mMonitorNetworkReceiver = new MonitorNetworkReceiver();
		registerReceiver();
		// LIFO loads the most recently requested images first. The disk cache cap is 50 * 1024 *
		// 1024 = 52,428,800 bytes, and cached files are named by an MD5 of the image key.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY).denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator()).diskCacheSize(50 * 1024 * 1024) // 50M
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();

		// 将配置信息应用于ImageLoader
		ImageLoader.getInstance().init(config);
	}

	// //////////////////////////////聊天/////////////////////////////////////////////////
	private static SocketThread mSocketThread = null;

	/**
	 * Creates and starts the socket thread on the first call and returns that same instance later.
	 * If a NullPointerException is caught, it returns null; when the field was never set, the next
	 * call tries again.
	 */
	public static SocketThread startSocket() {
		if (mSocketThread == null) {
			try {
				// Socket接收连接服务器的ip,端口号
				mSocketThread = new SocketThread(FinalClass.SOCKETIP.split(":")[0], FinalClass.SOCKETPORT);
				mSocketThread.start();
			} catch (NullPointerException e) {
				e.printStackTrace();
				return null;
			}
		}
		return mSocketThread;
	}

	/**
	 * Does nothing unless startSocket has already created the thread. The read setup and
	 * getMessage run on a new thread, off the caller's thread.
	 */
	public void initSocket() {
		if (mSocketThread != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The handler is attached before reading starts, so incoming messages reach
					// mHandler.
					mSocketThread.initReadHandler(mHandler);
					mSocketThread.getMessage();
				}
			}).start();
		}
	}

	public void unRegister() {
		if (mMonitorNetworkReceiver != null) {
			unregisterReceiver(mMonitorNetworkReceiver);
		}
	}

	private Intent mIntent = new Intent("com.brirovia.huaian.controller.chatting_broad_cast_receiver");
	/**
	 * Built without a Looper argument while the application is constructed, so it binds to that
	 * thread's looper and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 153:
				ManagerLog.LogD("收到返回信息====》");

				// If parsing fails, keys may be missing from the map, and the extras below are
				// then null.
				Map<String, String> map = getCountInfo(msg.obj.toString());
				// The same Intent is reused for every message, and each message overwrites its
				// extras.
				mIntent.putExtra("chattingCount", map.get("chatting_count"));
				mIntent.putExtra("groupID", map.get("chatting_id"));
				sendBroadcast(mIntent);
				break;

			default:
				break;
			}
		}

	};

	/**
	 * For {"Count":3,"GroupID":"12"}, this gives chatting_count "3" and chatting_id "12", because
	 * getString also turns numbers into text. A null result gives an empty map. A JSON error keeps
	 * any keys added before it, so a message without GroupID yields only chatting_count.
	 */
	public static Map<String, String> getCountInfo(String result) {
		Map<String, String> map = new HashMap<String, String>();
		if (result != null) {
			try {
				JSONObject object = new JSONObject(result);
				map.put("chatting_count", object.getString("Count"));
				map.put("chatting_id", object.getString("GroupID"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return map;
	}

	public static Context getContext() {
		return mContext;
	}

	public static synchronized MainApplication getInstance() {
		return mMainApplication;
	}

	/**
	 * 注册网络监听广播
	 */
	private void registerReceiver() {
		IntentFilter mIntentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(mMonitorNetworkReceiver, mIntentFilter);
	}

	// volley
	private RequestQueue mRequestQueue;
	public static long startTime = 0;
	public static long stopTime = 0;

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getContext());
		}

		return mRequestQueue;
	}

	/**
	 * A null or empty tag is replaced with TAG before the request is queued, and the queue is
	 * created if needed.
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// set the default tag if tag is empty
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);

		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		addToRequestQueue(req, TAG);
	}

	/**
	 * If the queue was never created, no requests exist, so there is nothing to cancel.
	 */
	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	/**
	 * 版本更新
	 *
	 */
	public static void getNewVersion(Activity mActivity, UICheckUpdateCallback mCallback) {
		// Hands the update check to the SDK, which shows its own UI and reports back through the
		// callback.
		BDAutoUpdateSDK.uiUpdateAction(mActivity,
				mCallback);
	}

}
