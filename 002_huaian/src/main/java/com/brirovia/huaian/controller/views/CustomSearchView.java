/*
 * Inflates its own layout of an input box and a search button, and reports to one registered
 * listener. A search click reports the trimmed text, and emptying the box asks for the original
 * list back.
 */
package com.brirovia.huaian.controller.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.brirovia.huaian.controller.R;

/**
 * 搜索栏：输入框加搜索按钮，清空输入时通知恢复原列表
 */
public class CustomSearchView extends LinearLayout {
	private EditText mEditText;
	private OnSearchListener mOnSearchListener;

	public CustomSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.search_view_layout, this);
		mEditText = (EditText) findViewById(R.id.serch_view_edittext);
		findViewById(R.id.search_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String searchStr = mEditText.getText().toString().trim();
				// Blank or whitespace-only input is ignored, so the listener never receives an
				// empty string.
				if (!TextUtils.isEmpty(searchStr)) {
					mOnSearchListener.onSearchButtonClicker(searchStr);
				}
			}
		});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires each time the text becomes empty, whether it was deleted key by key or all
				// at once.
				if (s.length() == 0) {//清空搜索内容，恢复列表
					mOnSearchListener.onUpdateUi();
				}
			}
		});
	}

	/**
	 * Must be called before the user types or taps search, since both callbacks use the listener
	 * without a null check.
	 */
	public void registerOnSearchListener(OnSearchListener listener) {
		this.mOnSearchListener = listener;
	}

	public interface OnSearchListener {
		void onSearchButtonClicker(String searchStr);

		void onUpdateUi();
	}
}
