/*
 * Shows one monthly report from MainApplication.weeklyDatas in a WebView and lets the viewer pick
 * a ready-made comment to pass into the page. The page URL is built from the report id and the
 * current user's role and id, and the page calls back through mAndroidInterface, whose methods
 * post messages to mHandler. Comment texts sit in the static datas array: it is filled from the
 * network for roles other than 3, or else from SharedPreferences or the built-in default, split on
 * "##". When the page reports a status, the matching field of the shared report object is set,
 * RESULT_OK is returned and the activity closes.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.help.webview.AndroidInterface;
import com.brirovia.huaian.help.webview.ManagerWebSetting;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;
import com.brirovia.huaian.utils.WeeklyUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class ReadWeeklyActivity extends NBBaseActivity implements MyDialogFragment.OnDialogClickListener {

    private RelativeLayout mRelativeLayout;
    private TextView titleTextView;
    private WeeklyUtils mWeeklyUtils;
    private String userName;
    private WebView mWebView;
    private String url;
    /**
     * Goes into the path of the detail page URL built in initWebView.
     */
    private int weeklyID;// 传进来月周记的id

    /**
     * Default comment list of three entries separated by "##", used when nothing is stored under
     * the "comment" preference key.
     */
    private static String commentStr = "该生对此项目认真负责并且认真完成了本周月记,说明了自己感受体会,让我感受颇深，希望再接再厉,继续加油"
            + "!##工作认真负责，细心，计划性较强，任劳任怨，具有较强的学习能力，接受新事物快，理解能力强，能较好完成各种工作任务。不过,还要继续加油,做到更好!##本周实习工作比较充实,完成了不少锻炼自己的工作,老师深感欣慰。";

    /**
     * Static, so once filled it is shared by every later instance, and both the network fetch and
     * the preference lookup are skipped.
     */
    private static String[] datas = new String[0];

    private ImageButton leftButton;
    private ImageButton rightButton;

    private PopupWindow discussPW;
    // android系统参与交互页面
    private ListView mListView;
    private Button cancelButton;
    private ArrayAdapter<String> adapter;

    /**
     * Message codes: 0x9997 carries the picked list position in arg1, 0x9996 opens the comment
     * popup, and 0x9995 carries the status string in obj.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

            case 0x9997:
                // 调用js方法，评论内容作为转义后的字符串传入
                mWebView.loadUrl("javascript:setCommentMSG("
                        + JSONObject.quote(datas[msg.arg1]) + ")");
                break;

            case 0x9996:
                if (discussPW != null) { // 显示评论框
                    ((InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                    discussPW.showAtLocation(mRelativeLayout, Gravity.CENTER,
                            0, 0);
                }
                break;

            case 0x9995:// 设置评价等级
                hideActivity(msg.obj.toString());
                break;
            }
        }
    };

    /**
     * Both callbacks only post to mHandler, so the popup and finish work run in handleMessage
     * rather than inside the page callback.
     */
    private AndroidInterface mAndroidInterface = new AndroidInterface() {
        // 显示回复列表
        @Override
        public void showCommentList() {

            mHandler.sendEmptyMessage(0x9996);
        }

        @Override
        public void setWeeklyStatus(String statusStr) {
            ManagerLog.LogD("---------->>>>." + statusStr);
            Message msg = mHandler.obtainMessage(
                    0x9995, statusStr);
            msg.sendToTarget();
        }
    };

    /**
     * index is a position in MainApplication.weeklyDatas; mContext must be a FragmentActivity or
     * the cast throws, and the caller receives RESULT_OK under requestCode once a status is set.
     */
    public static void startActivity(Context mContext, int index, int requestCode) {
        Intent mIntent = new Intent();
        mIntent.putExtra("index", index);
        mIntent.setClass(mContext, ReadWeeklyActivity.class);
        ((FragmentActivity) mContext).startActivityForResult(mIntent,
                requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_weekly_layout);

        // A missing extra falls back to 0, the first report.
        int index = getIntent().getIntExtra("index", 0);
        // 初始化数据
        mWeeklyUtils = MainApplication.weeklyDatas.get(index);
        weeklyID = mWeeklyUtils.getWeeklyID();
        userName = mWeeklyUtils.getNickName();
        ManagerLog.LogD("==>>weekly==>>" + mWeeklyUtils.toString());
        // 初始化界面
        initViews();
        initPopDiscuss();
    }

    private void initViews() {
        // 角色不为3时从网络获取评论数据
        if (datas.length <= 0) {
            if (MainApplication.mCurrentUserInfoUtils.getUserRole() != 3) {
                getCommentFromNet();
            }
        }

        leftButton = (ImageButton) findViewById(R.id.btn_back);
        rightButton = (ImageButton) findViewById(R.id.btn_enter);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        mWebView = (WebView) findViewById(R.id.main_webview);
        initWebView();
        leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);

        // A non-student viewer gets the author's name in the title and a right button that opens
        // the author's profile.
        if (!MainApplication.isStudent) {
            titleTextView.setText(userName + "的月记");
            rightButton.setImageResource(R.drawable.icon_actionbar_aboutme);
        } else {
            titleTextView.setText("我的月记");
        }
    }

    private void getCommentFromNet() {
        Map<String, String> parmas = new HashMap<String, String>();
        // The empty-string concatenation turns the int id into the String value the parameter map
        // needs.
        parmas.put("TeachId", MainApplication.mCurrentUserInfoUtils.getID() + "");
        VolleryNetWorkUtils.getInstence()
                .getStringByPostRequest("GetComment", parmas, false)
                .registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
                    @Override
                    public void onSuccessListener(String data) {
                        // After HTML tags are stripped, "a##b" becomes {"a","b"}, and text without
                        // "##" becomes a single entry.
                        data = HTMLSpirit.delHTMLTag(data);
                        if (!TextUtils.isEmpty(data)) {
                            if (data.contains("##")) {
                                datas = data.split("##");
                            } else {
                                datas = new String[] { data };
                            }
                            // The list is rebuilt only if the popup already exists; if it does
                            // not, initPopDiscuss uses the filled datas because its length is then
                            // above zero.
                            if (adapter != null) {
                                adapter = null;
                                adapter = new ArrayAdapter<String>(
                                        ReadWeeklyActivity.this,
                                        R.layout.discuss_layout_listview_item,
                                        R.id.list_item_textview, datas);
                                mListView.setAdapter(adapter);
                            }
                        }
                    }

                    @Override
                    public void onFailerListener() {
                        Log.i("weeklyLog", "ReadWeeklyAdaptervolley请求失败");
                    }
                });
    }

    @Override
    public void onSureButtonClick() {
    }

    @Override
    public void onSureButtonClick(String strOne, String strTwo) {
    }

    @Override
    public void onCancelButtonClick() {
    }

    /**
     * Any view other than btn_back is treated as the right button, which does nothing for
     * students.
     */
    public void onActionBarClick(View v) {

        if (v.getId() == R.id.btn_back) {
            finish();
        } else {// 如果是老师查看，这边右边为相关人员的详细信息
            if (!MainApplication.isStudent) {
                UserInfoActivity.startActivity(this, userName,
                        mWeeklyUtils.getUpLoadId());
            }
        }
    }

    private void initWebView() {
        // For example, id 12, role 5 and user 40 give IP_POST +
        // "/WeeklyReport/detailsApp/12?isteach=5&userId=40".
        url = FinalClass.IP_POST + "/WeeklyReport/detailsApp/" + weeklyID + ""
                + "?isteach="
                + MainApplication.mCurrentUserInfoUtils.getUserRole()
                + "&userId="
                + MainApplication.mCurrentUserInfoUtils.getID();
        ManagerLog.LogD("this url ===>" + url);
        ManagerWebSetting.getInstance().setManagerWebSetting(mWebView,
                mAndroidInterface, url, this);
    }

    private void hideActivity(String str) {
        // Roles 2 and 3 set the status, 5 the class teacher grade and 6 the enterprise teacher
        // grade; any other role changes nothing but still returns RESULT_OK and closes.
        switch (MainApplication.mCurrentUserInfoUtils.getUserRole()) {
        case 2:
        case 3:
            mWeeklyUtils.setStatus(str);
            break;
        case 5:
            mWeeklyUtils.setClassTeacherGrade(str);
            break;
        case 6:
            mWeeklyUtils.setEnterpriseTeacherGrade(str);
            break;
        default:
            break;
        }

        setResult(RESULT_OK);
        // true also clears the disk cache, so the next report page is fetched again.
        mWebView.clearCache(true);
        finish();
    }

    /**
     * Writes to the same file and key that getResumeComment reads; commit writes synchronously.
     */
    private void saveCommentInfo(String str) {
        SharedPreferences MyPreferences = this.getSharedPreferences("comment",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = MyPreferences.edit();
        editor.putString("comment", str);
        editor.commit();
    }

    /**
     * 得到保存的评论信息
     */
    private String getResumeComment() {
        SharedPreferences sp = getSharedPreferences("comment", MODE_PRIVATE);
        // Falls back to commentStr when no comment has been saved.
        return sp.getString("comment", commentStr);
    }

    private View.OnClickListener btnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            discussPW.dismiss();
        }
    };

    /**
     * 初始化评论框
     */
    private void initPopDiscuss() {
        if (discussPW == null) {
            mRelativeLayout = (RelativeLayout) getLayoutInflater().inflate(
                    R.layout.popupwindow_discuss_layout, null);
            mListView = (ListView) mRelativeLayout
                    .findViewById(R.id.listview_discuss);
            // The popup fills the screen, so a tap on its background layout reaches btnClick and
            // closes it; focusable is true so the list and button receive touches.
            discussPW = new PopupWindow(mRelativeLayout, LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, true);
            discussPW.setOutsideTouchable(true);
            discussPW.setFocusable(true);
            mRelativeLayout.setOnClickListener(btnClick);
            cancelButton = (Button) mRelativeLayout
                    .findViewById(R.id.btn_discuss);
            cancelButton.setOnClickListener(btnClick);
            // Still empty here when the network has not yet answered or the role is 3, so the
            // stored or default comments are used.
            if (datas.length <= 0) {
                datas = getResumeComment().split("##");
            }
            adapter = new ArrayAdapter<String>(this,
                    R.layout.discuss_layout_listview_item, R.id.list_item_textview, datas);
            mListView.setAdapter(adapter);
            mListView.setOnItemClickListener(listOnItem);
        }
    }

    private AdapterView.OnItemClickListener listOnItem = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // position indexes datas directly because the adapter was built from that same array.
            Message msg = new Message();
            msg.arg1 = position;
            msg.what = 0x9997;
            mHandler.sendMessage(msg);
            // Dismissing right away is fine because the handler handles the message later on the
            // main thread, and it reads the text from datas, not from the list.
            discussPW.dismiss();
        }
    };
}
