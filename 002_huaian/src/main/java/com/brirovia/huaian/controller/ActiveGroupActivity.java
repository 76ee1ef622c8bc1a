/*
 * Lets the user activate a group by entering a group number and an activation code, then hands the
 * resulting group back to the screen that opened it. startActivity opens this screen for a result,
 * onCreate binds the views, and onActionBarClick either closes the screen or checks both fields
 * and posts an "ActivationGroup" request with the current user name. The reply has its HTML tags
 * stripped and is checked for "ID". If found, it is parsed into a GroupUtils that is returned
 * under RESULT_OK. Otherwise a toast or a reused dialog explains why activation did not happen.
 */
package com.brirovia.huaian.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.GroupUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 激活群
 *
 */
public class ActiveGroupActivity extends NBBaseActivity {
    private TextView titleTextView;
    private ImageButton leftButton,rightButton;
    private EditText mEditText,groupEditText;
    private LinearLayout mLinearLayout;

    private MyDialogFragment dialog;
    /**
     * The context is cast to FragmentActivity, so callers must be one; the activated group arrives
     * in the caller's onActivityResult under the requestCode passed here.
     */
    public static void startActivity(Context mContext,int requestCode) {
        Intent mIntent = new Intent(mContext, ActiveGroupActivity.class);
        ((FragmentActivity)mContext).startActivityForResult(mIntent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initActionBar and the findViewById calls below, since they
        // look up views inside active_layout.
        setContentView(R.layout.active_layout);

        initActionBar();
        mEditText = (EditText) findViewById(R.id.active_edittext);
        groupEditText = (EditText) findViewById(R.id.group_number_edittext);
        mLinearLayout = (LinearLayout) findViewById(R.id.main_active_layout);

    }


    private void initActionBar() {
        leftButton = (ImageButton) findViewById(R.id.btn_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        rightButton = (ImageButton) findViewById(R.id.btn_enter);

        titleTextView.setText("激活群");
        leftButton.setImageResource(R.drawable.icon_actionbar_cancel);
        rightButton.setImageResource(R.drawable.icon_actionbar_finish);
    }
    public void onActionBarClick(View v) {
        // Any view id other than btn_back is treated as the confirm button, so the else branch
        // also runs for clicks from other views routed here.
        if (v.getId() == R.id.btn_back) {
            finish();
        }else{
            String groupCode = groupEditText.getText().toString();
            String activeCode = mEditText.getText().toString();

            // The group number is checked before the activation code, so with both fields empty
            // only the group-number toast is shown for that click.
            if(TextUtils.isEmpty(groupCode)){
                ManagerToast.showToast("清输入群号");
            }else{
                if(TextUtils.isEmpty(activeCode)){
                    ManagerToast.showToast("清输入激活码");
                }else{
                    // These keys are the parameter names sent with the "ActivationGroup" POST; the
                    // user name comes from the application-wide current user, not from this
                    // screen.
                    Map<String,String> map = new HashMap<String,String>();
                    map.put("userName", MainApplication.mCurrentUserInfoUtils.getUserName());
                    map.put("groupCode",groupCode);
                    map.put("ActivationCode",activeCode);
                    VolleryNetWorkUtils.getInstence().setIndicator(mLinearLayout,this)
                                        .getStringByPostRequest("ActivationGroup", map, true)
                                        .registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
                                            @Override
                                            public void onSuccessListener(String data) {
                                                // Tags are removed before the contains checks and
                                                // before Gson parsing, while the log line below
                                                // prints the raw reply.
                                                String datas = HTMLSpirit.delHTMLTag(data);
                                                ManagerLog.LogD("==》"+data);
                                                // Success is judged by a substring match: a reply
                                                // containing "ID" is parsed as a group. A reply
                                                // without it but containing "true" means the group
                                                // is already active, and anything else is shown as a
                                                // failure.
                                                if(datas.contains(("ID"))){
                                                    GroupUtils group = new Gson().fromJson(datas,GroupUtils.class);
                                                    Intent mIntent = new Intent();
                                                    Bundle mBundle = new Bundle();
                                                    // The group travels as a Serializable inside a
                                                    // nested Bundle, so the caller must read the
                                                    // "bundle" extra first and then the "groupUtils"
                                                    // key.
                                                    mBundle.putSerializable("groupUtils",group);
                                                    mIntent.putExtra("bundle",mBundle);
                                                    setResult(Activity.RESULT_OK,mIntent);
                                                    finish();
                                            }else{
                                                if(datas.contains("true")){
                                                    ManagerToast.showToast("该群已被激活,不用再次执行激活操作");
                                                }else{
                                                    // The dialog is created only on the first failure
                                                    // and shown again on later ones, so its title, text
                                                    // and buttons are set just once.
                                                    if(dialog == null){
                                                        dialog = new MyDialogFragment();
                                                        dialog.setTitle("提示")
                                                                .setDetail("激活失败,请核对激活码和群号是否正确！")
                                                                .setCancelButton("取消")
                                                                .setSureButton("确定");
                                                    }
                                                    dialog.show(getSupportFragmentManager(),"ActiveGroupActivity");
                                                }

                                            }
                                            }

                                            @Override
                                            public void onFailerListener() {

                                            }
                                        });
                }

            }

        }
    }

}
