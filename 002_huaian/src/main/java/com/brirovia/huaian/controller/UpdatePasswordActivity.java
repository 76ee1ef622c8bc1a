/*
 * Lets a logged-in user change their password. Three fields are checked locally, and the old entry
 * is MD5-hashed and compared with the hash held for the current user. Only then is the new
 * password hashed and posted to the "EditPassword" endpoint. A reply containing "true" updates the
 * in-memory user record and the saved "password" preference with the new hash, then closes the
 * screen. The button handler onAction runs the checks in getDatas, which calls update only when
 * every check passes.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.EncryptMD5;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 修改密码
 */

public class UpdatePasswordActivity extends NBBaseActivity {
    /**
     * init layout
     */
    private ImageButton leftButton;
    private TextView titleTextView;
    /**
     * Old, new and repeated password inputs, read as plain text by getDatas.
     */
    private EditText oldEditText;
    private EditText newEditText;
    private EditText repeatEditText;


    public static void startActivity(Context mContext) {
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, UpdatePasswordActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_password_layout);

        initActionBar();
        initView();
    }

    private void initActionBar(){
        leftButton=(ImageButton)findViewById(R.id.btn_back);
        titleTextView=(TextView)findViewById(R.id.tv_title);
        leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
        titleTextView.setText("修改密码");
    }

    private void initView() {
        oldEditText = (EditText) findViewById(R.id.old_textview);
        newEditText = (EditText) findViewById(R.id.new_textview);
        repeatEditText = (EditText) findViewById(R.id.repeat_textview);
    }

    /**
     * Only the back button id is handled; other ids do nothing.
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

    public void onAction(View v) {
        getDatas();
    }

    /**
     * Stops at the first failed check with a toast, in this order: old empty, new empty, new
     * length outside 6–16 (5 characters rejected, 6 and 16 accepted), repeat empty, old hash
     * mismatch, and new and repeat differing. The repeat field has no length check of its own;
     * requiring it to equal the new value covers that.
     */
    private void getDatas() {
        String oldStr = oldEditText.getText().toString();
        if(TextUtils.isEmpty(oldStr)){
            ManagerToast.showToast("请输入旧密码");
            return;
        }
        String newStr = newEditText.getText().toString();
        if(TextUtils.isEmpty(newStr)){
            ManagerToast.showToast("请输入新密码");
            return;
        }else if(newStr.length()<6 || newStr.length()>16){
            ManagerToast.showToast("密码必须在6-16位之间");
            return;
        }
        String repeatStr = repeatEditText.getText().toString();
        if(TextUtils.isEmpty(repeatStr)){
            ManagerToast.showToast("请重复确认密码");
            return;
        }
        // Only hashes are compared, so the plain old password never leaves this method.
        if(!EncryptMD5.MD5(oldStr).equals(MainApplication.mCurrentUserInfoUtils.getUserPassword())){//检查加密
            ManagerToast.showToast("旧密码输入错误");
            return;
        }

        if(newStr.equals(repeatStr)){
            update(newStr);//开始修改
        }else{
            ManagerToast.showToast("两次密码输入不一致,请确认");
        }
    }

    private void update(String str) {
        // Declared final so the callback can store it; the server, the in-memory user and the
        // preferences all receive this hash, not the plain text.
        final String password = EncryptMD5.MD5(str);//进行加密
        Map<String, String> map = new HashMap<>();
        map.put("userId",MainApplication.mCurrentUserInfoUtils.getID()+"");
        map.put("password",password);
        // setIndicator(null, this) ties a loading indicator to this activity for the request.
        VolleryNetWorkUtils.getInstence()
                .setIndicator(null,this)
                .getStringByPostRequest("EditPassword", map,false)
                .registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
                    @Override
                    public void onSuccessListener(String data) {
                        ManagerLog.LogD("====》》》》修改密码===》"+data);
                        // Any reply without "true" leaves the screen open with no message.
                        if(data.contains("true")){
                            MainApplication.mCurrentUserInfoUtils.setUserPassword(password);
                            SharedPreferencesUtils.put("password", password, "user_file");
                            ManagerToast.showToast("密码修改成功");
                            finish();
                        }
                    }

                    // A failed request is ignored here; the screen stays open.
                    @Override
                    public void onFailerListener() {

                    }
                });
    }
}
