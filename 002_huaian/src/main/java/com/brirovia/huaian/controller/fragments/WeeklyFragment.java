/*
 * Shows the current user's weekly reports as a sorted, grouped list, and lets the user search
 * them. The list lives in the shared MainApplication.weeklyDatas, and the adapter holds that same
 * list object, so every method changes it in place and then calls notifyDataSetChanged. The first
 * load runs from onActivityCreated into getDatas, which posts to GetWeeklyReportList, parses the
 * JSON with Gson, tracks the smallest and largest IDs in MainActivity's static fields, caches the
 * rows through LitePal, then calls CompareWeeklyStatus. CompareWeeklyStatus moves drafts and items
 * awaiting evaluation to the top, then calls compareWeeklyStatues to insert separator rows with ID
 * -1 where the status changes. initViews must run before any network callback arrives, because the
 * callbacks touch mListView, noneButton and mCustomSearchView.
 */
package com.brirovia.huaian.controller.fragments;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brirovia.huaian.adapter.WeeklyAdapter;
import com.brirovia.huaian.controller.EditWeeklyActivity;
import com.brirovia.huaian.controller.MainActivity;
import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.ReadWeeklyActivity;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.views.CustomSearchView;
import com.brirovia.huaian.controller.views.NBListView;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.DateUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;
import com.brirovia.huaian.utils.WeeklyUtils;

