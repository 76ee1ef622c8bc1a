/*
 * Shows the current user's group applications (notice type "2") in a swipe list and lets the user
 * accept them. On creation it fills the shared MainApplication.applyDatas list from the local
 * LitePal table if that list is empty. It then scans the list for its highest and lowest notice
 * IDs and posts a "GroupNotice" request for entries newer than the highest. Parsed replies are
 * appended to the shared list, saved locally and shown through the adapter. Accepting posts
 * "AgreeInsertGroup" and, on a "true" reply, marks the row's state as 1 in memory and in the
 * database. Leaving returns RESULT_OK with the apply group type.
 */
package com.brirovia.huaian.controller;

import android.content.ContentValues;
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
import com.brirovia.huaian.adapter.ManagerApplyForAdapter;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.SwipeListView;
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
 * 管理员主页--》申请tag
 *
 */
public class ManagerApplyForActivity extends NBBaseActivity implements ManagerApplyForAdapter.OnListviewClickListener{
	private SwipeListView mSwipeListView;
	/**
	 * Static so that updateUI can reach the adapter of the instance that last built its list; it
	 * stays null until initListView runs.
	 */
	private static ManagerApplyForAdapter mAdapter ;
	private ImageButton leftButton;
	private TextView titleTextView;
	private static boolean isShow = false;
	/**
	 * Page size taken from the starting intent (default 0) and sent as the request's "count".
	 */
	private int count;
	/**设置此值在下载数据的时候做判断依据*/
	private int MAX_GROUP_NOTICE_ID = 0,MIN_GROUP_NOTICE_ID = 0;
	/**
	 * 打开的界面
	 * @param mContext 上下文
	 * @param requestCode
	 * @param count
	 */
	public static void startActivity(final Context mContext,int requestCode,int count){
		// The context must be a FragmentActivity, since it is cast to start this screen for a
		// result.
		Intent mIntent = new Intent(mContext, ManagerApplyForActivity.class);
		mIntent.putExtra("count",count);
		((FragmentActivity)mContext).startActivityForResult(mIntent,requestCode);
	}
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.manager_apply_for_layout);
		count = getIntent().getIntExtra("count", 0);
		initActionBar();
		initListView();
	}
	/*
	 * 初始化界面title数据
	 */
	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("新申请");
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
	}
	/**
	 * ActionBar单击响应
	 */
	public void onActionBarClick(final View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// Returns RESULT_OK with groupType set to GROUP_TYPE_APPLY, then closes the screen.
			Intent mIntent = new Intent();
			mIntent.putExtra("groupType", FinalClass.GROUP_TYPE_APPLY);
			setResult(RESULT_OK, mIntent);
			finish();
			break;
			
		default:
			break;
		}
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Sets the same result as the back button, but does not call finish here; the key is then
		// passed to super.onKeyUp.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			mIntent.putExtra("groupType", FinalClass.GROUP_TYPE_APPLY);
			setResult(RESULT_OK, mIntent);
		}
		return super.onKeyUp(keyCode, event);
	}



	private void initListView(){
		mSwipeListView = (SwipeListView)findViewById(R.id.main_listView_accept);

		// getDatas may replace MainApplication.applyDatas with a new list loaded from the
		// database. It runs first so the adapter below is built on that list and not on the
		// earlier reference.
		getDatas(false);

		mAdapter = new ManagerApplyForAdapter(ManagerApplyForActivity.this,MainApplication.applyDatas,mSwipeListView.getRightViewWidth());
		mSwipeListView.setAdapter(mAdapter);
		mAdapter.registerListViewClickListener(this);
	}

	private void getDatas( boolean isLoad){
			// The shared list is reloaded only when it is empty: the 100 newest rows of type "2"
			// for the current user, ordered by noticeid, highest first.
			if(MainApplication.applyDatas.size() <= 0){
				MainApplication.applyDatas = DataSupport.where("noticetype = ? and userid = "
						+ MainApplication.mCurrentUserInfoUtils.getID(),"2").
						order("noticeid desc").limit(100).find(ManagerNoticeUtils.class);
			}
				
				// Example: for notice IDs 9, 7 and 12, the value 9 sets MAX to 9 and, since MIN is
				// still 0, MIN to 9. Then 7 lowers MIN to 7, and 12 raises MAX to 12. The fields
				// start at 0 and keep their values between calls.
				for (ManagerNoticeUtils mManagerNoticeUtils : MainApplication.applyDatas) {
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
				
					//向服务器请求比本地已有的更新的申请
					Map<String, String> parmas = new HashMap<String, String>();
					parmas.put("userId", ""+MainApplication.mCurrentUserInfoUtils.getID());
					// isLoad true asks relative to the lowest held ID, false (the value passed
					// here) relative to the highest. With an empty list both IDs are 0.
					if(isLoad){
						parmas.put("ID",""+(MIN_GROUP_NOTICE_ID));
					}else{
						parmas.put("ID", ""+MAX_GROUP_NOTICE_ID);
					}
					parmas.put("count", ""+count);
					parmas.put("NoticeType", "2");
					parmas.put("IsLoad",""+isLoad);

					VolleryNetWorkUtils.getInstence().getStringByPostRequest("GroupNotice", parmas, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
						@Override
						public void onSuccessListener(String data) {
							String datas = HTMLSpirit.delHTMLTag(data);
							// A reply counts as new data only if its text, with tags removed,
							// contains "ID". It is then parsed as a JSON array of
							// ManagerNoticeUtils.
							if(datas.contains("ID")){//有更新
								Type listType = new TypeToken<LinkedList<ManagerNoticeUtils>>(){}.getType();  
								Gson gson=new Gson();  
								LinkedList<ManagerNoticeUtils> notices = gson.fromJson(datas, listType); 
								Iterator<ManagerNoticeUtils> iterator = notices.iterator();
								while (iterator.hasNext()) {
									ManagerNoticeUtils notice = iterator.next();
									// The copied NoticeID feeds the max/min scan on later loads.
									// The userId matches the row to the database query above.
									notice.setNoticeID(notice.getID());//保存的时候，将NoticeID 设置为ID--》方便以后判断数据
									notice.setUserId(MainApplication.mCurrentUserInfoUtils.getID());//保存的时候，设置为当前登录用户的ID--》建造关系
									// New entries go to the end of the list, after the local rows
									// that are already sorted highest-ID first.
									MainApplication.applyDatas.add(notice);
									notice.save();
								}
								ManagerLog.LogD("申请===》"+datas);
								
								if(MainApplication.applyDatas.size()>0){
									mAdapter.notifyDataSetChanged();
								}
							}else if(datas.contains("true")){
								ManagerLog.LogD("没有更新申请了true"+datas);
							}else{
								ManagerLog.LogD("没有更新申请了"+datas);
							}
						}

						@Override
						public void onFailerListener() {
						}
					}); 
	}

	/**
	 * tempID is sent as "id". position is read only when the reply arrives, to find the row to
	 * update.
	 */
	@Override
	public void onAcceptButtonClick(final int position,final int groupID,final int tempID) {
		ManagerLog.LogD("====》》》"+tempID);
		Map<String, String> map = new HashMap<String, String>();
		map.put("id", ""+tempID);
		VolleryNetWorkUtils.getInstence().getStringByPostRequest("AgreeInsertGroup", map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
			@Override
			public void onSuccessListener(String data) {
				String tempDatas = HTMLSpirit.delHTMLTag(data);
				// A reply containing "true" means accepted: state 1 is set on the in-memory item
				// and on the LitePal row whose id is the item's getID(). Other replies are only
				// logged.
				if(tempDatas.contains("true")){//同意
					ManagerLog.LogD("====成功==>>>"+tempDatas);
					MainApplication.applyDatas.get(position).setState(1);
					ContentValues cv = new ContentValues();
					cv.put("state", 1);
					DataSupport.update(ManagerNoticeUtils.class, cv, MainApplication.applyDatas.get(position).getID());
					mAdapter.notifyDataSetChanged();
				}else if(tempDatas.contains("false")){
					ManagerLog.LogD("====修改失败==>>>"+tempDatas);
				}else {
					ManagerLog.LogD("====其他失败原因==>>>"+tempDatas);
				}
			}

			@Override
			public void onFailerListener() {
			}
		});
	}
	@Override
	public void onDeleteItem(int position) {
		// Removes the item only from the in-memory shared list; the database row is left in place.
		MainApplication.applyDatas.remove(position);
		mAdapter.notifyDataSetChanged();
	}
	/*
	 * 本地更新UI
	 */
	public static void updateUI(ManagerNoticeUtils managerNoticeUtils){
		// Static, so it works while no instance is open; inserting at index 0 puts the new item at
		// the top.
		MainApplication.applyDatas.add(0,managerNoticeUtils);
		if(mAdapter != null){//暂停时也要通知,否则恢复时列表与数据不符
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// isShow is true between onResume and onPause.
		isShow = true;
	}
	@Override
	protected void onPause() {
		super.onPause();
		isShow = false;
	}
	
}
