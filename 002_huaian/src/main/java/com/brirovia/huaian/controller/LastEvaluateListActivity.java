/*
 * Lists students for the signed-in user to give a final internship grade; the user's role (2, 5 or
 * 6) decides which of three grade fields is filled. initData fetches the list,
 * judgeCommitteeRating removes students whose CommitteeRating is false, and compareScore moves
 * students not yet graded by this role to the top. Clicking such a row opens a dialog.
 * onSureButtonClick stores the score locally, raises the user's rating counter and uploads the
 * score, and upLoad calls undoGrade to roll both back unless the server answers "true". mList is
 * changed in place so the adapter keeps seeing it.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.adapter.LastEvaluateAdapter;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.LastEvaluateUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener of the score dialog; of its three callbacks, only the two-string
 * onSureButtonClick does any work.
 */
public class LastEvaluateListActivity extends NBBaseActivity implements MyDialogFragment.OnDialogClickListener{
	
	protected static final String TAG = "LastEvaluateListActivity";

	private ListView lastEvListview;
	private List<LastEvaluateUtils> mList;
	private LastEvaluateAdapter mAdapter;
	/**
	 * The row picked by the last click, used as an index into mList when the dialog is confirmed.
	 */
	private int mposition;

	// actionbar的返回按钮
	private ImageButton leftButton;
	// 标题
	private TextView titleTextView;

