/*
 * Shows group notices (notice type "1") for the current user in a list, with no accept action. On
 * creation it loads the shared MainApplication.groupNoticeDatas list from LitePal if that list is
 * empty. It then finds the highest and lowest notice IDs held and posts a "GroupNotice" request
 * for newer notices. Each fetched notice is flagged look, tied to the current user, appended,
 * saved and shown. Leaving returns RESULT_OK with the notice group type. updateUI lets other code
 * push a notice to the top of the list.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.adapter.ManagerNoticeAdapter;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.NBListView;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerNoticeUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 管理员主页--》群通知
 *
 */
public class ManagerNoticeActivity extends NBBaseActivity{
	private NBListView mNbListView;
	/**
	 * Static so updateUI can notify the adapter; it is null until initListView has run.
	 */
	private static ManagerNoticeAdapter mAdapter;
	private int count;
	private static boolean isShow = false;
	/**设置此值在下载数据的时候做判断依据*/
	private int MAX_GROUP_NOTICE_ID = 0,MIN_GROUP_NOTICE_ID = 0;
	private ImageButton leftButton;
	private TextView titleTextView;
	/**
	 * 打开的界面
	 * @param mContext 上下文
	 * @param requestCode
	 * @param count
	 */
	public static void startActivity(final Context mContext,int requestCode,int count){
		Intent mIntent = new Intent(mContext, ManagerNoticeActivity.class);
		mIntent.putExtra("count",count);
		((FragmentActivity)mContext).startActivityForResult(mIntent,requestCode);
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_notice_layout);
		// Page size for the request; it defaults to 10 when the starting intent lacks "count".
		count = getIntent().getIntExtra("count", 10);
		initActionBar();
		initListView();
	}
	/*
	 * 初始化界面title数据
	 */
	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("群通知");
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
	}
	/**
	 * ActionBar单击响应
	 */
	public void onActionBarClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent mIntent = new Intent();
			mIntent.putExtra("groupType", FinalClass.GROUP_TYPE_NOTICE);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
			
		default:
			break;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Unlike the apply screen, the back key here sets the result and also calls finish before
		// passing the key on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.putExtra("groupType", FinalClass.GROUP_TYPE_NOTICE);
			setResult(RESULT_OK, mIntent);
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}
	private void initListView(){
		mNbListView = (NBListView) findViewById(R.id.main_listView_notice);

		// isLoad false asks for notices newer than the highest held; isSelect true allows a
		// database reload when the list is empty.
		getDatas(false,true);
		
		// Built after getDatas so it wraps the list that getDatas may have just loaded.
		mAdapter = new ManagerNoticeAdapter(ManagerNoticeActivity.this, MainApplication.groupNoticeDatas);
		mNbListView.setAdapter(mAdapter);
	}


	/**
	 * 初始化 下载最大最小数据
	 * @param isLoad
	 * @param isSelect
	 */
	private void getDatas( boolean isLoad,boolean isSelect){
		
			// Both conditions must hold: the caller asks for the reload, and the shared list is
			// empty.
			if(isSelect && MainApplication.groupNoticeDatas.size() <= 0){
				// Uses placeholders for both type and user ID; it takes at most 100 rows, ordered
				// by noticeid, highest first.
				MainApplication.groupNoticeDatas = DataSupport.where("noticetype = ? and userid = ?", "1" , ""+MainApplication.mCurrentUserInfoUtils.getID()).
						order("noticeid desc").limit(100).find(ManagerNoticeUtils.class);
			}
				
				// Example: for IDs 5, 3 and 8, MAX becomes 5 and MIN 5 on the first item. MIN
				// drops to 3, then MAX rises to 8. The values persist in the fields for later
				// calls.
				for (ManagerNoticeUtils mManagerNoticeUtils : MainApplication.groupNoticeDatas) {
					if(mManagerNoticeUtils.getNoticeID() > MAX_GROUP_NOTICE_ID){
						MAX_GROUP_NOTICE_ID = mManagerNoticeUtils.getNoticeID();
						if(MIN_GROUP_NOTICE_ID == 0){//第一个的数据就是最大值
							MIN_GROUP_NOTICE_ID = MAX_GROUP_NOTICE_ID;
						}
					}
					if(MIN_GROUP_NOTICE_ID > mManagerNoticeUtils.getNoticeID()){
						MIN_GROUP_NOTICE_ID = mManagerNoticeUtils.getNoticeID();
					}
				}
		/**
		 * 发起网络请求:比本地已有的更新的通知
		 */
			Map<String, String> parmas = new HashMap<String, String>();
			parmas.put("userId", ""+MainApplication.mCurrentUserInfoUtils.getID());
			// With isLoad true the request is anchored at the lowest held ID, otherwise at the
			// highest; an empty list sends 0 either way.
			if(isLoad){
				parmas.put("ID",""+(MIN_GROUP_NOTICE_ID));
			}else{
				parmas.put("ID", ""+MAX_GROUP_NOTICE_ID);
			}
			parmas.put("count", ""+count);
			parmas.put("NoticeType", "1");
			parmas.put("IsLoad",""+isLoad);
			
			VolleryNetWorkUtils.getInstence().getStringByPostRequest("GroupNotice", parmas, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
				@Override
				public void onSuccessListener(String data) {
					String datas = HTMLSpirit.delHTMLTag(data);
					// Only replies whose text, with tags removed, contains "ID" are parsed, as a
					// JSON array; any other reply is only logged.
					if(datas.contains("ID")){//有更新
						Type listType = new TypeToken<LinkedList<ManagerNoticeUtils>>(){}.getType();  
						Gson gson=new Gson();  
						LinkedList<ManagerNoticeUtils> notices = gson.fromJson(datas, listType); 
						Iterator<ManagerNoticeUtils> iterator = notices.iterator();
						while (iterator.hasNext()) {
							ManagerNoticeUtils notice = iterator.next();
							notice.setNoticeID(notice.getID());//保存的时候，将NoticeID 设置为ID--》方便以后判断数据
							// Every notice fetched here is saved with look set true.
							notice.setLook(true);//设置为不是第一次加载
							notice.setUserId(MainApplication.mCurrentUserInfoUtils.getID());//保存的时候，设置为当前登录用户的ID--》建造关系
							MainApplication.groupNoticeDatas.add(notice);
							notice.save();
						}
						ManagerLog.LogD("通知===》"+datas);
						
						if(MainApplication.groupNoticeDatas.size()>0){
							mAdapter.notifyDataSetChanged();
						}
					}else {
						ManagerLog.LogD("没有更新的通知了"+datas);
					}
				}
				@Override
				public void onFailerListener() {
				}
			});
	}
	
	
	/*
	 * 本地更新UI
	 */
	public static void updateUI(ManagerNoticeUtils managerNoticeUtils){
		// Inserted at index 0 so it appears first; the list is changed even while no adapter
		// exists.
		MainApplication.groupNoticeDatas.add(0,managerNoticeUtils);
		if(mAdapter != null){//暂停时也要通知,否则恢复时列表与数据不符
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isShow = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}
}
