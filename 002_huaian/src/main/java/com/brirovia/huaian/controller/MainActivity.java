package com.brirovia.huaian.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.fragments.AboutMeFragment;
import com.brirovia.huaian.controller.fragments.ChattingFragment;
import com.brirovia.huaian.controller.fragments.NelpFragment;
import com.brirovia.huaian.controller.fragments.NoticeFragment;
import com.brirovia.huaian.controller.fragments.WeeklyFragment;
import com.brirovia.huaian.controller.reserver.ChattingBroadCastReceiver;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.controller.views.TabViews;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.SaveImageToSDCard;
import com.brirovia.huaian.help.collector.ActivityCollector;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.NelpUtils;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.SDCardUtils;
import com.brirovia.huaian.utils.ScreenUtils;
import com.brirovia.huaian.utils.Utils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;
import com.brirovia.huaian.utils.WeeklyUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 主页面
 * 
 */
public class MainActivity extends NBBaseActivity implements TabViews.OnTabSelectedListener,MyDialogFragment.OnDialogClickListener
{
	public  static int CURRENT_INDEX = FinalClass.WEEKLY_INDEX;//Weekly为Index=0,Chatting为Index=1,Notice为Index = 2,AboutMe为Index = 3;
	public static int MAX_WEEKLY_ID = 0;//获取月记最大值
	public static int MIN_WEEKLY_ID = 0;//获取月记最小值
	public static int MAX_GROUP_ID = 0;//获取群组最大值
	public static String cacheFile;
	public static String imageUrl ;
	
	
	
	private WeeklyFragment mWeeklyFragment = null;
	private ChattingFragment mChattingFragment = null;
	private NoticeFragment mNoticeFragment = null;
	private AboutMeFragment mAboutMeFragment = null;

	private ImageButton backButton,enterButton;
	private LinearLayout mTitleLinearLayout;
	private TextView titleText;

	
	public int NOTICE_INDEX = FinalClass.NOTICE_1_INDEX;//5为公告，6为政策
	private NelpFragment mNelpFragment;
	public static FragmentManager mFragmentManager = null;
	
	public static TabViews mTabViews;
	
	public static List<String> tags = new ArrayList<String>();
	
	private long currentTime ;//用于区分照片的时间、
	private  static  ChattingBroadCastReceiver mChattingBroadCastReceiver;
	

