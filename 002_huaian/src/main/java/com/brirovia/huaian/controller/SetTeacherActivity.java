/*
 * Lists enterprise teachers fetched from the server and lets the user pick one; on leaving, it
 * sends the pick back to the server. initData requests the list, parses it on a worker thread with
 * names starting with CJK characters first, then has handler swap in a new adapter. Taps store the
 * row in the static SetTeacherAdapter.selectedPosition. When that is not -1, both the back button
 * and the back key call upLoad with the row's "ID", save its "NickName" and set RESULT_OK. A true
 * upload response updates the user's company name and address and passes them to the static
 * SetTeacher callback, so setSetTeacher must have been called before then.
 */
package com.brirovia.huaian.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovia.huaian.adapter.SetTeacherAdapter;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 设置实习师傅 */
public class SetTeacherActivity extends NBBaseActivity {

	private ImageButton leftButton;
	private TextView titleTextView;

	private SetTeacherAdapter mAdapter;
	private ListView mListview;

	/** 接收的教师信息 */
	private List<Map<String, String>> mList;

	/**实现赋值接口*/
	public interface SetTeacher {
		void setComAndAdress(String comName,String adress);
	}

	/**
	 * Static and set from outside through setSetTeacher. A successful upload calls it with no null
	 * check.
	 */
	private static SetTeacher setTeacher;
	private static final String TAG = "SetTeacherActivity";
	private static final int UPDATE = 1;
	/**
	 * The context must be a FragmentActivity, because of the cast below. The result reaches that
	 * activity with the given requestCode.
	 */
	public static void startActivity(Context mContext, int requestCode) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, SetTeacherActivity.class);
		((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_teacher_layout);
		initActionBar();
		initView();
		initData();

	}

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);

		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("选择企业教师");
	}

	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			// -1 is treated as "nothing picked", so the screen closes with no upload and no result
			// set.
			if(SetTeacherAdapter.selectedPosition!=-1){
				String schoolTid=	mList.get(SetTeacherAdapter.selectedPosition).get("ID");
				// The request is asynchronous and the screen finishes at once, so the response is
				// handled after the activity has closed.
				upLoad(schoolTid);
				MainApplication.mCurrentUserInfoUtils.setEnterpriseTeacherName(mList.get(SetTeacherAdapter.selectedPosition).get("NickName"));
				Intent mIntent = new Intent();
				setResult(Activity.RESULT_OK, mIntent);
				finish();
			}else{
				finish();
			}
		}
	}
	/**
	 * The selection handling matches onActionBarClick, but this method does not call finish
	 * itself; super.onKeyDown does the usual back handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(SetTeacherAdapter.selectedPosition!=-1){
				String schoolTid=	mList.get(SetTeacherAdapter.selectedPosition).get("ID");
				upLoad(schoolTid);
				MainApplication.mCurrentUserInfoUtils.setEnterpriseTeacherName(mList.get(SetTeacherAdapter.selectedPosition).get("NickName"));
				Intent mIntent = new Intent();
				setResult(Activity.RESULT_OK, mIntent);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	public static void setSetTeacher(SetTeacher s){
		setTeacher=s;
	}
	/**
	 * 重新上传教师ID
	 * @param schoolteacherid
	 * 校内教师ID
	 */
	public void upLoad(String schoolteacherid) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MainApplication.mCurrentUserInfoUtils.getID()+"");
		// 校内教师ID
		map.put("SchoolTeacherID", schoolteacherid);
		VolleryNetWorkUtils.getInstence().getStringByPostRequest("EditEnterpriseTeacher",map, false).registerListener(
				new VolleryNetWorkUtils.OnNetworkListener() {
					
					@Override
					public void onSuccessListener(String data) {
						String datas = HTMLSpirit.delHTMLTag(data);
						Log.i("===", datas);
						ManagerLog.LogD("====datas===>" + datas);
						// Success is judged by "true" appearing anywhere in the response text. The
						// same text is then parsed as one JSON object with "PracticeCompany" and
						// "CompanyAddress". If that parse fails, only a stack trace is printed and
						// the callback is not called.
						if(datas.contains("true")){
							try {
								JSONObject jo=new JSONObject(datas);
								Log.i("===", jo.getString("PracticeCompany")+"   "+jo.getString("CompanyAddress"));
								MainApplication.mCurrentUserInfoUtils.setUserPracticeAddress(jo.getString("CompanyAddress"));
								MainApplication.mCurrentUserInfoUtils.setUserCompanyName(jo.getString("PracticeCompany"));
								setTeacher.setComAndAdress(jo.getString("PracticeCompany"), jo.getString("CompanyAddress"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							ManagerLog.LogD("企业老师信息修改成功");
						}else{
							ManagerLog.LogD("企业老师信息修改失败");
						}
					}
					
					@Override
					public void onFailerListener() {
						ManagerLog.LogD("SetTeacherActivity请求异常");
					}
				});
	}

	private void initView() {
		mListview = (ListView) findViewById(R.id.set_teacher_listView);
		mList = new ArrayList<Map<String, String>>();
		mAdapter = new SetTeacherAdapter(this, mList);
		mListview.setAdapter(mAdapter);
		mListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SetTeacherAdapter.selectedPosition = position;
				mAdapter.notifyDataSetChanged();
				
			}
		});

	}

	private void initData() {
		// No parameters are sent; the server decides which teachers to return.
		VolleryNetWorkUtils.getInstence().getStringByPostRequest("GetUserByEnterpriseTeacher",null, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

					@Override
					public void onSuccessListener(String data) {
						final String datas = HTMLSpirit.delHTMLTag(data);
						ManagerLog.LogD("====datas===>" + datas);
						// Parsing runs on a new thread. mList is replaced, not filled, and only a
						// non-empty result posts UPDATE, so an empty or unparsable reply leaves
						// the initial empty list on screen.
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								mList=JSONData(datas);
								if (mList.size() != 0) {
									handler.sendEmptyMessage(UPDATE);
								}
								
							}
						}).start();

					}

					@Override
					public void onFailerListener() {
						ManagerLog.LogD("SetTeacherActivity:请求异常");
					}
				});
	}

	/**
	 * Builds one map per array element with five keys, each turning the text "null" into "". For
	 * example, nicknames "Tom", "张三", "", "李四" come out as 张三, 李四, Tom, "", keeping the order
	 * within each group. A JSON error at any element returns an empty list, not the rows read so
	 * far.
	 */
	private List<Map<String, String>> JSONData(String jsonstr) {
		List<Map<String,String>> list=new ArrayList<Map<String, String>>();
		List<Map<String,String>> unChinessList=new ArrayList<Map<String, String>>();
		try {
			JSONArray jsonArray = new JSONArray(jsonstr);
			for (int i = 0; i < jsonArray.length(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				map.put("ID", jsonObject.getString("ID").equals("null") ? "" : jsonObject.getString("ID"));
				map.put("UserNum", jsonObject.getString("UserNum").equals("null") ? "" : jsonObject
						.getString("UserNum"));
				map.put("UserName", jsonObject.getString("UserName").equals("null") ? "" : jsonObject
						.getString("UserName"));
				map.put("NickName", jsonObject.getString("NickName").equals("null") ? "" : jsonObject
						.getString("NickName"));
				map.put("UserPic", jsonObject.getString("UserPic").equals("null") ? "" : jsonObject
						.getString("UserPic"));
				// An empty nickname cannot be checked by its first character, so it goes to the
				// second group.
				if(!TextUtils.isEmpty(map.get("NickName"))&&isChinese(map.get("NickName").charAt(0))){
					list.add(map);
				}else {
					unChinessList.add(map);
				}
			}
			list.addAll(unChinessList);
			unChinessList.clear();
			return list;
		} catch (JSONException e) {
			e.printStackTrace();
			list.clear();
			unChinessList.clear();
		}
		return list;
	}

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE:
				// A new adapter is needed because mList now points to a new list object, while the
				// old adapter still holds the old one.
				mAdapter=new SetTeacherAdapter(SetTeacherActivity.this, mList);
				mListview.setAdapter(mAdapter);
				ManagerLog.LogD("====mList.size()===>" + mList.size());
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * True when the character is in one of the listed Unicode blocks and is not in the excluded
	 * punctuation set. For example, '张' gives true, '，' gives false (excluded) and 'A' gives
	 * false. Full-width 'Ａ' gives true, because it is in the half-width and full-width forms block
	 * and is not excluded.
	 */
	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
				|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
				|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
				|| ub == Character.UnicodeBlock.GENERAL_PUNCTUATION) {
			if("。，、；：？！…—·ˉˇ¨‘’“”々～‖∶＂＇｀｜〃．』『「」》《〉〈〕〔〖〗【】（）［］｛｝".contains(String.valueOf(c))){
				return false;
			}else{
				return true;
			}
		}
		return false;
	}

}
