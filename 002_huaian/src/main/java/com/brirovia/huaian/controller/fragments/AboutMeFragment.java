/*
 * Shows the signed-in user's profile and routes edits of it. initViews binds the views and fills
 * them from the shared MainApplication.mCurrentUserInfoUtils object, then hides the block for the
 * role that MainApplication.isStudent rules out. A tapped row either opens another screen or opens
 * UpdateUserInfoActivity with a request code; the edited value comes back through updateUIText
 * with that same code, which updates both the view and the shared user object. When the fragment
 * is hidden, updateUserInfo posts the whole user object to the server if
 * MainApplication.isUpdateUserInfo is set. The fragment also listens to the photo popup and
 * registers itself with SetTeacherActivity to receive company and address updates.
 */
package com.brirovia.huaian.controller.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.brirovia.huaian.controller.AboutMeInfoActivity;
import com.brirovia.huaian.controller.CompanyMapActivity;
import com.brirovia.huaian.controller.LastEvaluateListActivity;
import com.brirovia.huaian.controller.LookCourseActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.SetTeacherActivity;
import com.brirovia.huaian.controller.SettingActivity;
import com.brirovia.huaian.controller.UpdateUserInfoActivity;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.enums.AboutMeUpdateType;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.PopUpWindowForPhotoUtils;
import com.brirovia.huaian.utils.UserInfoUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 关于我界面
 */
