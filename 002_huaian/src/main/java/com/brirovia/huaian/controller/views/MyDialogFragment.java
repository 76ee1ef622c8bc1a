/*
 * The dialog is configured through chained setters before it is shown, then builds its view from
 * those fields. A null detail or hint hides that view, and the two boolean flags hide buttons. The
 * fields survive recreation through the saved-state Bundle, but the listener does not. It is
 * reattached only when the host activity implements OnDialogClickListener. onClick dismisses first
 * and then reports which button was pressed.
 */
package com.brirovia.huaian.controller.views;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brirovia.huaian.controller.R;

/**
 * 圆角提示对话框：标题、内容、最多两个输入框、确定/取消按钮
 */
public class MyDialogFragment extends DialogFragment implements View.OnClickListener {
	private String title;
	private String detail;
	private String firstHint;
	private String secondHint;
	private String sureText;
	private String cancelText;
	/** 是否显示确定按钮 */
	private boolean isShowSure = true;
	/** 是否显示取消按钮 */
	private boolean isShowCancel = true;
	private EditText firstEditText;
	private EditText secondEditText;
	private OnDialogClickListener mListener;

	/**
	 * The framework uses the empty public constructor to recreate the fragment. That is why
	 * configuration lives in fields and the saved Bundle rather than in constructor arguments.
	 */
	public MyDialogFragment() {
	}

	/**
	 * @param isShowSure 显示确定按钮
	 * @param isShowCancel 显示取消按钮
	 */
	public static MyDialogFragment newInstanes(boolean isShowSure, boolean isShowCancel) {
		// Only the two button flags are set here; texts and hints come from the setters.
		MyDialogFragment dialog = new MyDialogFragment();
		dialog.isShowSure = isShowSure;
		dialog.isShowCancel = isShowCancel;
		return dialog;
	}

	/**
	 * Each setter returns this so calls chain. Values take effect when onCreateView runs, so they
	 * must be set before the dialog is shown.
	 */
	public MyDialogFragment setTitle(String title) {
		this.title = title;
		return this;
	}

	public MyDialogFragment setDetail(String detail) {
		this.detail = detail;
		return this;
	}

	/** 设置提示语即显示第一个输入框 */
	public MyDialogFragment setFirstHint(String firstHint) {
		this.firstHint = firstHint;
		return this;
	}

	/** 设置提示语即显示第二个输入框 */
	public MyDialogFragment setSecondHint(String secondHint) {
		this.secondHint = secondHint;
		return this;
	}

	public MyDialogFragment setSureButton(String sureText) {
		this.sureText = sureText;
		return this;
	}

	public MyDialogFragment setCancelButton(String cancelText) {
		this.cancelText = cancelText;
		return this;
	}

	/**
	 * The listener is not saved across recreation; onCreate reattaches it only from the host
	 * activity.
	 */
	public void onRegisterButtonClickListener(OnDialogClickListener listener) {
		this.mListener = listener;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removes the window title, so the title text appears only in the layout's own view.
		setStyle(STYLE_NO_TITLE, 0);
		if (savedInstanceState != null) {// 系统重建对话框时恢复设置,界面本身是监听时重新连上
			title = savedInstanceState.getString("title");
			detail = savedInstanceState.getString("detail");
			firstHint = savedInstanceState.getString("firstHint");
			secondHint = savedInstanceState.getString("secondHint");
			sureText = savedInstanceState.getString("sureText");
			cancelText = savedInstanceState.getString("cancelText");
			isShowSure = savedInstanceState.getBoolean("isShowSure");
			isShowCancel = savedInstanceState.getBoolean("isShowCancel");
			if (getActivity() instanceof OnDialogClickListener) {
				mListener = (OnDialogClickListener) getActivity();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These keys must match the ones read back in onCreate.
		outState.putString("title", title);
		outState.putString("detail", detail);
		outState.putString("firstHint", firstHint);
		outState.putString("secondHint", secondHint);
		outState.putString("sureText", sureText);
		outState.putString("cancelText", cancelText);
		outState.putBoolean("isShowSure", isShowSure);
		outState.putBoolean("isShowCancel", isShowCancel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_circular_corner, container, false);
		((TextView) view.findViewById(R.id.title_dialog_textview)).setText(title);
		TextView detailTextView = (TextView) view.findViewById(R.id.detail_textview);
		firstEditText = (EditText) view.findViewById(R.id.first_edittext);
		secondEditText = (EditText) view.findViewById(R.id.second_edittext);
		Button sureButton = (Button) view.findViewById(R.id.sure_button);
		Button cancelButton = (Button) view.findViewById(R.id.cancel_button);
		detailTextView.setText(detail);
		firstEditText.setHint(firstHint);
		secondEditText.setHint(secondHint);
		//没设置内容的控件不显示
		detailTextView.setVisibility(detail != null ? View.VISIBLE : View.GONE);
		firstEditText.setVisibility(firstHint != null ? View.VISIBLE : View.GONE);
		secondEditText.setVisibility(secondHint != null ? View.VISIBLE : View.GONE);
		// A null text leaves the button blank, and it stays visible if its flag is set.
		sureButton.setText(sureText);
		cancelButton.setText(cancelText);
		sureButton.setVisibility(isShowSure ? View.VISIBLE : View.GONE);
		cancelButton.setVisibility(isShowCancel ? View.VISIBLE : View.GONE);
		sureButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Dismissed before any callback, so the dialog closes even when no listener is set.
		dismiss();
		if (mListener == null) {
			return;
		}
		if (v.getId() == R.id.sure_button) {
			// If either hint was set, both texts are returned, including the text of a hidden box.
			if (firstHint != null || secondHint != null) {//有输入框时把输入内容带回
				mListener.onSureButtonClick(firstEditText.getText().toString(), secondEditText.getText().toString());
			} else {
				mListener.onSureButtonClick();
			}
		} else {
			// Any other click that reaches here comes from cancel_button, the only other view
			// wired to this listener.
			mListener.onCancelButtonClick();
		}
	}

	/**
	 * The sure callback that takes strings serves dialogs with input boxes; the empty one serves
	 * all others.
	 */
	public interface OnDialogClickListener {
		void onSureButtonClick(String strOne, String strTwo);

		void onSureButtonClick();

		void onCancelButtonClick();
	}
}