import java.lang.reflect.Type;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class WeeklyFragment extends Fragment implements CustomSearchView.OnSearchListener,NBListView.OnNBListViewListener{

    public static final String TAG = "WeeklyFragment";
    private View view;
    //推送注册失败后的重试次数
    public int count = 0;
    private Button noneButton;
    /**
     * Holds the instance returned by both newInstance overloads; once it is set, every later call
     * returns it unchanged, whatever activity is passed.
     */
    private static WeeklyFragment mWeeklyFragment = null;
    private CustomSearchView mCustomSearchView;
    /**
     * Date strings for yesterday and today, set once in initViews; upload dates that contain them
     * are labelled as yesterday or today.
     */
    private String yestoday;
    private String today;
    /**
     * Bound to the thread that creates the fragment; updateUI posts an empty message here so the
     * re-sort and adapter refresh run on that thread, and the message contents are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg){
            CompareWeeklyStatus(MainApplication.weeklyDatas);
            mWeeklyAdapter.notifyDataSetChanged();
        }
    };
    /**
     * Set by the one-argument constructor and overwritten by onAttach; used to start activities
     * and passed to the adapter and the network indicator.
     */
    private Activity mActivity;
    private NBListView mListView;
    private WeeklyAdapter mWeeklyAdapter;
    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
        mActivity = activity;
    }
    public WeeklyFragment(Activity activity){
        mActivity = activity;
    }
    /**
     * Fragments need a public no-argument constructor so the framework can recreate them; it
     * leaves mActivity null until onAttach runs.
     */
    public WeeklyFragment(){

    }

    /**
     * Creates the shared instance lazily; the second null check inside the class lock stops two
     * threads from each building one.
     */
    public static WeeklyFragment newInstance(){
        if(mWeeklyFragment ==null){
            synchronized (WeeklyFragment.class){
                if(mWeeklyFragment ==null){
                    mWeeklyFragment = new WeeklyFragment();
                }
            }
        }
        return mWeeklyFragment;
    }
    /**
     * The activity is used only when this call creates the instance; an existing instance keeps
     * whatever activity it already has.
     */
    public static WeeklyFragment newInstance(Activity activity){
        if(mWeeklyFragment ==null){
            synchronized (WeeklyFragment.class){
                if(mWeeklyFragment ==null){
                    mWeeklyFragment = new WeeklyFragment(activity);
                }
            }
        }
        return mWeeklyFragment;
    }


    @Override
    public void  onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);


    }

    /**
     * The inflated root is kept in view because getDatas passes it to setIndicator as the anchor
     * for the loading indicator.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
        view = inflater.inflate(R.layout.weekly_fragment_layout,container,false);

        return view;
    }
    /**
     * Registers this device's push UID and channel with the server for the current user by a GET
     * to InsertUnicast; nothing is sent while either UID or ChannelID is empty.
     */
    public void  registerPushID(){
        if(!TextUtils.isEmpty(MainApplication.UID) && !TextUtils.isEmpty(MainApplication.ChannelID)) {
            VolleryNetWorkUtils.getInstence()
                    .getStringByGetRequest("InsertUnicast?UID="+MainApplication.UID+"&ChannelId="+MainApplication.ChannelID+"&UserId="+MainApplication.mCurrentUserInfoUtils.getID(),false)
                    .registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
                        @Override
                        public void onSuccessListener(String data) {
                            // A reply containing "false" counts as a failed registration. The
                            // counter is raised before the check and is never reset here: failures
                            // 1 to 4 each trigger a retry, and the fifth stops, so there are at
                            // most five attempts per instance.
                            if(data.contains("false")){
                                count ++;
                                if(count<5){
                                    registerPushID();
                                }
                            }
                        }

                        @Override
                        public void onFailerListener() {

                        }
                    });
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view,savedInstanceState);
        // Views are bound here, before onActivityCreated starts the first load, so the load
        // callbacks find them ready.
        initViews(view);


    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        initDisplay();
    }
    private void initViews(View view){
        mCustomSearchView = (CustomSearchView)view.findViewById(R.id.searchView_weekly);
        noneButton = (Button)view.findViewById(R.id.none_button);
        mCustomSearchView.registerOnSearchListener(this);
        ManagerLog.LogI("WeeklyFragment-->initViews");
        // Subtracts 86,400,000 ms, which is one day, from the current time to get yesterday's
        // date.
        Date d = new Date(System.currentTimeMillis() - 24*60*60*1000);
        yestoday = DateUtils.date2Str(d);
        today = DateUtils.date2Str(new Date());
        mListView = (NBListView)(view.findViewById(R.id.main_listView_weekly));
        // The adapter gets the shared list itself, so in-place edits show up after
        // notifyDataSetChanged without building a new adapter.
        mWeeklyAdapter = new WeeklyAdapter(MainApplication.weeklyDatas, mActivity);
        mListView.setAdapter(mWeeklyAdapter);
        mListView.setPullLoadEnable(true);
        mListView.registerNBListViewListener(this);
        // Both pull gestures start off; getDatas turns refresh on once the list has any item, and
        // load-more on once it has at least 10.
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
        mListView.setFooterDividersEnabled(false);
        Handler handler = new Handler();

        mListView.setOnItemClickListener(onItemClick);
        mListView.setOnScrollListener(mOnScrollListener);
    }
    /**
     * Saves a new report locally under the current user, puts it at the top of the list, and
     * re-sorts. A draft goes to index 0; any other report goes to index 1 when index 0 already
     * holds a draft, so the draft stays first. For example, with list [draft, X], a new reviewed
     * report gives [draft, new, X].
     */
    public void updateUIAddWeekly(WeeklyUtils weekly){
        weekly.setCurrentUserID(MainApplication.mCurrentUserInfoUtils.getID());
        weekly.save();
        if(weekly.getStatus().equals("待提交")){
            MainApplication.weeklyDatas.add(0, weekly);
        }else{
            if(MainApplication.weeklyDatas.size()>0 && MainApplication.weeklyDatas.get(0).getStatus().equals("待提交")){
                MainApplication.weeklyDatas.add(1, weekly);
            }else{
                MainApplication.weeklyDatas.add(0, weekly);
            }
        }
        Log.i("lihua",weekly.getStatus());
        // Switches between the empty-state button and the list with its search bar, based on the
        // list size.
        if(MainApplication.weeklyDatas.size() <= 0){
            noneButton.setVisibility(View.VISIBLE);
            mCustomSearchView.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
        }else{
            mCustomSearchView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.VISIBLE);
            noneButton.setVisibility(View.GONE);
        }
        // Records the new report's ID as the largest known ID, so a type 0 request would ask for
        // reports after it.
        MainActivity.MAX_WEEKLY_ID = weekly.getWeeklyID();
        CompareWeeklyStatus(MainApplication.weeklyDatas);
        if(mWeeklyAdapter !=null){
            mWeeklyAdapter.notifyDataSetChanged();
        }

    }
    /**
     * Type 2 with the indicator shown is a full reload from ID 0 that replaces the list.
     */
    private void initDisplay(){

        getDatas(true,2);//第一次进入像服务器请求数据
    }
    /**
     * Can be called from other threads, because the re-sort and refresh are passed to handler.
     */
    public void updateUI(){
        handler.sendEmptyMessage(1);
    }
    /**
     * Copies the status onto the first list item whose weeklyID matches, then re-sorts and
     * refreshes. If nothing matches, the list is only re-sorted and refreshed.
     */
    public void updateStatus(WeeklyUtils mWeeklyUtils){
        for(WeeklyUtils weeklyUtils:MainApplication.weeklyDatas){
            if(weeklyUtils.getWeeklyID() == mWeeklyUtils.getWeeklyID()){
                weeklyUtils.setStatus(mWeeklyUtils.getStatus());
                break;
            }
        }
        CompareWeeklyStatus(MainApplication.weeklyDatas);
        if(mWeeklyAdapter !=null){
            mWeeklyAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
    }

    /**
     * Slides the search bar out when the first visible row is past index 2, and back in when the
     * list returns to the top. The bar's visibility is the state, because slideview flips it after
     * each slide.
     */
    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // When every row fits on screen there is nothing to scroll past, so the bar is left
            // alone.
            if(visibleItemCount != totalItemCount) {
                if(firstVisibleItem > 2 && mCustomSearchView.getVisibility() == View.VISIBLE){
                    slideview(mCustomSearchView,0,0,mCustomSearchView.getY(),mCustomSearchView.getY()-mCustomSearchView.getHeight());
                }
                if(firstVisibleItem < 1 && mCustomSearchView.getVisibility() == View.GONE){
                    slideview(mCustomSearchView,0,0,mCustomSearchView.getY()-mCustomSearchView.getHeight(),mCustomSearchView.getY());
                }
            }
        }
    };
    /**
     * List positions run one ahead of the data indexes, so position - 1 is the data item.
     * Separator rows with ID -1 ignore taps, a draft opens the editor with -1, and every other row
     * opens the reader with request code 111.
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ManagerLog.LogD("this id=="+id+"=="+"postion=="+position+"=====" +(int) id);
            if(MainApplication.weeklyDatas.get(position - 1).getID() != -1){
                if(MainApplication.weeklyDatas.get(position - 1).getStatus().equals("待提交")){
                    EditWeeklyActivity.startActivity(mActivity, -1,WeeklyFragment.this);
                }else{
                    // Opening a report marked new lowers the unread count and the badge on the
                    // weekly tab, but never below zero.
                    if(MainApplication.weeklyDatas.get((int)id).isNew() && MainApplication.weeklyCount > 0){
                        MainApplication.weeklyCount--;
                        MainActivity.mTabViews.setMSG(FinalClass.WEEKLY_INDEX, MainApplication.weeklyCount);
                    }
                    ReadWeeklyActivity.startActivity(mActivity, (int)id,111);
                }
            }
        }
    };
    public static WeeklyUtils waittingWeeklyUtils = null;
    /**
     * Draft rebuilt from shared preferences by getWaittingWeekly; while it is non-null, that
     * method does not read the preferences again.
     */
    private WeeklyUtils waittingWeekly = null;
    @Override
    public void onSearchButtonClicker(String searchStr) {
        if(tempUtils.size() == 0){
            tempUtils.addAll(MainApplication.weeklyDatas);
        }
        // The search text is bound as a parameter wrapped in %, so searching "plan" matches any
        // title or nickname containing "plan". Only the user ID is joined into the SQL text.
        String sql = "SELECT id,status,title,uploaddate,nickname,weeklyid,uploadid FROM WeeklyUtils WHERE currentuserid = "+MainApplication.mCurrentUserInfoUtils.getID()+" AND ( title LIKE ? OR nickname LIKE ?)";
        Cursor cr = DataSupport.findBySQL(sql, "%"+searchStr+"%", "%"+searchStr+"%");
        // With no matching rows, the current list is left as it is and a toast names the search
        // text.
        if(cr.getCount() > 0){
            MainApplication.weeklyDatas.clear();
            while (cr.moveToNext()){
                ManagerLog.LogD("查询结果===》"+cr.getString(cr.getColumnIndexOrThrow("title")));
                WeeklyUtils weekly = new WeeklyUtils();
                weekly.setWeeklyID(cr.getInt(cr.getColumnIndexOrThrow("weeklyid")));
                weekly.setTitle(cr.getString(cr.getColumnIndexOrThrow("title")));
                weekly.setUpLoadDate(cr.getString(cr.getColumnIndexOrThrow("uploaddate")));
                weekly.setStatus(cr.getString(cr.getColumnIndexOrThrow("status")));
                weekly.setNickName(cr.getString(cr.getColumnIndexOrThrow("nickname")));
                weekly.setUpLoadId(cr.getInt(cr.getColumnIndexOrThrow("uploadid")));
                weekly.setID(cr.getInt(cr.getColumnIndexOrThrow("id")));
                // Dates containing today's or yesterday's string get a relative label. Any other
                // date keeps only the text before its first space, so a date followed by a time
                // shows just the date.
                if (weekly.getUpLoadDate().contains(today)) {
                    weekly.setDisplayTime("今天");
                } else if (weekly.getUpLoadDate().contains(yestoday)) {
                    weekly.setDisplayTime("昨天");
                } else {
                    weekly.setDisplayTime(weekly.getUpLoadDate().split(" ")[0]);
                }
                MainApplication.weeklyDatas.add(weekly);
            }
            CompareWeeklyStatus(MainApplication.weeklyDatas);
            mWeeklyAdapter.notifyDataSetChanged();
        }else{
            ManagerToast.showToast("未查询到与[" + searchStr + "]相关的数据");
        }
        // The cursor is closed on both paths, whether or not anything matched.
        cr.close();

    }
    @Override
    public void onUpdateUi(){
        if(tempUtils.size() > 0) {
            MainApplication.weeklyDatas.clear();
            MainApplication.weeklyDatas.addAll(tempUtils);
            tempUtils.clear();
        }
        mWeeklyAdapter.notifyDataSetChanged();
    }

    /**
     * Runs a 200 ms translate from (x, y) to (toXMargin, toYMargin), keeping the end position
     * through setFillAfter, then flips the view between VISIBLE and GONE. Callers read that
     * flipped visibility to decide the next direction.
     */
    public void slideview(View v, float x, float toXMargin, float y, float toYMargin) {
        v.clearAnimation();
        TranslateAnimation mTranslateAnimation = new TranslateAnimation(x, toXMargin, y, toYMargin);
        mTranslateAnimation.setDuration(200);
        mTranslateAnimation.setRepeatCount(0);
        mTranslateAnimation.setFillAfter(true);
        v.startAnimation(mTranslateAnimation);
        if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }else{
            v.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Copy of the full list taken before a search; while it is empty, no search result is being
     * shown.
     */
    private List<WeeklyUtils> tempUtils = new ArrayList<WeeklyUtils>();
   /**
     * 停止刷新时的回调
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        mListView.setRefreshTime("刚刚");
    }
    @Override
    public void onRefresh() {
        getDatas(false,2);
    }

    @Override
    public void onLoadMore() {
        getDatas(false,1);
    }
    /**
     * Requests 10 reports for the current user. Type 0 starts from MAX_WEEKLY_ID with State 2,
     * type 1 starts from MIN_WEEKLY_ID with State 1, and any other type starts from 0 with State
     * 2. The callback then merges, caches, sorts and shows the result.
     */
    public void getDatas(boolean isShowIndicator,final int type){
        Map<String,String> map = new HashMap<String, String>();
        map.put("userId",MainApplication.mCurrentUserInfoUtils.getID()+"");
        map.put("count","10");
        if(type == 0){
            map.put("weeklyID",MainActivity.MAX_WEEKLY_ID+"");
            map.put("State",2+"");
        }else if(type == 1){
            map.put("weeklyID",MainActivity.MIN_WEEKLY_ID+"");
            map.put("State",1+"");
        }else{
            map.put("weeklyID",0+"");
            map.put("State",2+"");
        }
        ManagerLog.LogD("正在加载信息===》" + map.toString());
        // setIndicator gets this fragment's root view and activity so the request can show its
        // progress there when isShowIndicator is true.
        VolleryNetWorkUtils.getInstence()
                .setIndicator(view,mActivity)
                .getStringByPostRequest("GetWeeklyReportList",map,isShowIndicator)
                .registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
                    @Override
                    public void onSuccessListener(String data) {
                        // HTML tags are stripped before parsing. A reply without "ID" counts as
                        // having no reports, so the list is kept, but the pull indicators are
                        // still stopped below.
                        String datas= HTMLSpirit.delHTMLTag(data);
                        Log.i("=========",datas);
                        if(datas.contains("ID")){
                            // A full reload empties the list and resets both ID bounds to 0, so
                            // they are rebuilt from this page alone.
                            if(type == 2){
                                MainApplication.weeklyDatas.clear();
                                MainActivity.MAX_WEEKLY_ID = MainActivity.MIN_WEEKLY_ID = 0;
                            }
                            Type listType = new TypeToken<LinkedList<WeeklyUtils>>() {
                            }.getType();
                            Gson gson = new Gson();
                            List<WeeklyUtils> weeklys = gson.fromJson(datas,listType);
                            for(WeeklyUtils weekly:weeklys){
                                weekly.setCurrentUserID(MainApplication.mCurrentUserInfoUtils.getID());
                                // Tracks the ID range of what has been loaded. After a reset, IDs
                                // 30, 25 and 40 give: 30 sets max 30, and since min is 0, min 30
                                // too; 25 lowers min to 25; 40 raises max to 40, and min stays 25.
                                if(weekly.getID() > MainActivity.MAX_WEEKLY_ID){
                                    MainActivity.MAX_WEEKLY_ID = weekly.getID();
                                    if(MainActivity.MIN_WEEKLY_ID == 0){
                                        MainActivity.MIN_WEEKLY_ID = MainActivity.MAX_WEEKLY_ID;
                                    }
                                }
                                if(weekly.getID() < MainActivity.MIN_WEEKLY_ID){
                                    MainActivity.MIN_WEEKLY_ID = weekly.getID();
                                }

                                // The server ID becomes weeklyID, the key used by updateStatus and
                                // the cache cleanup just below.
                                weekly.setWeeklyID(weekly.getID());
                                if(weekly.getUpLoadDate().contains(today)){
                                    weekly.setDisplayTime("今天");
                                }else if(weekly.getUpLoadDate().contains(yestoday)){
                                    weekly.setDisplayTime("昨天");
                                }else{
                                    weekly.setDisplayTime(weekly.getUpLoadDate().split(" ")[0]);
                                }
                                MainApplication.weeklyDatas.add(weekly);
                                // Deletes any cached rows with this weeklyId before saveAll writes
                                // the list, so a report loaded again is not stored twice.
                                Cursor cr = DataSupport.findBySQL("SELECT id FROM WeeklyUtils WHERE weeklyId = "+weekly.getWeeklyID());
                                if(cr !=null){
                                    while(cr.moveToNext()){
                                        DataSupport.delete(WeeklyUtils.class,cr.getInt(cr.getColumnIndexOrThrow("id")));
                                    }
                                    cr.close();
                                }

                            }
                            DataSupport.saveAll(MainApplication.weeklyDatas);
                            CompareWeeklyStatus(MainApplication.weeklyDatas);
                            // Ten or more items means at least one full page of 10, so load-more
                            // is turned on.
                            if(MainApplication.weeklyDatas.size() >= 10) {
                                mListView.setPullLoadEnable(true);
                                mListView.setFooterDividersEnabled(true);
                            }
                            if(MainApplication.weeklyDatas.size() > 0){
                                mListView.setPullRefreshEnable(true);
                            }
                            mWeeklyAdapter.notifyDataSetChanged();
                        }
                        // Every type stops the pull indicators; only a full reload also switches
                        // between the empty state and the list.
                        if(type == 0 || type == 1){
                            onLoad();

                        }else{
                            onLoad();
                            if(MainApplication.weeklyDatas.size() <= 0){
                                noneButton.setVisibility(View.VISIBLE);
                                mCustomSearchView.setVisibility(View.GONE);
                                mListView.setVisibility(View.GONE);
                            }else{
                                mCustomSearchView.setVisibility(View.VISIBLE);
                                mListView.setVisibility(View.VISIBLE);
                                noneButton.setVisibility(View.GONE);
                            }
                        }
                        ManagerLog.LogD("月记列表查询===》" + data);
                    }

                    @Override
                    public void onFailerListener() {
                        if(MainApplication.weeklyDatas.size() <= 0){
                            noneButton.setVisibility(View.VISIBLE);
                            mCustomSearchView.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                        }else{
                            mCustomSearchView.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.VISIBLE);
                            noneButton.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Reorders the list in place so drafts come first and items awaiting evaluation come next, and
     * removes items with an empty title that are neither. "待评审" is renamed to "待评价" first. Role 3
     * sorts by status; otherwise the field depends on the role: status for 2, class teacher grade
     * for 5, enterprise teacher grade for 6. Any other role keeps the default "待评价", so each item
     * counts as awaiting evaluation. Example for role 3: [A passed, B awaiting, C draft] becomes
     * temp [C, B], leaving [A], then [C, B, A].
     */
    private void CompareWeeklyStatus(List<WeeklyUtils> data){
        List<WeeklyUtils> temp = new ArrayList<WeeklyUtils>();
        for (Iterator<WeeklyUtils> iter = data.iterator(); iter.hasNext();) {
            WeeklyUtils weeklyUtils = iter.next();

            if(weeklyUtils.getStatus().equals("待评审")){
                weeklyUtils.setStatus("待评价");
            }
            if(MainApplication.mCurrentUserInfoUtils.getUserRole() == 3){
                    if ("待评价".equals(weeklyUtils.getStatus())) {
                        iter.remove();
                        // An item awaiting evaluation goes after a draft already at the front of
                        // temp, or else at the end, so drafts stay ahead.
                        if(temp.size()>0 && temp.get(0).getStatus().equals("待提交")){
                            temp.add(1, weeklyUtils);
                        }else{
                            temp.add(weeklyUtils);
                        }
                    } else if ("待提交".equals(weeklyUtils.getStatus())) {
                        iter.remove();
                        temp.add(0, weeklyUtils);
                    } else {
                        if ("".equals(weeklyUtils.getTitle())){
                            iter.remove();
                        }

                    }
            }else{
                String status = "待评价";
                String firstTempStatus = "待评价";
                switch (MainApplication.mCurrentUserInfoUtils.getUserRole()){
                    case 2:
                    case 3:
                        status  = weeklyUtils.getStatus();
                        if(temp.size() >0){
                            firstTempStatus = temp.get(0).getStatus();
                        }
                        break;
                    case 5:
                        status= weeklyUtils.getClassTeacherGrade();
                        if(temp.size() >0){
                            firstTempStatus = temp.get(0).getClassTeacherGrade();
                        }
                        break;
                    case 6:
                        status = weeklyUtils.getEnterpriseTeacherGrade();
                        if(temp.size() >0){
                            firstTempStatus = temp.get(0).getEnterpriseTeacherGrade();
                        }
                        break;
                }
                if ("待评价".equals(status)) {
                    iter.remove();
                    if(temp.size()>0 && firstTempStatus.equals("待提交")){
                        temp.add(1, weeklyUtils);
                    }else{
                        temp.add(weeklyUtils);
                    }
                } else if ("待提交".equals(status)) {
                    iter.remove();
                    temp.add(0, weeklyUtils);
                } else {
                    if ("".equals(weeklyUtils.getTitle())){
                        iter.remove();
                    }

                }
            }

        }
        // The gathered items are put back in front of the rest, but after a draft that is still
        // first in the list. All callers here pass MainApplication.weeklyDatas, so this check
        // reads the same list as data.
        if(MainApplication.weeklyDatas.size()>0 && MainApplication.weeklyDatas.get(0).getStatus().equals("待提交")){
            data.addAll(1,temp);
        }else{
            data.addAll(0,temp);
        }
        // Separators are added only after sorting, because they mark boundaries between
        // neighbouring items.
        compareWeeklyStatues();

    }
	
	/**
	 * Parses a leading yyyy-MM-dd date from position 0, ignoring any text after it. The
	 * ParsePosition form of parse returns null instead of throwing when the text does not start
	 * with a date.
	 */
	@SuppressLint("SimpleDateFormat")
	public static Date stringToDate(String dateString) { 
        ParsePosition position = new ParsePosition(0);
        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.parse(dateString, position);
    }
    /**
     * Walks neighbouring pairs of the sorted list and inserts a separator with ID -1 wherever the
     * role's status field changes. It stops at the first pair where both sides are final or
     * numeric results. Example: [C draft, B awaiting, A passed] gives a separator before B, then
     * before A, so the list becomes [C, -1, B, -1, A].
     */
    public static void  compareWeeklyStatues(){
        Log.i("lihua",MainApplication.weeklyDatas.toString());
        for (int i =1;i<MainApplication.weeklyDatas.size();i++){
            Log.i("lihua",MainApplication.weeklyDatas.get(i-1).getStatus()+MainApplication.weeklyDatas.get(i).getStatus());
            String status = "待评价";
            String previousStatus = "待评价";
            WeeklyUtils currentWeekly = MainApplication.weeklyDatas.get(i);
            WeeklyUtils previousWeekly = MainApplication.weeklyDatas.get(i - 1);
            switch (MainApplication.mCurrentUserInfoUtils.getUserRole()){
                case 2:
                case 3:
                    status  = currentWeekly.getStatus();
                    previousStatus  = previousWeekly.getStatus();
                    break;
                case 5:
                    status= currentWeekly.getClassTeacherGrade();
                    previousStatus = previousWeekly.getClassTeacherGrade();
                    break;
                case 6:
                    status = currentWeekly.getEnterpriseTeacherGrade();
                    previousStatus = previousWeekly.getEnterpriseTeacherGrade();
                    break;
            }
            // When both fields are null, the item at i is removed and i is stepped back, so the
            // item that moved into slot i is compared with the same neighbour.
            if(previousStatus == null && status == null){
                MainApplication.weeklyDatas.remove(i);
                i--;// 下一项移到了i,重新比较
                continue;
            }
            // Separator rows, and pairs where only one side has a status, are passed over without
            // a boundary.
            if(MainApplication.weeklyDatas.get(i).getID() == -1 || status == null || previousStatus == null){
                Log.i("lihua","标识位");
                continue;
            }
            // Once the current item has a final or numeric result and the item before it is final,
            // numeric or a separator, the remaining items are final results, so the walk stops
            // there.
            if((status.equals("未通过") || status.equals("通过") || status.equals("已通过") || isNumeric(previousStatus)) && (previousStatus.equals("未通过") || previousStatus.equals("通过") || previousStatus.equals("已通过") || MainApplication.weeklyDatas.get(i-1).getID() == -1 || isNumeric(previousStatus))){
                Log.i("lihua","未通知");
                break;
            }

            if(previousStatus.equals(status)){
                Log.i("lihua","相同");
            }else{
                // 状态分组变化处插入 ID 为 -1 的分隔项
                Log.i("lihua","不相同");
                WeeklyUtils weeklyUtils = new WeeklyUtils();
                weeklyUtils.setID(-1);
                MainApplication.weeklyDatas.add(i,weeklyUtils);
                // The extra increment skips the separator just inserted, so the next pass compares
                // the shifted item with the one that followed it.
                i++;
            }
        }
    }
    /**
     * Rebuilds a saved draft from the "save_weekly_file" preferences when weeklyTitle is stored
     * there and no draft is cached yet. The map supplies defaults for missing keys. It returns
     * false only when the stored user differs from the current one; otherwise it returns true,
     * including when nothing is stored.
     */
    private boolean getWaittingWeekly(){
        boolean result = false;
        if(waittingWeekly ==null && SharedPreferencesUtils.contains("weeklyTitle","save_weekly_file")){
            Log.i("lihua", "有待提交月记。");
            Map<String,Object> map = new HashMap<String, Object>();
            map.put("weeklyTitle","");
            map.put("Status","");
            map.put("userID", 0);
            map.put("sendTime", "");
            map.put("userName","");
            map = SharedPreferencesUtils.get(map,"save_weekly_file");
            // The stored user ID is read through toString, so parsing works whether it was saved
            // as a number or as text.
            if( Integer.parseInt(map.get("userID").toString())!= MainApplication.mCurrentUserInfoUtils.getID()){
                return  result;
            }
            waittingWeekly = new WeeklyUtils();
            waittingWeekly.setNickName((String) map.get("userName"));
            waittingWeekly.setDisplayTime((String) map.get("sendTime"));
            waittingWeekly.setStatus((String) map.get("status"));
            waittingWeekly.setCurrentUserID(Integer.parseInt(map.get("userID").toString()));

        }
        return true;
    }
    /**
     * Returns true only when every character is a digit. For example, "85" gives true and "8.5"
     * gives false. Each character is also printed to standard output.
     */
    private static boolean isNumeric(String text){
        boolean result = true;
        for(int i = 0;i<text.length();i++){
            System.out.println(text.charAt(i));
            if(!Character.isDigit(text.charAt(i))){
                result = false;
                break;
            }
        }
        return  result;
    }
}