public class AboutMeFragment extends Fragment implements MyDialogFragment.OnDialogClickListener,
        PopUpWindowForPhotoUtils.OnPhotoButtonClickListener, SetTeacherActivity.SetTeacher{

    public final static String TAG = "AboutMeFragment";

    /**
     * Host activity, saved in onAttach; the rows and the final-evaluation button use it as the
     * context when they launch screens, so those calls need the fragment to be attached.
     */
    private Activity mActivity;

    /**
     * Photo chooser popup, built on first use in showPop and then reused, so its listener is
     * registered only once.
     */
    private PopUpWindowForPhotoUtils mp;
    
    // 老师的用户界面
    private TableLayout teacherLayout;
    private TextView userSchoolName,userOtherName,userTeacherName;
    /**
     * Names of the enterprise teacher and the school teacher, filled only for students in
     * initDatas.
     */
    private TextView enterpriseTeacherName,schoolTeacherName;  
    private LinearLayout teacherHeadLayout;

    // 学生的用户界面
    private RelativeLayout ralativelayout;
    private TableLayout studentLayout;
    private TextView userJob,userCompany,userPractiseAddress,userCourse,userDateOne,userDateTwo;

    /**
     * Two avatar views: mCircleImageView sits in the student header and mCircleImageViews in the
     * teacher settings header; both load the same user image URL.
     */
    private CircleImageView mCircleImageView,mCircleImageViews;
    private TextView userNickName,userSexAndAddress;
    
    // 实习学生终评情况
    private LinearLayout lastLayout;
    private TextView resultShow;  // 实习终评情况
    /**
     * Opens the final-evaluation list; initDatas greys it out and makes it unclickable when the
     * rating is not yet due.
     */
    private TextView lastBt; // 查看终评详情
    
    // 老师设置界面
    private TextView userNickNameTextView,userTrueNameTextView,userSexTextView,userLocationTextView,
            userTeacherNumberTextView,userPhoneTextView,userEmailTextView;
    //工号
    private TableRow workNumbTableRow;
    //单位名称
    private TextView schoolName;
    
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Leaving this tab (hidden becomes true) is the moment pending profile edits are sent;
        // showing the tab again sends nothing.
        if (hidden) {
            updateUserInfo();
        }
    }

    public static AboutMeFragment newInstance() {
        return new AboutMeFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.aboutme_fragment_layout, container,
                false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are bound here, once the inflated view exists; initDisplay, called later from
        // onActivityCreated, has an empty body.
        initViews(view);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }
    
    private void initViews(View view) {
        
        // Puts this instance in SetTeacherActivity's static slot, so that activity can push a
        // chosen company and address back through setComAndAdress.
        SetTeacherActivity.setSetTeacher(this);
        
        workNumbTableRow = (TableRow) view.findViewById(R.id.row11s);
        schoolName = (TextView) view.findViewById(R.id.school_left_textview);
        teacherHeadLayout = (LinearLayout) view.findViewById(R.id.teacher_layout);
        
        mCircleImageViews = (CircleImageView) view.findViewById(R.id.user_head_imageviews);
        userNickNameTextView = (TextView) view.findViewById(R.id.user_nickname_textviews);
        userTrueNameTextView = (TextView) view.findViewById(R.id.user_name_textviews);
        userSexTextView = (TextView) view.findViewById(R.id.sex_textviews);
        userLocationTextView = (TextView) view.findViewById(R.id.address_textviews);
        userTeacherNumberTextView = (TextView) view.findViewById(R.id.teacher_number_textviews);
        userPhoneTextView = (TextView) view.findViewById(R.id.phone_textviews);
        userEmailTextView = (TextView) view.findViewById(R.id.email_textviews);


        teacherLayout = (TableLayout) view.findViewById(R.id.teacher_tablelayout);
        userSchoolName = (TextView) view.findViewById(R.id.schoolname_textview);

        
        ralativelayout = (RelativeLayout) view.findViewById(R.id.ralativelayout);
        
        mCircleImageView = (CircleImageView) view.findViewById(R.id.user_head_imageview);
        userNickName = (TextView) view.findViewById(R.id.user_nameinfo_textview);
        userSexAndAddress = (TextView) view.findViewById(R.id.user_other_textview);

        studentLayout = (TableLayout) view.findViewById(R.id.student_tablelayout);
        userCompany = (TextView) view.findViewById(R.id.commpany_textview);
        userPractiseAddress = (TextView) view.findViewById(R.id.address_textview);
        userJob = (TextView) view.findViewById(R.id.job_textview);
        userCourse = (TextView) view.findViewById(R.id.course_textview);
        userTeacherName = (TextView) view.findViewById(R.id.teacher_textview);
        // 企业老师和学校老师
        enterpriseTeacherName = (TextView) view.findViewById(R.id.enterpriseteacher_textview);
        schoolTeacherName = (TextView) view.findViewById(R.id.schoolteacher_textview);
        
        
        userDateOne = (TextView) view.findViewById(R.id.time_textview);
        userDateTwo = (TextView) view.findViewById(R.id.time_textview2);
        // 实习学生终评
        lastLayout = (LinearLayout) view.findViewById(R.id.last_layout);
        resultShow = (TextView) view.findViewById(R.id.result_show);
        lastBt = (TextView) view.findViewById(R.id.last_evaluate);
        
        //初始化数据和界面
        UserInfoUtils mUserInfoUtils = MainApplication.mCurrentUserInfoUtils;
        // The teacher settings fields are filled here for every role; hideView later decides which
        // block is visible.
        VolleryNetWorkUtils.getInstence().getImageBitMap(mUserInfoUtils.getUserImageUrl() , mCircleImageViews, R.drawable.bg_group_none_icon);
        userNickNameTextView.setText(mUserInfoUtils.getNickName());
        userTrueNameTextView.setText(mUserInfoUtils.getUserTrueName());
        // Sex code 0 shows 男, 1 shows 女, and any other value shows 保密; updateUIText maps these
        // texts back to 0, 1 and 3.
        String sex = mUserInfoUtils.getUserSex()==0 ? "男":mUserInfoUtils.getUserSex()==1 ? "女"  : "保密";
        userSexTextView.setText(sex);
        userLocationTextView.setText(mUserInfoUtils.getUserLocation());
        userTeacherNumberTextView.setText(mUserInfoUtils.getUserNum());
        userPhoneTextView.setText(mUserInfoUtils.getUserPhone());
        userEmailTextView.setText(mUserInfoUtils.getUserEmail());

        // Opens the final-evaluation list with request code 8.
        lastBt.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //进入实习终评评价列表
                LastEvaluateListActivity.startActivity(mActivity, 8);
            }
        });
        
        // Fills the header and the role-specific rows, then hideView removes the other role's
        // block; both branch on MainApplication.isStudent, so that flag must be set before this
        // view is created.
        initDatas();
        
        hideView();
    }

    // 实习终评页面修改之后，再次进入显示
    public void updateShowDatas() {
        ManagerLog.LogI("实习终评，修改界面显示了");
        // Called after the final-evaluation screen changes data; it rereads the shared user object
        // through initDatas without binding the views again.
        initDatas();
    }
    
    /**将数据更新到页面**/
    private void initDatas() {
        
        // Everything is read from the shared user object on each call, so this method can be run
        // again to refresh the screen.
        UserInfoUtils mUserInfoUtils = MainApplication.mCurrentUserInfoUtils;

        VolleryNetWorkUtils.getInstence().getImageBitMap(MainApplication.mCurrentUserInfoUtils.getUserImageUrl() , mCircleImageView, R.drawable.bg_group_none_icon);
        String sex = mUserInfoUtils.getUserSex()==0 ? "男":mUserInfoUtils.getUserSex()==1 ? "女"  : "保密";
        // A null or empty location leaves only the sex text and four spaces; for example, code 1
        // with location L shows 女, four spaces, then L.
        if (mUserInfoUtils.getUserLocation() ==null || "".equals(mUserInfoUtils.getUserLocation())) {
            userSexAndAddress.setText(sex+"    ");   
        } else {
            userSexAndAddress.setText(sex+"    "+mUserInfoUtils.getUserLocation());   
        }
        ManagerLog.LogI("++++++++++++++++++》》》》》"+mUserInfoUtils.getUserLocation());
        userNickName.setText(mUserInfoUtils.getUserTrueName());
        
        // Students get the internship company, address, job, class, teacher names and dates; other
        // roles get the school name and the final-evaluation status.
        if (MainApplication.isStudent) {
            userCompany.setText(mUserInfoUtils.getUserCompanyName());
            userPractiseAddress.setText(mUserInfoUtils.getUserPracticeAddress());
            userJob.setText(mUserInfoUtils.getUserJobName());
            userCourse.setText(mUserInfoUtils.getPracticeClass());
            userTeacherName.setText(mUserInfoUtils.getUserTechacherName());
            // 企业老师和学校老师
            enterpriseTeacherName.setText(mUserInfoUtils.getEnterpriseTeacherName());
            schoolTeacherName.setText(mUserInfoUtils.getSchoolTeacherName());
            
            //设置时间
            if (TextUtils.isEmpty(mUserInfoUtils.getPracticeDataTime())) {
                // The dates fall into three cases: with no start date only a hint appears in the
                // first field; with a start but no end the start is shown and the second field
                // gets a hint; with both, both fields are filled. An end date without a start is
                // never shown.
                userDateOne.setHint("实习开始时间");   
            } else if (TextUtils.isEmpty(mUserInfoUtils.getPracticeDataTimeend())){
                userDateOne.setText(mUserInfoUtils.getPracticeDataTime());
                userDateTwo.setHint("实习结束时间");
            }else{
                userDateOne.setText(mUserInfoUtils.getPracticeDataTime());
                userDateTwo.setText(mUserInfoUtils.getPracticeDataTimeend());
            }
            
        } else {
            userSchoolName.setText(mUserInfoUtils.getSchoolName());
            
            // The rating flag decides the text and the button look; when it is true the text is
            // built from the rated count and the student total, for example 3 and 10 give
            // 已评价3人（合计10人）.
            boolean isEvaluate = Boolean.valueOf( mUserInfoUtils.getCommitteeRating());
            if (isEvaluate) {
                //已评价
                resultShow.setText("已评价"+mUserInfoUtils.getCommitteeRatingNumber()+"人（合计"+mUserInfoUtils.getStuNumber()+"人）");
                lastBt.setBackgroundColor(Color.parseColor("#fb9f14"));
                lastBt.setTextColor(Color.parseColor("#ffffff"));
            } else {
                // 没有评价，未到评价时间
                resultShow.setText("时间未到，无法进行终评");
                // Rating not yet due: a red message and a grey button that stops reacting to taps.
                resultShow.setTextColor(Color.parseColor("#ed1c1c"));
                lastBt.setBackgroundColor(Color.parseColor("#cfcfcf"));
                lastBt.setTextColor(Color.parseColor("#aaaaaa"));
                lastBt.setClickable(false);
            }
            
        }
    }

    private void hideView() {
        // Students lose the teacher header, the teacher table and the final-evaluation panel;
        // every other role loses the student header and table.
        if (MainApplication.isStudent) {
            teacherHeadLayout.setVisibility(View.GONE);
            teacherLayout.setVisibility(View.GONE);
            
            lastLayout.setVisibility(View.GONE);  // 隐藏老师终评
        } else {
            ralativelayout.setVisibility(View.GONE);
            studentLayout.setVisibility(View.GONE);
            //角色为6时隐藏工号
            if (MainApplication.mCurrentUserInfoUtils.getUserRole() == 6) {
                // For role 6 the work-number row is hidden and the school label reads 单位名称
                // instead.
                workNumbTableRow.setVisibility(View.GONE);
                schoolName.setText("单位名称");
            }
        }
    }


    /**
     * Rows that edit a single value set a request code, a title and the current text, then share
     * the launch at the end; rows that open other screens start them and return early. The codes
     * come back into updateUIText: for example, row2s sends 10 with title 昵称, and updateUIText(10,
     * text) then sets the nickname view and the model.
     */
    public void onClickRow (View v) {
        int requestCode = 0;
        AboutMeUpdateType currentType = AboutMeUpdateType.INDEX_SCHOOL_NAME;
        String title = "",content = "";
        switch (v.getId()) {
            // The student header opens the full profile screen with code 945, and the teacher
            // header opens the photo popup; both leave the title empty, so they stop at the guard
            // below.
            case R.id.ralativelayout:
                AboutMeInfoActivity.startActivity(mActivity, 945);
                break;
            case R.id.ralativelayouts:
                showPop();
                break;
            case R.id.row2s:
                // 昵称
                requestCode= 10;
                title = "昵称";
                currentType = AboutMeUpdateType.ME_INFO_NICKNAME;
                content = userNickNameTextView.getText().toString();
                break;
            case R.id.row3s:
                //真实姓名
                requestCode= 117;
                title = "真实姓名";
                currentType = AboutMeUpdateType.ME_INFO_TRUENAME;
                content = userTrueNameTextView.getText().toString();
                break;
            case R.id.row4s:
                // 性别
                requestCode= 118;
                title = "性别";
                currentType = AboutMeUpdateType.ME_INFO_SEX;
                content = userSexTextView.getText().toString();
                break;
            case R.id.row5s:
                // 所在地
                requestCode= 119;
                title = "所在地";
                currentType = AboutMeUpdateType.ME_INFO_ADDRESS;
                content = userLocationTextView.getText().toString();
                break;
            case R.id.row11s:
                // 工号
                requestCode= 19;
                title = "工号";
                currentType = AboutMeUpdateType.ME_INFO_TEACHER_NUMBER;
                content = userTeacherNumberTextView.getText().toString();
                break;
            case R.id.row9s:
                // 手机号码
                requestCode= 17;
                title = "手机号码";
                currentType = AboutMeUpdateType.ME_INFO_PHONE;
                content = userPhoneTextView.getText().toString();
                break;
            case R.id.row10s:
                // 邮箱
                requestCode= 18;
                title = "邮箱";
                currentType = AboutMeUpdateType.ME_INFO_EMAIL;
                content = userEmailTextView.getText().toString();
                break;
            case R.id.row8:
                // 打开设置老师页面
                SetTeacherActivity.startActivity(mActivity, 7);

                return;
            case R.id.row4:
                 // 实习岗位
                requestCode= 3;
                title = "实习岗位";
                currentType = AboutMeUpdateType.INDEX_PRACTISE_JOB;
                content = userJob.getText().toString();
                break;
            // The practice-address row opens the map with the stored address, its X and Y
            // coordinates and request code 6, instead of a text editor.
            case R.id.row3:
                // 实习地址，打开地图页面
            CompanyMapActivity.startActivity(mActivity
                    ,MainApplication.mCurrentUserInfoUtils.getUserPracticeAddress(),
                    MainApplication.mCurrentUserInfoUtils.getUserPracticeAddress_X(),
                    MainApplication.mCurrentUserInfoUtils.getUserPracticeAddress_Y(),6);
                return;
            case R.id.row5:
                // 查看课程
                LookCourseActivity.startActivity(mActivity);
                return;
            case R.id.row0:
                return;
            default:
                break;
        }
        // Catches the cases that set nothing, such as the header rows, row0 or an unknown id: with
        // an empty title or code 0 no editor opens.
        if (TextUtils.isEmpty(title) || requestCode == 0) {
            return;
        }

        UpdateUserInfoActivity.startActivity(mActivity, currentType,requestCode ,title, content);


    }
    
    /**显示带相机选择初始化等操作的pop框-- 用于设置头像的**/
    private void showPop() {
        // The popup is created only once and this fragment is registered as its button listener;
        // later calls just show it again.
        if (mp == null) {
            mp = new PopUpWindowForPhotoUtils(getActivity());    
            mp.registerButtonClick(AboutMeFragment.this);
        }
        mp.show();
    }
    
    /**修改界面显示的数据**/
    public void updateUIText(int requestCode, String content) {
        // Maps a request code from onClickRow or another screen back to one view and, for most
        // codes, the matching field of the shared user object. Unknown codes change nothing, and
        // nothing here sets MainApplication.isUpdateUserInfo.
        UserInfoUtils mUserInfoUtils = MainApplication.mCurrentUserInfoUtils;
        
        switch (requestCode) {
            case 10:
                // 昵称
                userNickNameTextView.setText(content);
                mUserInfoUtils.setNickName(content);
                break;
            case 117:
                //真实姓名
                userTrueNameTextView.setText(content);
                mUserInfoUtils.setUserTrueName(content);
                break;
            case 118:
                // 性别
                userSexTextView.setText(content);
                // Any text other than 男 or 女 is stored as 3, which initDatas shows again as 保密.
                mUserInfoUtils.setUserSex( ( "男".equals(content)? 0 : ("女".equals(content) ? 1 : 3) ) );
                break;
            case 119:
                //所在地
                userLocationTextView.setText(content);
                mUserInfoUtils.setUserLocation(content);
                break;
                
            case 19:
                // 工号
                userTeacherNumberTextView.setText(content);
                mUserInfoUtils.setUserNum(content);
                // The work number is written to both setUserNum and setUserNumber.
                mUserInfoUtils.setUserNumber(content);
                break;
            case 17:
                // 手机号码
                userPhoneTextView.setText(content);
                mUserInfoUtils.setUserPhone(content);
                break;
            case 18:
                // 邮箱
                userEmailTextView.setText(content);
                mUserInfoUtils.setUserEmail(content);
                break;
            case 2:
                userOtherName.setText(content);
                break;
            case 7:
                // 实习小组
                userTeacherName.setText(content);
                mUserInfoUtils.setUserTechacherName(content);
                break;
            case 3:
                // 实习岗位
                userJob.setText(content);
                mUserInfoUtils.setUserJobName(content);
                break;
            case 4:
                // 实习班
                userCourse.setText(content);
                // The class text is stored through setUserDemoName.
                mUserInfoUtils.setUserDemoName(content);
                break;
            case 5:
                // 实习单位
                userCompany.setText(content);
                mUserInfoUtils.setUserCompanyName(content);
                break;
            case 6:
                // 实习地址
                userPractiseAddress.setText(content);
                mUserInfoUtils.setUserPracticeAddress(content);
                break;
            case 1:
                // 单位名称
                userSchoolName.setText(content);
                mUserInfoUtils.setSchoolName(content);
                break;

        }
    }

    public void toSetting() {
        // Opens the settings screen; the method is public so code outside this fragment can
        // trigger it.
        SettingActivity.startActivity(mActivity);
    }

    // ----------- 界面切换至活跃状态，需要展示的数据 ----------------------
    private void initDisplay() {

    }

    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

	/**
	 * The dialog listener callbacks are required by MyDialogFragment.OnDialogClickListener and do
	 * nothing here.
	 */
	@Override
	public void onSureButtonClick(String strOne, String strTwo) {

	}

    @Override
    public void onSureButtonClick() {

    }

    @Override
    public void onCancelButtonClick() {

    }
    //相机
    @Override
    public void onTakePhotoButton() {
        // The camera writes the full image to the file MainActivity.imageUrl under
        // MainActivity.cacheFile.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(MainActivity.cacheFile, MainActivity.imageUrl)));
        // The request is started on the host activity, so the result with FinalClass.PHOTO_TAKE
        // reaches the activity's onActivityResult, not this fragment's.
        getActivity().startActivityForResult(intent, FinalClass.PHOTO_TAKE);
    }
  //相册选择照片
    @Override
    public void onSelectPhotoButton() {
        // Picks any image from external media; the result with FinalClass.PHOTO_ALBUMS also goes
        // to the host activity.
        Intent intent = new Intent(Intent.ACTION_PICK, null);   
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,   
                "image/*");  
        getActivity().startActivityForResult(intent, FinalClass.PHOTO_ALBUMS);  
    }
    
    /**
     * Static and driven only by MainApplication state, so it can run without an instance. Nothing
     * is sent unless MainApplication.isUpdateUserInfo is set.
     */
    public static void updateUserInfo() {
        
        if (MainApplication.isUpdateUserInfo) {
            Log.i("log", "-----is------"+MainApplication.isUpdateUserInfo);
            Map<String,String> map = new HashMap<String, String>();
            map.put("userId", MainApplication.mCurrentUserInfoUtils.getID()+"");
            // serializeNulls keeps null fields as explicit keys, so the whole user record is sent,
            // not only the changed field.
            map.put("json", new GsonBuilder().serializeNulls().create().toJson(MainApplication.mCurrentUserInfoUtils));
            ManagerLog.LogD("提交服务器封装的json数据："+map.get("json"));
            VolleryNetWorkUtils.getInstence().getStringByPostRequest("EditUser", map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
                
                @Override
                public void onSuccessListener(String data) {
                    ManagerLog.LogD("URL:"+data);
                    // The reply counts as a success when it contains "true" anywhere, and only
                    // then is the pending flag cleared. After any other reply, or a network
                    // failure whose callback is empty, the flag stays set and the next hide sends
                    // the whole record again.
                    if (data.contains("true")) {
                        MainApplication.isUpdateUserInfo = false;
                        ManagerToast.showToast("数据修改成功！");
                    } else {// 服务器没有保存:不立即重发,下次离开时再提交
                        ManagerToast.showToast("数据修改失败,请稍后再试");
                    }
                }
                
                @Override
                public void onFailerListener() {
                    
                }
            });
        }
    }

    //设置实习单位和实习地址
    @Override
    public void setComAndAdress(String comName,String adress) {
        // Only the two views change here; the shared user object is left as it is, so these values
        // are not uploaded on the next hide unless they are set elsewhere.
        userCompany.setText(comName);
        userPractiseAddress.setText(adress);    
    }
}
