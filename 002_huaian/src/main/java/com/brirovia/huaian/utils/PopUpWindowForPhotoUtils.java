/*
 * Shows a full-screen popup from photo_select_layout with take-photo, pick-from-photos and cancel
 * buttons. One shared click listener serves the three buttons and the background. It passes take
 * and pick clicks to the listener given through registerButtonClick, then closes the popup on
 * every click. Callers construct it, register a listener and then call show.
 */
package com.brirovia.huaian.utils;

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
 * 弹窗选择框
 */
public class PopUpWindowForPhotoUtils {
    /**
     * Root of the inflated layout: the popup's content, the background that closes it, and the
     * view passed to showAtLocation.
     */
    private RelativeLayout mRelativeLayout;
    private PopupWindow mPopupWindow;
    private OnPhotoButtonClickListener mOnPhotoButtonClickListener;
    private Button takeButton, selectButton, cancelButton;

    /**
     * Only take and pick have callbacks; cancel and background clicks just close the popup.
     */
    public interface OnPhotoButtonClickListener {
        void onTakePhotoButton();
        void onSelectPhotoButton();
    }

    public PopUpWindowForPhotoUtils(Context mContext) {
        /**
         * inflate
         * */
        mRelativeLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.photo_select_layout, null);
        // Matching the parent in both directions makes the content cover the screen, so a tap
        // beside the buttons lands on mRelativeLayout and closes the popup.
        mPopupWindow = new PopupWindow(mRelativeLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        /**
         * 点击弹窗背景时关闭弹窗
         * */
        mRelativeLayout.setOnClickListener(mOnClickListener);
        mPopupWindow.setOutsideTouchable(true);
        // A focusable popup takes key events, so the back key can dismiss it.
        mPopupWindow.setFocusable(true);

        /**
         * 实例化
         * */
        takeButton = (Button) mRelativeLayout.findViewById(R.id.take_photo_button);
        selectButton = (Button) mRelativeLayout.findViewById(R.id.photos_button);
        cancelButton = (Button) mRelativeLayout.findViewById(R.id.cancel_button);


        /**
         * 事件注册
         * */
        takeButton.setOnClickListener(mOnClickListener);
        selectButton.setOnClickListener(mOnClickListener);
        cancelButton.setOnClickListener(mOnClickListener);

    }

    /**
     * 功能描述：弹出popupwindow菜单框显示
     **/
    public void show() {
        // Centred with zero x and y offsets.
        mPopupWindow.showAtLocation(mRelativeLayout, Gravity.CENTER, 0, 0);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.take_photo_button:
                    if (mOnPhotoButtonClickListener != null) {
                        mOnPhotoButtonClickListener.onTakePhotoButton();
                    }
                    break;
                case R.id.photos_button:
                    if (mOnPhotoButtonClickListener != null) {
                        mOnPhotoButtonClickListener.onSelectPhotoButton();
                    }
                    break;
            }
            // Runs after any callback, so the popup closes even when no listener is registered.
            mPopupWindow.dismiss();
        }
    };

    /**
     * Replaces any earlier listener; passing null is allowed because each callback is checked for
     * null first.
     */
    public void registerButtonClick(OnPhotoButtonClickListener listener) {
        mOnPhotoButtonClickListener = listener;
    }
}
