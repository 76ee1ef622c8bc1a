/*
 * Builds a horizontal bottom bar of equal-width tabs, one per label, each inflated from a layout
 * holding a checkable title with a top icon and a message-count badge. Three parallel lists keep
 * each tab's title, whole view and badge at the same index, and every other method finds a tab by
 * that index. A click re-marks the checked tab, hides its badge if isHide is set, then tells the
 * registered listener. Registering the listener also hides some tabs for certain user roles and
 * clicks the first visible one.
 */
package com.brirovia.huaian.controller.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;
import com.brirovia.huaian.controller.application.MainApplication;

import java.util.ArrayList;
import java.util.List;

/** 底部菜单TAB栏
 * 
 */
public class TabViews extends LinearLayout{
    
	/** 点击选项时是否隐藏消息数 */
	private boolean isHide = false;
    /** tab对应图片 **/
    private int[] mDrawableIds = new int[]{
            R.drawable.bg_weekly_tab,
            R.drawable.bg_chatting_tab,
            R.drawable.bg_notice_tab,
            R.drawable.bg_about_me_tab};
    /** 选项名称集合 **/
    private CharSequence[] mLabels;
    /** 选中状态集合 **/
    private List<CheckedTextView> mCheckedList = new ArrayList<CheckedTextView>();
    
    /**
     * Whole tab views, kept at the same index as mCheckedList and mTextViewList; their background
     * color marks which tab is selected.
     */
    private List<View> mViewList = new ArrayList<View>();
    /** 消息数对象集合 **/
    private List<TextView> mTextViewList = new ArrayList<TextView>();
    /** 选项点击监听 **/
    private OnTabSelectedListener mTabListener;

    @SuppressLint("NewApi")
    public TabViews(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Labels come from the bottom_labels attribute; the TypedArray is recycled on both paths
        // below before the constructor ends.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.TabViews, defStyle, 0);
        mLabels = mTypedArray.getTextArray(R.styleable.TabViews_bottom_labels);
        // With no labels or an empty array the bar gets no tabs, so the lists stay empty, setMSG
        // ignores every index and setTabsDisplay changes nothing.
        if(mLabels == null||mLabels.length <= 0){
        	mTypedArray.recycle();
        	return;
        }
        mTypedArray.recycle();
    	init(context);
    }

    public TabViews(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabViews(Context context) {
        super(context);
        mLabels = context.getResources().getTextArray(R.array.bottom_bar_labels);//代码创建时用默认的四个选项
        init(context);
    }

    /**
     * 初始化选项
     * @param context 上下文
     */
    private void init(final Context context) {
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.WHITE);
        final LayoutInflater inflater = LayoutInflater.from(context);
        // One params object with zero width and weight 1 is given to every tab, so the tabs split
        // the bar's width equally.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;
        params.gravity = Gravity.CENTER;
        final int size = mLabels.length;
        // Index i also picks the icon from mDrawableIds, so the labels may hold at most four
        // entries.
        for (int i = 0; i < size; i++) {
            final int index = i;
            View view = inflater.inflate(R.layout.tab_item, null);
            CheckedTextView itemName = (CheckedTextView) view.findViewById(R.id.ctv_tab_item_title);
            itemName.setCompoundDrawablesWithIntrinsicBounds(null, context.getResources().getDrawable(mDrawableIds[i]),null, null);
            itemName.setText(mLabels[i]);
            TextView indicateTextView = (TextView) view.findViewById(R.id.tv_tab_msg);
            addView(view, params);
            // The tag stores the tab's position so setTabsDisplay can match it against a requested
            // index.
            itemName.setTag(index);
            indicateTextView.setTag(index);
            
            mCheckedList.add(itemName);
            mTextViewList.add(indicateTextView);
            mViewList.add(view);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checked state and backgrounds are updated before the listener runs, so
                    // the new selection is already shown when the listener is called.
                    setTabsDisplay(context, index);
                    if(isHide) {
                    	mTextViewList.get(index).setVisibility(GONE);//隐藏该选项的消息数
                    }
					if (mTabListener != null) {
						mTabListener.onTabSelected(index);
					}
                }
            });
            // The first tab starts checked on the darker gray (240, 241, 242) and the rest start
            // unchecked on the lighter gray (250, 250, 250), the same pair setTabsDisplay uses.
            if(i == 0) {
            	itemName.setChecked(true);
                view.setBackgroundColor(Color.rgb(240, 241, 242));
            }else {
            	itemName.setChecked(false);
            	view.setBackgroundColor(Color.rgb(250, 250, 250));
            }
        }
    }
    /** 按用户角色隐藏 月记 群组 选项 */
    private void screenWeeklyChatting() {
    	// Only roles 5 and 6 hide the tabs whose label equals one of the two names; every other
    	// role leaves the bar unchanged.
    	final int role = MainApplication.mCurrentUserInfoUtils.getUserRole();
    	switch(role) {
		case 5 :
		case 6 :
			int firstShownIndex = -1;
			for (int i = 0; i < mLabels.length; i++) {
				if(mLabels[i].equals("月记") || mLabels[i].equals("群组")) {
					mViewList.get(i).setVisibility(GONE);
				}else if(firstShownIndex == -1){ //默认点击第一个未隐藏的TAB
					firstShownIndex = i;
					// performClick runs the click handler above, so the listener just stored by
					// setOnTabSelectedListener is called; for example, if tabs 0 and 1 are hidden,
					// tab 2 is checked and the listener gets 2. Later visible tabs are not clicked
					// because firstShownIndex is no longer -1.
					mViewList.get(i).performClick();
				}
			}
			break;
		default:
			break;
		}
    }
    /** 设置点击选项时是否隐藏消息数 */
    public void registerTabClickHideMSG(boolean isHide) {
    	this.isHide = isHide;
    }
    

    /**
     * 设置TabView显示
     * @param context 上下文
     * @param index 索引
     */
    public void setTabsDisplay(Context context, int index) {
        final int size = mCheckedList.size();
        for (int i = 0; i < size; i++) {
            CheckedTextView checkedTextView = mCheckedList.get(i);
            // Matches on the stored tag, which equals the build position, so an index in range
            // checks exactly one tab and an index out of range leaves all of them unchecked.
            if ((Integer) checkedTextView.getTag() == index) {
                checkedTextView.setChecked(true);
                mViewList.get(i).setBackgroundColor(Color.rgb(240, 241, 242));
            } else {
                checkedTextView.setChecked(false);
                mViewList.get(i).setBackgroundColor(Color.rgb(250, 250, 250));
            }
        }
    }

    /**
     * 设置信息数目
     * @param indexTag 选项索引
     * @param msgNumber 信息显示
     */
    public void setMSG(int indexTag, long msgNumber) {
    	// An index at or past the number of badges is ignored.
    	if(mTextViewList.size() <= indexTag) {
    		return;
    	}
        TextView mTextView = mTextViewList.get(indexTag);
        // Counts above 99 are capped: 150 shows "99+" and 7 shows "7"; zero or a negative count
        // hides the badge.
        if (msgNumber > 0) {
            mTextView.setVisibility(View.VISIBLE);
            mTextView.setText((msgNumber > 99 ? "99+" : msgNumber) + "");
        } else {
            mTextView.setVisibility(View.GONE);
        }
    }

    /**
     * Tab选项选择监听.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /** 注册监听事件 */
    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.mTabListener = listener;
        // The listener is stored before screening so the automatic click for roles 5 and 6 reaches
        // it; each call to this method runs the screening again.
        screenWeeklyChatting();
    }
}
