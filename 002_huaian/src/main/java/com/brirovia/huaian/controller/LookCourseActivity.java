/*
 * Shows the current user's internship course schedule as a list. onCreate loads the layout, sets
 * up the action bar, binds an adapter to an empty list, then posts a "PracticeClass" request with
 * the user id. A successful reply has its HTML tags stripped and, unless it reads "true", is
 * parsed by Gson into course items. Those items are added to the shared list and the adapter is
 * refreshed.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.adapter.CourseAdapter;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.CourseUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 实习课程安排
 */
public class LookCourseActivity extends NBBaseActivity {
	private ImageButton leftButton;
	private TextView titleTextView;
	private ListView mCourseList;
	private List<CourseUtils> mList;
	private CourseAdapter mAdapter;
	private static final String TAG = "LookCourseActivity";

	/**
	 * The context is cast to FragmentActivity, so callers must pass one; any other context throws
	 * ClassCastException.
	 */
	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, LookCourseActivity.class);
		((FragmentActivity) mContext).startActivity(mIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.look_course_layout);
		initActionBar();
		// initViews must run before initData, because the network callback adds to mList and
		// notifies mAdapter, which are null until then.
		initViews();
		initData();
	}

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("实习课程");
	}

	public void onActionBarClick(View v) {
		switch (v.getId()) {
		// Only the back button is handled; clicks from any other view fall through to the default
		// case and do nothing.
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initViews() {
		mList = new ArrayList<CourseUtils>();
		mCourseList = (ListView) findViewById(R.id.course_listView);
		mAdapter = new CourseAdapter(this, mList);
		mCourseList.setAdapter(mAdapter);

	}

	/**
	 * 请求实习课程
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		// Appending "" turns the id into a string whatever its type.
		map.put("userId", MainApplication.mCurrentUserInfoUtils.getID() + "");
		VolleryNetWorkUtils.getInstence()
				.getStringByPostRequest("PracticeClass", map, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

					@Override
					public void onSuccessListener(String data) {
						String datas = HTMLSpirit.delHTMLTag(data);
						ManagerLog.LogD("====datas===>" + datas);
						// A body of exactly "true" means there are no courses; anything else is
						// parsed as a JSON array of CourseUtils.
						if (!"true".equals(datas)) {
							Type listType = new TypeToken<List<CourseUtils>>() {
							}.getType();
							List<CourseUtils> listDatas = new Gson().fromJson(
									datas, listType);

							// Items are appended, not swapped in, so the adapter keeps the same
							// list instance it was given.
							for (int i = 0; i < listDatas.size(); i++) {
								mList.add(listDatas.get(i));
							}
							mAdapter.notifyDataSetChanged();
							ManagerLog.LogD("====mList11===>" + mList.size());
						} else {
							ManagerLog.LogD(TAG + "：" + "没有课程安排");
						}

					}

					@Override
					public void onFailerListener() {
						// Failure is only logged, so the list stays empty.
						ManagerLog.LogD(TAG + "请求异常");
					}
				});
	}
}