	/**
	 * mContext must be a FragmentActivity or the cast throws ClassCastException.
	 */
	public static void startActivity(Context mContext, int requestCode) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, LastEvaluateListActivity.class);
		((FragmentActivity) mContext).startActivityForResult(mIntent,
				requestCode);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_evaluate_layout);
		initActionBar();
		initViews();
		initData();
	}

	private void initActionBar() {
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView
				.setText("实习终评");
	}

	public void onActionBarClick(View v) {
		if (v.getId() == R.id.btn_back) {
			Intent mIntent = new Intent();
			setResult(RESULT_OK, mIntent);
			finish();
		}
	}

	private void initViews() {
		lastEvListview = (ListView) findViewById(R.id.last_evaluate_listView);
		mList = new ArrayList<LastEvaluateUtils>();	
		mAdapter = new LastEvaluateAdapter(this, mList);
		lastEvListview.setAdapter(mAdapter);
		
		lastEvListview.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's row id, not the position, is stored; onSureButtonClick uses it to
				// index mList.
				mposition = (int) id;
					// Because && binds tighter than ||, the dialog opens when the role is 2, 5 or
					// 6 and the grade that role owns is still null; other roles and already graded
					// rows do nothing.
					if((MainApplication.mCurrentUserInfoUtils.getUserRole() == 2 
							&& mList.get(position).getSchoolFinishGrade() == null)
							|| MainApplication.mCurrentUserInfoUtils.getUserRole() == 5 
							&& mList.get(position).getClassFinishGrade() == null
							|| MainApplication.mCurrentUserInfoUtils.getUserRole() == 6 
							&& mList.get(position).getEnterpriseFinishGrade() == null){
						MyDialogFragment dialog = new MyDialogFragment().setTitle("提示").setFirstHint("请打分").setSureButton("确定").setCancelButton("取消");
						dialog.onRegisterButtonClickListener(LastEvaluateListActivity.this);
						dialog.show(LastEvaluateListActivity.this.getSupportFragmentManager(), "MainActivity");
						
					}
			}
		});
	}

	/**
	 * Number of students the current role has not graded yet; every call to compareScore rewrites
	 * it.
	 */
	public static int noEvaluate;

	/*
	 * 获取学生数据
	 */
	private void initData() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("userId", MainApplication.mCurrentUserInfoUtils.getID() + "");
		VolleryNetWorkUtils.getInstence()
				.getStringByPostRequest("CommitteeRatingStudent", map, false)
				.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

					@Override
					public void onSuccessListener(String data) {
						String datas = HTMLSpirit.delHTMLTag(data);
						ManagerLog.LogD("====datas===>" + datas);
						// A reply of exactly "true" means there are no students.
						if(!"true".equals(datas)){
							Type listType = new TypeToken<List<LastEvaluateUtils>>(){}.getType();
							List<LastEvaluateUtils> listDatas = new Gson().fromJson(datas, listType);
							
							for (int i = 0; i < listDatas.size(); i++) {
								mList.add(listDatas.get(i));
							}
							// Both helpers change mList in place and return it, so the adapter
							// keeps the same list.
							mList = judgeCommitteeRating(mList);
							mList = compareScore(mList);
							mAdapter.notifyDataSetChanged();
							ManagerLog.LogD("====mList===>" + mList.size());
						}else{
							ManagerLog.LogD(TAG + "：该老师暂时还没有学生");
						}
					}
					@Override
					public void onFailerListener() {
						ManagerLog.LogD(TAG + "请求异常");
					}
				});
	}

	// 去除CommitteeRating为false的学生,为空的记为false并保留
	private List<LastEvaluateUtils> judgeCommitteeRating(
			List<LastEvaluateUtils> list) {

		// Example: ratings null, "False" and "true" keep the first item (now set to "false") and
		// the third, and remove the second; any other value is kept.
		Iterator<LastEvaluateUtils> iterator = list.iterator();
		while (iterator.hasNext()) {
			LastEvaluateUtils utils = iterator.next();

			if (utils.getCommitteeRating() == null) {
				utils.setCommitteeRating("false");
			} else if (utils.getCommitteeRating().equals("False")
					|| utils.getCommitteeRating().equals("false")) {
				iterator.remove();
			}
		}
		return list;
	}

	// 对比分数,把未评论的放在最上面
	public List<LastEvaluateUtils> compareScore(List<LastEvaluateUtils> list) {
		// Ungraded items are taken out in order and put back at the front, so both groups keep
		// their order: A graded, B ungraded, C graded, D ungraded becomes B, D, A, C with
		// noEvaluate at 2. A role other than 2, 5 or 6 leaves the list unchanged and sets
		// noEvaluate to 0.
		List<LastEvaluateUtils> temp = new ArrayList<LastEvaluateUtils>();
		
		Iterator<LastEvaluateUtils> iterator = list.iterator();
		while (iterator.hasNext()) {	
			LastEvaluateUtils lastEvaluate = iterator.next();
			if(MainApplication.mCurrentUserInfoUtils.getUserRole() == 2){
				if(lastEvaluate.getSchoolFinishGrade() == null){
					iterator.remove();
					temp.add(lastEvaluate);
				}
			}
			if(MainApplication.mCurrentUserInfoUtils.getUserRole() == 5){
				if(lastEvaluate.getClassFinishGrade() == null){
					iterator.remove();
					temp.add(lastEvaluate);
				}
			}
			if(MainApplication.mCurrentUserInfoUtils.getUserRole() == 6){
				if(lastEvaluate.getEnterpriseFinishGrade() == null){
					iterator.remove();
					temp.add(lastEvaluate);
				}
			}		
		}
		noEvaluate = temp.size();
		ManagerLog.LogD("====noEvaluate===>" + noEvaluate);
		
		
		list.addAll(0, temp);
		return list;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK with an empty intent, just like the action bar button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent mIntent = new Intent();
			setResult(RESULT_OK, mIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onSureButtonClick(String strOne, String strTwo) {
		// Empty input and scores outside 0 to 100 are refused with a toast: 85 is stored, while
		// 101 is not.
		if(!TextUtils.isEmpty(strOne)){
			if(Integer.parseInt(strOne) >= 0 && Integer.parseInt(strOne) <= 100){
					setGrade(mList.get(mposition), strOne);
					// The counter is stored as a string on the user object and is parsed for each
					// change.
					int newNum = Integer.parseInt(MainApplication.mCurrentUserInfoUtils.getCommitteeRatingNumber()) + 1;
					MainApplication.mCurrentUserInfoUtils.setCommitteeRatingNumber(String.valueOf(newNum));
					// The student's id is read before compareScore reorders mList, because
					// mposition may then point at a different row.
					int mId = mList.get(mposition).getID();
					mList = compareScore(mList);
					mAdapter.notifyDataSetChanged();
					// The upload runs after the local change; upLoad undoes that change on
					// failure.
					upLoad(mId,strOne);
			} else{
				Toast.makeText(LastEvaluateListActivity.this, "分数只能在0~100内", Toast.LENGTH_LONG).show();
			}
		}else{
			Toast.makeText(LastEvaluateListActivity.this, "分数必须填", Toast.LENGTH_LONG).show();
		}	
	}

	@Override
	public void onSureButtonClick() {

	}
	
	//上传评分
	private void upLoad(final int id,String score){
		// Sends the student's id, the grader's role and the score. The id is final so that the
		// callbacks can find the item by id, since the list may have been reordered by then.
		Map<String, String> map = new HashMap<String, String>();
		 map.put("userId", id+"");
		 map.put("RoleId", MainApplication.mCurrentUserInfoUtils.getUserRole() + "");
		 map.put("Score", score);
		 VolleryNetWorkUtils.getInstence()
			.getStringByPostRequest("InternshipGrade", map, false)
			.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
	
			@Override
				public void onSuccessListener(String data) {
					String datas = HTMLSpirit.delHTMLTag(data);
					ManagerLog.LogD("====datas===>" + datas);
					if("true".equals(datas)){
						ManagerLog.LogD("实习终评，提交评论成功");
					}else{
						ManagerLog.LogD("实习终评，提交评论失败");
						undoGrade(id);
					}	
				}
				
			@Override
				public void onFailerListener() {
					ManagerLog.LogD(TAG + "请求异常");
					undoGrade(id);
				}
			});
	}

	/**
	 * 按当前角色记下这一项的终评分数(null为撤回)
	 */
	private void setGrade(LastEvaluateUtils item, String grade) {
		// Each role writes only its own field; other roles change nothing.
		if(MainApplication.mCurrentUserInfoUtils.getUserRole() == 2){
			item.setSchoolFinishGrade(grade);
		}
		if(MainApplication.mCurrentUserInfoUtils.getUserRole() == 5){
			item.setClassFinishGrade(grade);
		}
		if(MainApplication.mCurrentUserInfoUtils.getUserRole() == 6){
			item.setEnterpriseFinishGrade(grade);
		}
	}

	/**
	 * 评分没有存到服务器: 撤回本地的评分和计数, 提示重新评分
	 */
	private void undoGrade(int id) {
		// Clears this role's grade on every item with the id, then lowers the counter by one and
		// re-sorts, so the student returns to the top as ungraded.
		for (LastEvaluateUtils item : mList) {
			if (item.getID() == id) {
				setGrade(item, null);
			}
		}
		int newNum = Integer.parseInt(MainApplication.mCurrentUserInfoUtils.getCommitteeRatingNumber()) - 1;
		MainApplication.mCurrentUserInfoUtils.setCommitteeRatingNumber(String.valueOf(newNum));
		mList = compareScore(mList);
		mAdapter.notifyDataSetChanged();
		Toast.makeText(LastEvaluateListActivity.this, "评分提交失败,请重新评分", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onCancelButtonClick() {
		
	}
}
