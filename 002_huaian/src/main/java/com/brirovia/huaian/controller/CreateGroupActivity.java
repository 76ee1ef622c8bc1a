/*
 * Shows a web page for creating a discussion group and hands the created group back to the caller
 * as an activity result. A caller opens it with startActivity, and onCreate loads the layout and
 * points the WebView at a group-creation URL that carries the current user's ID, with
 * mAndroidInterface attached as the page's bridge. When the page reports a new group, its fields
 * go into a GroupUtils set as a RESULT_OK result before a delayed finish. An apply-success report
 * only shows a toast and closes.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.help.webview.ManagerWebSetting;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.ManagerToast;

public class CreateGroupActivity extends NBBaseActivity implements MyDialogFragment.OnDialogClickListener {
    private ImageButton leftButton;
    // 标题
    private TextView titleTextView;
    private WebView mWebView;
    private String url;
    /**
     * The cast means mContext must be a FragmentActivity, or a ClassCastException is thrown; the
     * caller matches requestCode in its onActivityResult.
     */
    public static void startActivity(Context mContext,int requestCode)
    {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, CreateGroupActivity.class);
        ((FragmentActivity)mContext).startActivityForResult(mIntent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.weekly_user_info_layout);
        // The layout must contain btn_back, tv_title and main_webview, since initViews looks all
        // three up.
        initViews();
        
    }
    /**
     * 初始化控件
     */
    private void initViews() {
        leftButton = (ImageButton) findViewById(R.id.btn_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.main_webview);
        // Must run after mWebView is found, or the web setup receives a null view.
        initWebView();
        leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
        titleTextView.setText("创建讨论组");
    }
    
    /**
     * Created at construction, so the bridge already exists when initWebView passes it on during
     * onCreate.
     */
    private AndroidInterface mAndroidInterface = new AndroidInterface(){
        @Override
        public void setGroupInfo(String GroupName, String GroupPic,
                int ID, int PersonNum, String GroupOwner, int GroupType) {
            ManagerLog.LogD("ID==="+ID+"====GroupType=="+GroupType);
            GroupUtils mGroupUtils=new GroupUtils();
            mGroupUtils.setGroupID(ID);
            mGroupUtils.setGroupName(GroupName);
            mGroupUtils.setGroupOwner(GroupOwner);
            mGroupUtils.setGroupType(GroupType);
            mGroupUtils.setGroupPic(GroupPic);
            mGroupUtils.setPersonNum(PersonNum);
            Intent mIntent = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("groupUtils", mGroupUtils);
            mIntent.putExtra("bundle",mBundle);
            // The caller reads the group back with
            // getBundleExtra("bundle").getSerializable("groupUtils"); setting it before finish
            // ensures it is delivered.
            setResult(RESULT_OK, mIntent);
            ManagerToast.showToast("讨论组创建成功");
            // Keeps the page open 500 ms after the toast before closing.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 500);
        }
        @Override
        public void applySuccess(boolean isSuccess) {
            // A false report does nothing: no toast, no result and the page stays open.
            if(isSuccess)
            {
                ManagerToast.showToast("申请成功,等待管理员审批");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }
        }
    };
    /**
     * 处理点击事件
     * 
     * @param v
     */
    public void onActionBarClick(View v) {
        // Only the back button's id closes the page; any other view is ignored.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
         // With a user ID of 42 this yields IP_POST + "/Group/AppCreateDiscussionGroup?UserId=42";
         // mCurrentUserInfoUtils must be set before this screen opens.
         url = FinalClass.IP_POST + "/Group/AppCreateDiscussionGroup" +"?UserId="+MainApplication.mCurrentUserInfoUtils.getID();
         ManagerLog.LogD("url====>"+url);
        ManagerWebSetting.getInstance().setManagerWebSetting(mWebView, mAndroidInterface, url,this);
    }
    /**
     * The dialog listener callbacks below have no effect in this activity.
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

}
