/*
 * Shows the list of classes in a WebView and returns the class the user picks to the activity that
 * opened this screen. initViews loads FinalClass.IP_POST plus "/Group/AllClasses" through
 * ManagerWebSetting and passes it mAndroidInterface. When that interface's setSchoolOrClass is
 * called, the chosen id and text go back under RESULT_OK and the screen closes.
 */
package com.brirovia.huaian.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.help.webview.ManagerWebSetting;

/**
 * 选择班级界面
 *
 */
public class ClassActivity extends NBBaseActivity {
    private TextView titleTextView;
    private ImageButton leftButton;
    /**
     * Created as a field so it already exists when initViews passes it to the web setup; its
     * callback ends this activity with the chosen class as the result.
     */
    private AndroidInterface mAndroidInterface = new AndroidInterface(){
        @Override
        public void setSchoolOrClass(int id, String content) {
            Intent mIntent = new Intent();
            // The caller reads the result from the "content" string extra and the "id" int extra.
            mIntent.putExtra("content",content);
            mIntent.putExtra("id",id);
            setResult(Activity.RESULT_OK,mIntent);
            finish();
        }
    };
    /**
     * The context is cast to FragmentActivity, so only a FragmentActivity can open this screen for
     * a result.
     */
    public static void startActivity(Context mContext, int requestCode) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, ClassActivity.class);
        ((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This screen reuses use_protocal_layout, which must contain the btn_back, tv_title and
        // main_webview views that initViews looks up.
        setContentView(R.layout.use_protocal_layout);
        initViews();
    }

    private void initViews() {
        leftButton = (ImageButton) findViewById(R.id.btn_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
        titleTextView.setText("选择班级");

        WebView mWebView = (WebView) findViewById(R.id.main_webview);
        String url = FinalClass.IP_POST + "/Group/AllClasses";
        ManagerLog.LogD("this url ===>"+url);
        ManagerWebSetting.getInstance().setManagerWebSetting(mWebView,mAndroidInterface,url,ClassActivity.this);
    }

    public void onActionBarClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        }

    }
}
