/*
 * Lets the user write a notice for one of their groups, preview it or send it, and keeps an unsent
 * draft across pauses. Group choices live in the shared MainApplication.groupUtilsData list of
 * maps. getGroupIDAndName sends MainApplication.groupIDMax to the server, appends the returned
 * groups and raises that maximum, while the spinner copies the picked group's ID and name into
 * currentID and groupName. Sending posts the form to "SendNoticeV2" and, on a reply containing
 * "ID", returns the completed NoticeUtils to the caller with RESULT_OK. onPause writes or clears
 * the draft in the "sendNotice_file" preferences and onResume restores it, with isSend deciding
 * which.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.MyProgressDialogNotic;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 编辑公告
 * 
 */
public class EditNoticeActivity extends NBBaseActivity {

	private FragmentManager manager;
	private LinearLayout layout;
	private TextView titleTextView;
	private ImageButton leftButton;
	private EditText titleEditText;
	private EditText contentEditText;
	private Spinner mSpinner;
	private SimpleAdapter adapter;
	private String currentID;
	private String groupName;
	private boolean isSend=false;
	/**
	 * The context must be a FragmentActivity, since the result comes back through its
	 * startActivityForResult under the given request code.
	 */
	public static void startActivity(Context mContext, int requestCode) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, EditNoticeActivity.class);
		((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_notice_layout);
		initActionBar();
		// The group request is issued before initViews builds the adapter; its callback refreshes
		// the list and resets the current group only when the adapter already exists.
		getGroupIDAndName();
		initViews();

	}

	private Dialog progressDialog;
	/**
	 * Receives the spinner position in arg1 and applies it again with animation, so every
	 * selection event is followed by a queued re-selection of the same row.
	 */
	@SuppressLint("HandlerLeak")
	private Handler selectGroupHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			mSpinner.setSelection(msg.arg1, true);
		};
	};

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_cancel);
		titleTextView.setText("写公告");
	}

	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}

	private void initViews() {
		manager = getSupportFragmentManager();
		mSpinner = (Spinner) findViewById(R.id.to_spinner);
		titleEditText = (EditText) findViewById(R.id.title_edittext);
		contentEditText = (EditText) findViewById(R.id.content_edittext);
		adapter = new SimpleAdapter(this, MainApplication.groupUtilsData, R.layout.spinner_item_layout,
				new String[] { "GroupName" }, new int[] { R.id.spinner_textview });
		adapter.setDropDownViewResource(R.layout.spinner_item_layout);
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Message msg = selectGroupHandler.obtainMessage();

				// groupUtilsData is also the adapter's data, so position indexes the same map the
				// spinner row displays.
				currentID = MainApplication.groupUtilsData.get(position).get("ID");
				groupName = MainApplication.groupUtilsData.get(position).get("GroupName");
				msg.arg1 = position;
				msg.sendToTarget();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mSpinner.setSelection(0, true);
	}

	private void getGroupIDAndName() {
		Map<String, String> map = new HashMap<String, String>();
		// The highest known group ID is sent with the user ID. Every group in the reply is
		// appended to the shared list, and groupIDMax rises to the largest ID seen, e.g. from 5 to
		// 8 for a reply with group IDs 6 and 8.
		map.put("GroupId", MainApplication.groupIDMax+"");
		map.put("UserId", MainApplication.mCurrentUserInfoUtils.getID() + "");
		VolleryNetWorkUtils.getInstence().getStringByPostRequest("SelectGroupByUserId", map, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

					@Override
					public void onSuccessListener(String data) {
						String datas = HTMLSpirit.delHTMLTag(data);
						ManagerLog.LogD("==得到的群信息=>>>" + datas);
						// A reply without the text "ID" is treated as holding no groups and is
						// only logged.
						if (datas.contains("ID")) {
							Type listType = new TypeToken<LinkedList<GroupUtils>>() {
							}.getType();
							Gson gson = new Gson();
							LinkedList<GroupUtils> listDats = gson.fromJson(datas, listType);
							Iterator<GroupUtils> iterator = listDats.iterator();
							while (iterator.hasNext()) {
								GroupUtils mGroupUtils = iterator.next();
								Map<String, String> map = new HashMap<String, String>();
								if (mGroupUtils.getGroupID() > MainApplication.groupIDMax) {
									MainApplication.groupIDMax = mGroupUtils.getGroupID();
								}
								map.put("ID", mGroupUtils.getGroupID() + "");
								map.put("GroupName", mGroupUtils.getGroupName() + "");
								MainApplication.groupUtilsData.add(map);
							}
							// After appending, the first group in the list becomes the current
							// one, whether or not the user had already picked another.
							if (adapter != null) {
								currentID = MainApplication.groupUtilsData.get(0).get("ID");
								groupName = MainApplication.groupUtilsData.get(0).get("GroupName");
								adapter.notifyDataSetChanged();
							}
						} else {
							ManagerLog.LogD("===>>>" + datas);
						}

					}

					@Override
					public void onFailerListener() {
					}
				});
	}

	/**
	 * 发送(预览)公告
	 * 
	 * @param v
	 */
	public void onAction(View v) {
		// send_button sends; any other view wired here opens the preview, which needs both title
		// and content and receives the current groupName.
		if (v.getId() == R.id.send_button) {
			// 发送
			setDatas();
		} else {
			// 预览
			String content = contentEditText.getText().toString();
			String title = titleEditText.getText().toString();
			if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
				SendNoticceActivity.startActivity(this, groupName, title, content);
			} else {
				ManagerToast.showToast("请先输入完整信息,再进行预览");
			}
		}
	}

	private NoticeUtils notice = new NoticeUtils();

	/**
	 * Returns true once both fields are filled, whether or not the request is actually posted; it
	 * returns false only when title or content is empty.
	 */
	private boolean setDatas() {

		String content = contentEditText.getText().toString();
		String title = titleEditText.getText().toString();
		if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("GroupID", currentID);
			map.put("NoticeTitle", title);
			map.put("NoticeContent", content);
			map.put("userId", MainApplication.mCurrentUserInfoUtils.getID() + "");

			// A missing nickname is sent as the literal text "null".
			if (MainApplication.mCurrentUserInfoUtils.getNickName() == null)
				map.put("UpLoadName", "null");
			else
				map.put("UpLoadName", MainApplication.mCurrentUserInfoUtils.getNickName());
			map.put("type", "0");
			// notice is filled locally from what the user typed; the server reply later adds only
			// its ID and upload date.
			notice.setNoticeFrom("来自" + groupName + "  " + MainApplication.mCurrentUserInfoUtils.getNickName());
			notice.setNoticeTitle(title);
			notice.setNoticeContent(content);
			Log.i("===", "-----------------" + MainApplication.mCurrentUserInfoUtils.getNickName());

			// When offline nothing is posted, and the draft survives because isSend stays false.
			if (!MainApplication.isNetworkConnection) {
				ManagerToast.showToast("网络连接断开");
			} else {
				// The dialog is built once and reused on later sends; touches outside it don't
				// dismiss it, so the user waits for the reply.
				if (progressDialog == null)
					progressDialog = MyProgressDialogNotic.createLoadingDialog(this, "公告正在发送中...");
				progressDialog.show();
				progressDialog.setCanceledOnTouchOutside(false);
				VolleryNetWorkUtils.getInstence().getStringByPostRequest("SendNoticeV2", map, true)
						.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
							@Override
							public void onSuccessListener(String data) {
								String tempData = HTMLSpirit.delHTMLTag(data);
								ManagerLog.LogD("得到的信息==============================》" + tempData);
								// The reply's ID is stored both as ID and as NoticeID, and the
								// notice is flagged new and unread before it is returned in a
								// Bundle under "notice".
								if (tempData.contains("ID")) {
									Gson gson = new Gson();
									NoticeUtils tempNoticeUtils = gson.fromJson(tempData, NoticeUtils.class);
									notice.setID(tempNoticeUtils.getID());
									notice.setNoticeID(tempNoticeUtils.getID());
									notice.setUpLoadDate(tempNoticeUtils.getUpLoadDate());
									notice.setUserID(MainApplication.mCurrentUserInfoUtils.getID());
									notice.setUpLoadName(MainApplication.mCurrentUserInfoUtils.getNickName());
									notice.setNoticeIsNew(true);
									notice.setNoticeIsLooked(false);
									isSend = true;//发送成功才清除草稿
									Intent mIntent = new Intent();
									Bundle mBundle = new Bundle();
									mBundle.putSerializable("notice", notice);
									mIntent.putExtra("bundle", mBundle);
									setResult(RESULT_OK, mIntent);
									finish();
								} else {
									// On a reply without "ID" the screen stays open and the dialog
									// is closed below, so the user can send again.
									ManagerLog.LogD("发布失败---》" + data);
								}
								progressDialog.dismiss();
							}

							@Override
							public void onFailerListener() {
								progressDialog.dismiss();
							}
						});
			}
			return true;
		} else {
			ManagerToast.showToast("信息不完整，不能进行发布");
		}
		return false;
	}

	/**
	 * Holds the draft under "noticeTitle" and "noticeContent"; it is separate from the local form
	 * maps of the same name in other methods.
	 */
	private Map<String, Object> map=new HashMap<String, Object>();
	
	@Override
	protected void onPause() {
		super.onPause();
		if(!isSend){
			String content = contentEditText.getText().toString();
			String title = titleEditText.getText().toString();
			// Either field alone is enough to keep a draft; when both are empty, the stored draft
			// is removed.
			if(!TextUtils.isEmpty(title)||!TextUtils.isEmpty(content)){
				map.put("noticeTitle", title);
				map.put("noticeContent", content);
				SharedPreferencesUtils.put(map,"sendNotice_file");
			}else
				SharedPreferencesUtils.clear("sendNotice_file");//内容已清空,不再恢复旧草稿
		}else
			SharedPreferencesUtils.clear("sendNotice_file");
	}
	//获取map数据
	private boolean getDatas() {
		// A draft counts as present when the "noticeTitle" key exists in the file; both keys are
		// seeded with empty strings before the stored values are read into map.
		if(SharedPreferencesUtils.contains("noticeTitle", "sendNotice_file")){
			map.put("noticeTitle", "");
			map.put("noticeContent", "");
			map=SharedPreferencesUtils.get(map,"sendNotice_file");
				return true;
		}
		return false;
	}
	/**
	 * 恢复未发送的公告草稿
	 */
	@Override
	protected void onResume() {
		// Runs after onCreate, so both edit fields exist; a stored draft is written back into them
		// on every resume.
		if(getDatas()){
			contentEditText.setText(map.get("noticeContent").toString());
			titleEditText.setText(map.get("noticeTitle").toString());
		}
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
