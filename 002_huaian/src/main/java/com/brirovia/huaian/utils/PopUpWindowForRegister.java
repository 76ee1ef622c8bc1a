/*
 * Shows a full-screen popup in which the user picks a registration role, and reports the choice
 * through a callback. The constructor inflates the layout, creates the PopupWindow and points all
 * four buttons and the root layout at one shared click listener. show displays the popup. Each
 * click maps a button to a role code, passes it to the callback registered through setRoleSelect
 * and then closes the popup.
 */
package com.brirovia.huaian.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brirovia.huaian.controller.R;

/**
 * One instance wraps one PopupWindow; after dismissal the same instance can be shown again.
 */
public class PopUpWindowForRegister {
    private RelativeLayout mRelativeLayout;
    private PopupWindow mPopupWindow;
    /**
     * Must be set through setRoleSelect before any role button is tapped, because the listener
     * calls it without a null check.
     */
    private RoleSelect mRoleSelect;
    private Button student_button, zdteacher_button, classteacher_button, qyteacher_button;

    /**
     * Receives the numeric role code: 3 for the student button, 2 for zdteacher, 5 for
     * classteacher and 6 for qyteacher.
     */
    public interface RoleSelect {
        void role(int Roleint);
    }


    @SuppressLint("InflateParams")
    public PopUpWindowForRegister(Context mContext) {
        /**
         * inflate
         * */
        mRelativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.register_role, null);
        // MATCH_PARENT in both directions makes the popup cover the whole window, so the layout's
        // own background acts as the backdrop.
        mPopupWindow = new PopupWindow(mRelativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


        mPopupWindow.setOutsideTouchable(true);
        // Making the popup focusable lets it receive key events such as back, which PopupWindow
        // uses to dismiss itself.
        mPopupWindow.setFocusable(true);


        /**
         * 实例化
         * */
        student_button = (Button) mRelativeLayout.findViewById(R.id.student_button);
        zdteacher_button = (Button) mRelativeLayout.findViewById(R.id.zdteacher_button);
        classteacher_button = (Button) mRelativeLayout.findViewById(R.id.classteacher_button);
        qyteacher_button = (Button) mRelativeLayout.findViewById(R.id.qyteacher_button);
        /**
         * 事件注册
         * */
        student_button.setOnClickListener(mOnClickListener);
        zdteacher_button.setOnClickListener(mOnClickListener);
        classteacher_button.setOnClickListener(mOnClickListener);
        qyteacher_button.setOnClickListener(mOnClickListener);
        // A tap on the backdrop reaches the same listener, matches no case and only dismisses the
        // popup, so no role is reported.
        mRelativeLayout.setOnClickListener(mOnClickListener);
    }
    /**
     * 功能描述：弹出popupwindow菜单框显示
     **/
    public void show() {
        // Centred with zero x and y offsets; the layout view is passed as the parent argument that
        // showAtLocation requires.
        mPopupWindow.showAtLocation(mRelativeLayout, Gravity.CENTER, 0, 0);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches on the view ID; IDs that are not listed fall through to the dismiss call
            // below.
            switch (v.getId()) {
                case R.id.student_button:
                    mRoleSelect.role(3);
                    break;
                case R.id.zdteacher_button:
                    mRoleSelect.role(2);
                    break;
                case R.id.classteacher_button:
                    mRoleSelect.role(5);
                    break;
                case R.id.qyteacher_button:
                    mRoleSelect.role(6);
                    break;
            }
            // Runs after every click, with or without a role, so a role selection always closes
            // the popup.
            mPopupWindow.dismiss();
        }
    };

    public void setRoleSelect(RoleSelect mRoleSelects) {
        mRoleSelect = mRoleSelects;
    }
}