	private float density ;
	
	
	public static void startActivity(Context mContext)
	{
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MainActivity.class);
		mContext.startActivity(mIntent);
	}

	public static void startActivityFreeLanding(Context mContext)
	{
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, MainActivity.class);
		mIntent.putExtra("hasGetNewVerSion", true);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Order matters here. initViews must set mTabViews and the fragment manager before
		// initEvents and setNewsDB use them. initActionBar must set titleText before onResume
		// calls onTabSelected.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		PushManager.startWork(getApplicationContext(),
				0,Utils.getMetaValue(this, "api_key"));
		Log.i("===",Utils.getMetaValue(this, "api_key"));
		ManagerLog.LogI("MainActivity->onCreate");
		initHasNewVersion(getIntent());
		initViews();
		initActionBar();
		initEvents();
		
		setNewsDB();
	}

	private void initHasNewVersion(Intent intent)
	{
		// Only startActivityFreeLanding sets this extra. A plain startActivity skips the update
		// check.
		if (intent.getBooleanExtra("hasGetNewVerSion", false))
		{
		  MainApplication.getNewVersion(this, new UICheckUpdateCallback() {
				@Override
				public void onCheckComplete() {
				
				}
			});
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mCircleImageView = (CircleImageView)findViewById(R.id.user_head_imageviews);
	}
	
	
	private void initViews()
	{
		mFragmentManager = getSupportFragmentManager();
		mTabViews = (TabViews) findViewById(R.id.tabviews);
		mCircleImageView = (CircleImageView)findViewById(R.id.user_head_imageviews);
		getChcheFile();
	}

	private void initEvents()
	{
		mTabViews.setOnTabSelectedListener(this);
	}

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onResume()
	{	
		super.onResume();
		if (mCircleImageView == null) {
			mCircleImageView = (CircleImageView)findViewById(R.id.user_head_imageviews);
		}
		MainApplication.notifactionCount = 0l;
		// Role 3 is treated as a student. That role gets the weekly edit icon, and every other
		// role gets the notice edit icon.
		MainApplication.isStudent = MainApplication.mCurrentUserInfoUtils.getUserRole() == 3;
		// CURRENT_INDEX is static, so the last selected tab is reopened on every resume, even in a
		// new instance of this activity.
		onTabSelected(CURRENT_INDEX);
		mTabViews.setTabsDisplay(this, CURRENT_INDEX);
		
		// onPause unregisters the receiver and nulls this static field. So every resume restarts
		// the socket, registers a new receiver and makes a new imageUrl, for example
		// "12_u_123.jpg.cache" (ID_userName_millis.jpg.cache).
		if (mChattingBroadCastReceiver==null) {
			//开启socket
			MainApplication.startSocket();
			MainApplication.getInstance().initSocket();
			mChattingBroadCastReceiver = new ChattingBroadCastReceiver(this, mHandler);
			mChattingBroadCastReceiver.registerAction("com.brirovia.huaian.controller.chatting_broad_cast_receiver");
			currentTime = System.currentTimeMillis();
			imageUrl = MainApplication.mCurrentUserInfoUtils.getID()+"_"+MainApplication.mCurrentUserInfoUtils.getUserName()+"_"+currentTime+".jpg"+".cache";
		}
	}
	
	


	private void initActionBar()
	{
		backButton = (ImageButton) findViewById(R.id.btn_back);
		enterButton= (ImageButton) findViewById(R.id.btn_enter);
		mLinearLayout = (LinearLayout) findViewById(R.id.actionbar_layout);
		mLinearLayout.setBackgroundColor(getResources().getColor(R.color.theme_color));
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setTextColor(getResources().getColor(R.color.white));
		mTitleLinearLayout = (LinearLayout) findViewById(R.id.notice_radiogroup_layout);
	}
	
	public void onActionBarClick(View v){
		if (v.getId() == R.id.btn_back) {
			onLeftButtonClickListener(backButton);
		}else{
			onRightButtonClickListener(enterButton);
		}
	}
	
	public void onClickNotice(View v){
		
		
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		
		// NOTICE_INDEX persists across tab switches, so reopening the notice tab shows the last
		// sub-tab chosen here.
		if (v.getId() == R.id.my_notice_radiobutton) {
			NOTICE_INDEX = FinalClass.NOTICE_1_INDEX;
			ManagerLog.LogD("当前点击了公告");
			if(mNoticeFragment == null){
				mNoticeFragment = NoticeFragment.newInstance ();
				transaction.add(R.id.main_layout, mNoticeFragment);
			} else {
				transaction.show(mNoticeFragment);
			}
			
			if (MainApplication.mCurrentUserInfoUtils.getUserRole() !=3  && NOTICE_INDEX == FinalClass.NOTICE_1_INDEX) {
				enterButton.setImageResource(R.drawable.icon_actionbar_editweekly);
			}
			
		}else if(v.getId() == R.id.my_notice2_radiobutton){
			
			NOTICE_INDEX =FinalClass.NOTICE_2_INDEX;
			ManagerLog.LogD("当前点击了政策");
			if (mNelpFragment == null) {
				mNelpFragment = NelpFragment.newInstance();
				transaction.add(R.id.main_layout, mNelpFragment);
			}else{
				transaction.show(mNelpFragment);
			}
			
			// The second notice sub-tab has no right-hand action, so its icon is cleared directly
			// here rather than through initActionBar.
			enterButton.setImageResource(0);
		}
		transaction.commitAllowingStateLoss();
	}
	
	private void initActionBar(String titleStr, int leftDrawableId, int rightDrawableId)
	{
		// A null title keeps the previous text. The notice tab hides the title view instead of
		// setting one.
		if (titleStr != null)
		{
			titleText.setText(titleStr);
		}
		// For roles 6 and 5 the edit icon is hidden and made unclickable. Any other id, including
		// 0, makes the button visible and clickable again. An id of 0 also clears its image.
		switch (rightDrawableId) {
		case R.drawable.icon_actionbar_editweekly:
			if(MainApplication.mCurrentUserInfoUtils.getUserRole() == 6|| MainApplication.mCurrentUserInfoUtils.getUserRole() == 5){
				enterButton.setVisibility(View.INVISIBLE);
				enterButton.setClickable(false);
				break;
			}
			break;
		default:
			if (enterButton.getVisibility() ==View.INVISIBLE) {
				enterButton.setVisibility(View.VISIBLE);
			}
			if (!enterButton.isClickable()) {
				enterButton.setClickable(true);
			}
			break;
		}
		enterButton.setImageResource(rightDrawableId);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}
	private int crop = 60;

	@Override
	public void onTabSelected(int index)
	{	
		String titleStr = null;
		int leftDrawableId = 0, rightDrawableId = 0;
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// Every fragment already added is hidden first, so only the one shown below stays visible.
		// Each fragment is created and added only the first time its tab is picked.
		hideFragments(transaction);
		titleText.setVisibility(View.VISIBLE);
		mTitleLinearLayout.setVisibility(View.GONE);
		switch (index)
		{
		case FinalClass.WEEKLY_INDEX:
			if (mWeeklyFragment == null)
			{
				mWeeklyFragment = WeeklyFragment.newInstance();
				transaction.add(R.id.main_layout, mWeeklyFragment);
			}
			else
			{
				transaction.show(mWeeklyFragment);
			}
			titleStr = "月记";
			if (MainApplication.mCurrentUserInfoUtils.getUserRole() ==3) {
				rightDrawableId = R.drawable.icon_actionbar_editweekly;
			}
			break;
		case FinalClass.CHATTING_INDEX:
			
			if (mChattingFragment == null)
			{
				mChattingFragment = ChattingFragment.newInstance();
				transaction.add(R.id.main_layout, mChattingFragment);
			}
			else
			{
				transaction.show(mChattingFragment);
			}
			titleStr = "群组";
			rightDrawableId = R.drawable.icon_actionbar_group;
			break;
		case FinalClass.NOTICE_INDEX:
			titleText.setVisibility(View.GONE);//隐藏左上角“首页”
			mTitleLinearLayout.setVisibility(View.VISIBLE);//显示radioButton的 ”公告“和“政策”
			if (NOTICE_INDEX == FinalClass.NOTICE_1_INDEX) {
				if (mNoticeFragment == null)
				{
					mNoticeFragment = NoticeFragment.newInstance();
					transaction.add(R.id.main_layout, mNoticeFragment);
				}
				else
				{
					transaction.show(mNoticeFragment);
				}
			}else
			{
				if (mNelpFragment == null) {
					mNelpFragment = NelpFragment.newInstance();
					transaction.add(R.id.main_layout, mNelpFragment);
				}else{
					transaction.show(mNelpFragment);
				}
			}
			
			if (MainApplication.mCurrentUserInfoUtils.getUserRole() !=3  && NOTICE_INDEX == FinalClass.NOTICE_1_INDEX) {
				rightDrawableId = R.drawable.icon_actionbar_editweekly;
			}
			break;
			
		case FinalClass.ABOUTME_INDEX:
			if (mAboutMeFragment == null)
			{
				mAboutMeFragment = AboutMeFragment.newInstance();
				transaction.add(R.id.main_layout, mAboutMeFragment);
			}
			else
			{
				transaction.show(mAboutMeFragment);
			}
			titleStr = "个人中心";
			rightDrawableId = R.drawable.icon_actionbar_setting;
		default:
			break;
		}
		CURRENT_INDEX = index;
		transaction.commitAllowingStateLoss();
		initActionBar(titleStr, leftDrawableId, rightDrawableId);
	}

	private void hideFragments(FragmentTransaction transaction)
	{
		if (mWeeklyFragment != null)
		{
			transaction.hide(mWeeklyFragment);
		}
		if (mChattingFragment != null)
		{
			transaction.hide(mChattingFragment);
		}
		
		if (mNoticeFragment != null) {
			transaction.hide(mNoticeFragment);
		}
		if (mAboutMeFragment != null)
		{
			transaction.hide(mAboutMeFragment);
		}
		if (mNelpFragment != null) {
			transaction.hide(mNelpFragment);
		}
	}

	/**
	 * Neither override calls super, so the framework saves and restores no view or fragment state.
	 * After a recreation the fragments are rebuilt lazily by onTabSelected.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	}
	
	public  void onLeftButtonClickListener( ImageButton mLeftButton)
	{
		switch (CURRENT_INDEX)
		{
		case FinalClass.WEEKLY_INDEX:
			ManagerLog.LogV("WEEKLY_INDEX-->leftButtonClick");
			break;
		case FinalClass.CHATTING_INDEX:
			ManagerLog.LogV("CHATTING_INDEX-->leftButtonClick");
			break;
		case FinalClass.NOTICE_INDEX:
			ManagerLog.LogV("NOTICE_INDEX-->leftButtonClick");
			break;
		case FinalClass.ABOUTME_INDEX:
			ManagerLog.LogV("ABOUTME_INDEX-->leftButtonClick");
			break;
		default:
			break;
		}
	}

	public  void onRightButtonClickListener( ImageButton mRightButton)
	{
		// Each case relies on the fragment for the current tab already existing. onTabSelected
		// creates it before CURRENT_INDEX is set.
		switch (CURRENT_INDEX)
		{
		case FinalClass.WEEKLY_INDEX:
			if (MainApplication.mCurrentUserInfoUtils.getUserRole() ==3) {
				initEditWeekly();
			}
			break;
		case FinalClass.CHATTING_INDEX:
			ManagerLog.LogV("CHATTING_INDEX-->rightButtonClick");
			mChattingFragment.onChattingRightButtonClick(mRightButton);
			break;
		case FinalClass.NOTICE_INDEX:
			// The edit action is offered on the first notice sub-tab only, for users whose role is
			// not 3. This matches the icon set in onTabSelected and onClickNotice.
			if (MainApplication.mCurrentUserInfoUtils.getUserRole() !=3 && NOTICE_INDEX ==FinalClass.NOTICE_1_INDEX) {
				mNoticeFragment.toEditNotice();
			}	
			break;
		case FinalClass.ABOUTME_INDEX:
			mAboutMeFragment.toSetting();
			break;
		default:
			break;
		}		
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		boolean boo = false;
		// Back is consumed and shows an exit dialog. The app closes only through
		// onSureButtonClick.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			MyDialogFragment dialog = new MyDialogFragment().setTitle("提示").setDetail("点击退出按钮即可退出程序")
					.setSureButton("退出").setCancelButton("取消");
			dialog.onRegisterButtonClickListener(this);
			dialog.show(mFragmentManager, "MainActivity");
			boo = true;
		}else {
			boo = super.onKeyUp(keyCode, event);
		}
		return boo;
	}
	
	
	public void onClickRow(View v)
	{
		mAboutMeFragment.onClickRow(v);
	}
	
	
	
	/*-----------------------AboutMe----------------------------*/
	private LinearLayout mLinearLayout;
	private CircleImageView mCircleImageView;


	private void initEditWeekly()
	{
		EditWeeklyActivity.startActivity(this, 911);
	}
	
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ChattingBroadCastReceiver.MSG_CHATTING_COUNT:
				int groupID = msg.arg1;
				int chattingCount = msg.arg2;
				// The two lists are scanned separately. A group ID found in both adds
				// chattingCount to the running total once per list.
				for (GroupUtils groupUtils : MainApplication.chattingDatas) {
					if (groupUtils.getGroupID() == groupID) {
						if (mChattingFragment!=null) {
							mChattingFragment.updateListByCount(groupID, chattingCount);
						}
						MainApplication.chattingCount+=chattingCount;
						mTabViews.setMSG(FinalClass.CHATTING_INDEX, MainApplication.chattingCount);
					}
				}
				
				for (GroupUtils groupUtils : MainApplication.groupDatas) {
					if (groupUtils.getGroupID() == groupID) {
						if (mChattingFragment!=null) {
							mChattingFragment.updateListByCount(groupID, chattingCount);
						}
						MainApplication.chattingCount+=chattingCount;
						mTabViews.setMSG(FinalClass.CHATTING_INDEX, MainApplication.chattingCount);
					}
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	
	/**
	 * This runs before onResume, so imageUrl still names the file the camera wrote to. onResume
	 * then builds a fresh name. The specific request codes are tested first. Any other code that
	 * is not a photo code falls to the AboutMe text-update branch.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (resultCode == Activity.RESULT_OK)
		{
			if(requestCode == 666){
				mChattingFragment.addGroup((GroupUtils) data.getBundleExtra("bundle").getSerializable("groupUtils"));
			}else if (requestCode == 111){
				mWeeklyFragment.updateUI();
			}else if (requestCode == 945) {
				mAboutMeFragment.updateShowDatas();
			}else if (requestCode == 555) {//更新公告
				NoticeUtils mNoticeUtils = (NoticeUtils) data.getBundleExtra("bundle").getSerializable("notice");
				mNoticeFragment.addItem(mNoticeUtils);
				mNoticeFragment.getDatas(2);
			}else if(requestCode == 11 || requestCode == 12){
				int groupID = data.getIntExtra("groupID", 0);
				boolean isDelete = data.getBooleanExtra("delete", false);
				ManagerLog.LogI("requestCode:------------>>>"+requestCode);
				mChattingFragment.updateList(groupID,requestCode,isDelete);
				
			}else if(requestCode == 13) {
				boolean isDelete = data.getBooleanExtra("isDelete", false);
				int position = data.getIntExtra("position", 0);
				int noticeID = data.getIntExtra("noticeID", -1);
				int ID = data.getIntExtra("ID", -1);
				if (isDelete) {
					DataSupport.delete(NoticeUtils.class, ID);
					mNoticeFragment.onDelete(position);
				}else{
					mNoticeFragment.updateItemStatus(noticeID);
				}
			}else if(requestCode == 1001 || requestCode == 1002) {
				int type = data.getIntExtra("groupType", FinalClass.GROUP_TYPE_APPLY);
				mChattingFragment.updateListByType(type);
				
			}else if (requestCode == 911|| requestCode == -1) {
				WeeklyUtils weekly = (WeeklyUtils) data.getBundleExtra("bundle").getSerializable("weekly");
				mWeeklyFragment.updateUIAddWeekly(weekly);
			}else if (requestCode == 888) {
				GroupUtils group = (GroupUtils) data.getBundleExtra("bundle").getSerializable("groupUtils");
				mChattingFragment.updateUIForActiveGroup(group);
			} else if (requestCode == 8) {
				mAboutMeFragment.updateShowDatas();
				
			} else if (requestCode == 7) {
				mAboutMeFragment.updateShowDatas();
				
			}else if (resultCode != Activity.RESULT_CANCELED && requestCode != FinalClass.PHOTO_TAKE && requestCode != FinalClass.PHOTO_ALBUMS && requestCode != FinalClass.PHOTO_ALBUMS2 && requestCode != FinalClass.PHOTO_REQUEST_CUT) {
				if (resultCode == EditWeeklyActivity.SEND_WAIT_WEEK_OK) {
					if (requestCode == -1) {
						mWeeklyFragment.getDatas(true, 0);
					}
				} else {
					//下面是弹框更新UI
					String content = data.getStringExtra("content");
					mAboutMeFragment.updateUIText(requestCode, content);
				}
			}else if (resultCode != Activity.RESULT_CANCELED) {
				if (requestCode == FinalClass.PHOTO_TAKE){
					// 如果是直接从相机获取  
					startPhotoZoom(Uri.fromFile(new File(cacheFile, imageUrl)));
				}else if (data != null) {
					if (requestCode == FinalClass.PHOTO_ALBUMS|| requestCode == FinalClass.PHOTO_ALBUMS2){ 
						startPhotoZoom(data.getData());
					}else if (requestCode == FinalClass.PHOTO_REQUEST_CUT) {
						sentPicToNext(data);
					}
				}
			}
		}
	}
	
	//根据大小来裁剪图片  
	private void getChcheFile(){
		density = ScreenUtils.getScreenDensity(this);
		// The crop size is scaled once per instance, because this runs only from initViews. For
		// example, density 2.0 gives 60*2.0 = 120 px and density 3.0 gives 180 px.
		crop = (int) (crop*density);
		cacheFile=SDCardUtils.createFolder(FinalClass.IMAGE_CACHE);
	}
	private void setImage(Bitmap mBitMap){
		mCircleImageView.setImageBitmap(mBitMap);
	}
	
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// The crop extras are passed as plain strings, ints and booleans, which the crop activity
		// reads by these keys.
		intent.putExtra("crop", "true");
		// aspectX , aspectY :宽高的比例 
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX , outputY : 裁剪图片宽高  
		intent.putExtra("outputX", crop);
		intent.putExtra("outputY", crop);
		// With return-data the cropped bitmap comes back in the "data" extra, which sentPicToNext
		// reads.
		intent.putExtra("return-data", true);
		// Asks the crop screen not to run face detection on the picked image.
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent,FinalClass.PHOTO_REQUEST_CUT); 
	}
	
	private void sentPicToNext(Intent picdata) {   
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap photo = bundle.getParcelable("data");  
			// If the crop returned no bitmap, a placeholder is shown and nothing is saved or
			// uploaded.
			if (photo==null) {
				// Shown only when the crop gave no bitmap, so the avatar never stays on a stale
				// image.
				mCircleImageView.setImageResource(R.drawable.bg_group_none_icon);
			}else{
				setImage(photo);
				String uploadPath;
				// Adds the "/UploadFile/" prefix only once. For "12_u_123.jpg.cache" the stored
				// user image URL becomes "/UploadFile/12_u_123.jpg".
				if (MainActivity.imageUrl.contains("/UploadFile/")) {
					uploadPath = MainActivity.imageUrl;
				}else
				{
					uploadPath = "/UploadFile/"+MainActivity.imageUrl;
				}
				// uploadPath is built above, before imageUrl is replaced by the saved file's path.
				// The upload below sends the new value.
				MainActivity.imageUrl = 	SaveImageToSDCard.saveMyBitmap(MainActivity.imageUrl, photo);
				MainApplication.mCurrentUserInfoUtils.setUserImageUrl(uploadPath.contains(".cache")?uploadPath.replace(".cache", ""):uploadPath);
				//这里需要上传图片给服务器
				VolleryNetWorkUtils.getInstence().uploadImage("Upload", MainActivity.imageUrl);
				MainApplication.isUpdateUserInfo = true;
			}
		}
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (mChattingBroadCastReceiver!=null) {
			mChattingBroadCastReceiver.unRegister();
			mChattingBroadCastReceiver = null;
		}
	}
	
	@Override
	public void onSureButtonClick(String strOne, String strTwo) {
		
	}
	
	@Override
	public void onSureButtonClick() {
		//消除tag，
		PushManager.delTags(this, tags);
		//解绑推送
		Map<String, String> parmas = new HashMap<String, String>();
		parmas.put("UserId", MainApplication.mCurrentUserInfoUtils.getID()+"");
		// finishAll runs on both success and failure, so exiting never waits on a working network.
		VolleryNetWorkUtils.getInstence().getStringByPostRequest("DeleteUnicastByUserId", parmas, false).registerListener(new  VolleryNetWorkUtils.OnNetworkListener() {
			
			@Override
			public void onSuccessListener(String data) {
				ActivityCollector.finishAll();
			}
			
			@Override
			public void onFailerListener() {
				ActivityCollector.finishAll();
			}
		});
		
	}

	@Override
	public void onCancelButtonClick() {
		
	}

	public void setNewsDB() {
		// Counts rows for the current user with NoticeIsNew "1" and NoticeIsLooked "0" in both
		// tables, then adds noticeCount. For example 2 + 1 + 3 gives a badge of 6. mTabViews must
		// already be set, so this runs after initViews.
		MainApplication.newsCount = DataSupport.where("NoticeIsNew = ? AND NoticeIsLooked = ? AND UserID = ?", "1","0",MainApplication.mCurrentUserInfoUtils.getID()+"").find(NoticeUtils.class).size()
				+DataSupport.where("NoticeIsNew = ? AND NoticeIsLooked = ? AND UserID = ?", "1","0",MainApplication.mCurrentUserInfoUtils.getID()+"").find(NelpUtils.class).size()
				+MainApplication.noticeCount;
		mTabViews.setMSG(FinalClass.NOTICE_INDEX, MainApplication.newsCount);
	}

	
}
