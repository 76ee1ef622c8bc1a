/*
 * Runs the settings screen, where click handlers open the account, feature and about screens,
 * check for an app update, clear cached data and log the user out. The update check posts the
 * installed package and version code to the "Version" endpoint and shows a loading indicator while
 * it waits. The stripped response then picks one of two dialogs, both built on a single reused
 * MyDialogFragment, and its sure button downloads and opens the APK on a background thread. The
 * cache size label is measured in onResume and reset by hand after clearing. Logout wipes local
 * data, saved credentials and push tags before asking the server to drop unicast pushes.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.IndicatorView;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.collector.ActivityCollector;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.AppUtils;
import com.brirovia.huaian.utils.DownloadAppUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.NoticeUtils;
import com.brirovia.huaian.utils.SDCardUtils;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;
import com.brirovia.huaian.utils.WeeklyUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 系统设置
 */

public class SettingActivity extends NBBaseActivity implements MyDialogFragment.OnDialogClickListener {

    private ImageButton leftButton;
    private TextView titleTextView;

    /**
     * One dialog instance serves both the update offer and the up-to-date notice, and this
     * activity is its click listener, so onSureButtonClick runs for whichever dialog was shown
     * last.
     */
    private MyDialogFragment mMyDialogFragment;
    private IndicatorView mIndicatorView;
    private LinearLayout mLinearLayout;
    /**
     * Download address taken from the last update response that carried a non-null Url; it is kept
     * between checks and is not reset when a later check finds no update.
     */
    private String newUrl;
    /**
     * Set equal to versionNum when a check starts and never changed by the response, so the two
     * values always compare equal in onSureButtonClick.
     */
    private int newVersionNumber;
    private TextView cacheTextView;
    private String cacheSize;

    public static void startActivity(Context mContext) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, SettingActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        this.initActionBar();

        mLinearLayout = (LinearLayout) findViewById(R.id.setting_layout);
        mMyDialogFragment = new MyDialogFragment();
        // The listener is registered once here, before any dialog can be shown.
        mMyDialogFragment.onRegisterButtonClickListener(this);
        mIndicatorView = new IndicatorView(this);

        cacheTextView = (TextView) findViewById(R.id.cache_textview);
    }

    private void initActionBar(){
        leftButton=(ImageButton)findViewById(R.id.btn_back);
        titleTextView=(TextView)findViewById(R.id.tv_title);
        leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
        titleTextView.setText("应用设置");
    }

    /**
     * Only the back button id is handled; any other id falls through and does nothing.
     */
    public void onActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 每次进入当前页面都需要重新获得缓存值
     */
    @Override
    protected void onResume() {
        super.onResume();
        //获得缓存值并且设置
        cacheSize = SDCardUtils.getFormatSize(SDCardUtils.getFolderSize(getCacheDir()));
        cacheTextView.setText(cacheSize);
    }

    /**
     * Dispatches on the clicked view's id; an id without a case does nothing.
     */
    public void onSettingClick(View v) {
        switch (v.getId()) {
            case R.id.textview1://账号管理
                ManagerAccountsActivity.startActivity(this);
                break;
            case R.id.textview2://检测更新
                // Kept in fields rather than locals so the response callback, the log line and
                // onSureButtonClick can read them later.
                versionName = AppUtils.getVersionName(this);
                versionNum = AppUtils.getVersionCode(this);
                packageName = AppUtils.getAppPackage(this);
                newVersionNumber =  versionNum;
                Map<String, String> map = new HashMap<>();
                map.put("PackageName",packageName);
                map.put("versionNum",versionNum+"");

                // Posts to "Version" with the package name and version code; the indicator is
                // shown only after this request is set up, further down.
                VolleryNetWorkUtils.getInstence()
                        .getStringByPostRequest("Version",map,false)
                        .registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
                            @Override
                            public void onSuccessListener(String data) {
                                // Tags are stripped first so that the text can be searched for
                                // markers and parsed as JSON.
                                String tempData = HTMLSpirit.delHTMLTag(data);//去除HTML标签
                                // A substring test: a reply containing "Url" anywhere counts as an
                                // update offer, even if it also contains "true".
                                if(tempData.contains("Url")){//如果是返回指定地址，就进行提醒

                                    String newVersionName="";
                                    JSONObject object = null;
                                    // If parsing fails, the stack trace is printed and the dialog
                                    // still opens with newVersionName empty, so the second line
                                    // reads "最新版本为:V" with nothing after it, while newUrl keeps
                                    // its earlier value.
                                    try {
                                        object = new JSONObject(tempData);
                                        if(!object.isNull("Url")){
                                            newUrl = object.getString("Url");
                                        }
                                        if(!object.isNull("VersionNum")){
                                            newVersionName = object.getString("VersionNum");
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    updateDialog("版本更新","当前版本:V"
                                            +versionName
                                            +"\n"+"最新版本为:V"+newVersionName,"更新","取消");

                                }else if(tempData.contains("true")){
                                    // Reached only when the reply has no "Url" but does contain
                                    // "true"; it uses the same dialog, so its "确定" button still
                                    // calls onSureButtonClick.
                                    updateDialog("提示","当前版本已是最新版本！","确定","取消");
                                }else{
                                    // Any other reply just hides the indicator and shows no
                                    // message.
                                    mIndicatorView.dismiss();
                                }

                            }

                            @Override
                            public void onFailerListener() {
                                // A network failure also just hides the indicator.
                                mIndicatorView.dismiss();
                            }
                        });

                ManagerLog.LogD("版本名称："+versionName+"\n"+"版本号："+versionNum+"包名称=="+packageName);
                mIndicatorView.show(mLinearLayout);

                break;
            case R.id.textview3://新功能介绍
                NewFunctionActivity.startActivity(this);
                break;
            case R.id.textview4://清理缓存
            // Tapping either the row or the size label clears the cache.
            case R.id.cache_textview:
                SDCardUtils.deleteFolderFile(getCacheDir().toString(),true);
                // Set to fixed text instead of measuring again; the next onResume measures the
                // directory again.
                cacheTextView.setText("0.0Byte");
                DataSupport.deleteAll(NoticeUtils.class);//清除数据库通告信息
                DataSupport.deleteAll(WeeklyUtils.class);//清除数据库周报信息
                break;
            case R.id.textview7://关于软件
                AboutSoftActivity.startActivity(this);
                break;
            case R.id.exit_button://退出登录
                //清除App缓存
                SDCardUtils.deleteFolderFile(getCacheDir().toString(),true);
                //清除配置信息
                DataSupport.deleteAll(NoticeUtils.class);//清除数据库通告信息
                DataSupport.deleteAll(WeeklyUtils.class);//清除数据库周报信息
                // Removes the saved login from the "user_file" preferences, the same store where
                // UpdatePasswordActivity writes the new password hash.
                SharedPreferencesUtils.remove("userName","user_file");
                SharedPreferencesUtils.remove("password","user_file");

                //清除云推送账号
                PushManager.delTags(SettingActivity.this, MainActivity.tags);

                //清除后台推送
                Map<String, String> parmas = new HashMap<>();
                // The user id is read from the current user info before the request goes out.
                parmas.put("UserId",MainApplication.mCurrentUserInfoUtils.getID()+"");
                // Both outcomes open the login screen and finish all collected activities, so
                // logout completes even when the server call fails; local data is already cleared
                // by this point.
                VolleryNetWorkUtils.getInstence()
                        .getStringByPostRequest("DeleteUnicastByUserId",parmas,false)
                        .registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
                            @Override
                            public void onSuccessListener(String data) {
                                LoginActivity.startActivity(SettingActivity.this);
                                ActivityCollector.finishAll();
                            }
                            @Override
                            public void onFailerListener() {
                                LoginActivity.startActivity(SettingActivity.this);
                                ActivityCollector.finishAll();
                            }
                        });

                break;
        }
    }

    /**
     * Every dialog path goes through here, so the loading indicator is hidden before the fragment
     * is shown under the tag "updateDialog".
     */
    private void updateDialog(String title, String detail, String sureButton, String cancel) {
        mIndicatorView.dismiss();
        mMyDialogFragment.setTitle(title)
                .setDetail(detail)
                .setSureButton(sureButton)
                .setCancelButton(cancel)
                .show(getSupportFragmentManager(), "updateDialog");
    }

    /**
     * Filled on each update-check click; before the first check they hold null and 0.
     */
    private String versionName;
    private int versionNum;
    private String packageName;
    /**
     * Two-argument variant of the dialog callback; it takes no action here.
     */
    @Override
    public void onSureButtonClick(String strOne, String strTwo) {

    }

    @Override
    public void onSureButtonClick() {
        //判断一下是否为已是最新版本，如果为最新就不要调回到网址
        if(newVersionNumber != versionNum || !TextUtils.isEmpty(newUrl)){
            ManagerToast.showToast("开始下载");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The download runs off the UI thread and is saved under a fixed file name; a
                    // null result means it failed, and nothing is opened.
                    File file = DownloadAppUtils.downLoadFile(newUrl,"shixila.apk");
                    if (file != null) {// 下载失败时不打开
                        // Uses the application context rather than this activity to open the file.
                        DownloadAppUtils.openFile(file, MainApplication.getContext());
                    }
                }
            }).start();
        }
    }

    /**
     * Cancel takes no action in this class.
     */
    @Override
    public void onCancelButtonClick() {

    }
}
