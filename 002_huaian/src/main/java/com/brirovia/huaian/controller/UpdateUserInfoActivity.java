/*
 * Lets the user edit one profile field and hands the new value back to the screen that opened it.
 * startActivity packs the field type, title and current content into a Bundle under "bundle" and
 * starts this screen for a result. onCreate unpacks them, then initActionBar and initViews set up
 * the bar and either the text editor or the sex radio group. The radio listener and the save click
 * share returnStr, which onActionBarClick checks by type before returning it as the "content"
 * extra with RESULT_OK.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.enums.AboutMeUpdateType;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.PhoneNumberOrEmail;

import java.io.UnsupportedEncodingException;

/**
 * 修改个人信息的界面
 */
public class UpdateUserInfoActivity extends NBBaseActivity {

	/**
	 * Which field is being edited; it chooses both the editor setup in initViews and the checks
	 * run on save.
	 */
	private AboutMeUpdateType type;
	private String title;
	private String content;
	
	private ImageButton leftButton;
	private ImageButton rightButton;
	private TextView titleTextView;
	
	private EditText contextEditText;
	private TextView mTextView;
	
	// 性别选择控制
	private RadioGroup mGroup;
	private RadioButton manRadioButton;
	private RadioButton womanRadioButton;
	private RadioButton otherRadioButton;
	/**
	 * The initializer runs before onCreate, so content is still null here; initViews assigns the
	 * real value, and the radio listener or the edit text replaces it later.
	 */
	private String returnStr = content;
	
	/**
	 * 跳转到此类的启动方法
	 * @param mContext 上下文对象
	 * @param type 相关数据类型
	 * @param requestCode 请求码
	 * @param title 界面标题
	 * @param content 相关内容
	 */
	public static void startActivity(Context mContext,AboutMeUpdateType type,int requestCode,String title,String content){
		// The caller must be a FragmentActivity, because the context is cast to one to start for a
		// result; the edited value then arrives in its onActivityResult under the given request
		// code.
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, UpdateUserInfoActivity.class);
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("type", type);
		mBundle.putString("title", title);
		mBundle.putString("content", content);
		mIntent.putExtra("bundle", mBundle);
		((FragmentActivity)mContext).startActivityForResult(mIntent, requestCode);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_userinfo_layout);
		// All three values are read from the "bundle" extra that startActivity writes, so they
		// must be unpacked before the bar and views, which use title and content.
		type = (AboutMeUpdateType)getIntent().getBundleExtra("bundle").getSerializable("type");
		title = getIntent().getBundleExtra("bundle")
				.getString("title"); 
		content = getIntent().getBundleExtra("bundle").getString("content");
		initActionBar();
		initViews();
	}
	
	private void initActionBar(){
		leftButton = (ImageButton)findViewById(R.id.btn_back);
		rightButton = (ImageButton)findViewById(R.id.btn_enter);
		titleTextView = (TextView)findViewById(R.id.tv_title);
		leftButton.setImageResource(R.drawable.icon_actionbar_cancel);
		rightButton.setImageResource(R.drawable.icon_actionbar_save);
		titleTextView.setText(title);
	}
	
	private void initViews(){
		contextEditText = (EditText)findViewById(R.id.contents_eidttext);
		contextEditText.setText(content);
		mTextView = (TextView)findViewById(R.id.exp_textview);
		
		mGroup = (RadioGroup)findViewById(R.id.radiogroup);
		manRadioButton = (RadioButton)findViewById(R.id.man_radiobutton);
		womanRadioButton = (RadioButton)findViewById(R.id.woman_radiobutton);
		otherRadioButton = (RadioButton)findViewById(R.id.other_radiobutton);

		returnStr = content;
		
		// On any change all three buttons are cleared and only the chosen one is re-checked, and
		// returnStr becomes its label; picking the woman button, for example, sets "女". An unknown
		// id leaves all three unchecked and returnStr unchanged.
		mGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				otherRadioButton.setChecked(false);
				manRadioButton.setChecked(false);
				womanRadioButton.setChecked(false);
				switch (checkedId) {
				case R.id.man_radiobutton:
					manRadioButton.setChecked(true);
					returnStr = "男";
					break;
				case R.id.woman_radiobutton:
					womanRadioButton.setChecked(true);
					returnStr = "女";
					break;
				case R.id.other_radiobutton:
					otherRadioButton.setChecked(true);
					returnStr = "保密";
					break;
				default:
					break;
				}
			}
		});
		
		// Every listed type makes the editor single-line; any other type keeps the layout's
		// defaults.
		switch (type) {
		case INDEX_COMPANY_TYPE:
			contextEditText.setSingleLine();
			mTextView.setText("输入当前所在的公司名称");
			break;
		case INDEX_PRACTISE_JOB:
			contextEditText.setSingleLine();
			mTextView.setText("根据自己的岗位名称进行输入");
			break;
		case INDEX_PROJECT_NAME:
			contextEditText.setSingleLine();
			mTextView.setText("正在做的项目是什么");
			break;
		case INDEX_SCHOOL_NAME:
			contextEditText.setSingleLine();
			mTextView.setText("输入学校名称");
			break;
		case INDEX_DEPARTMENT:
			contextEditText.setSingleLine();
			mTextView.setText("输入在学校中的某个院系");
			break;
		case ME_INFO_NICKNAME:
			contextEditText.setSingleLine();
			mTextView.setText("昵称最多输入6个中文字符或者12个英文字符,支持混合输入");
			break;
		case ME_INFO_TRUENAME:
			contextEditText.setSingleLine();
			// Caps the real name at 12 typed characters, before the name check done on save.
			contextEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
			mTextView.setText("输入\"我的\"真实姓名");
			break;
		case ME_INFO_SEX:
			contextEditText.setSingleLine();
			// Hiding the text box is what makes save use returnStr instead of the typed text; the
			// stored content preselects man or woman, and any other value selects the secret
			// option.
			contextEditText.setVisibility(View.GONE);
			mGroup.setVisibility(View.VISIBLE);
			
			otherRadioButton.setChecked(false);
			manRadioButton.setChecked(false);
			womanRadioButton.setChecked(false);
			if (content.equals("男")) {
				manRadioButton.setChecked(true);
			}else if (content.equals("女")) {
				womanRadioButton.setChecked(true);
			}else {
				otherRadioButton.setChecked(true);
			}
			
			mTextView.setText("性别提供男、女和保密三种,请选择一个即可");
			break;
		case ME_INFO_ADDRESS:
			contextEditText.setSingleLine();
			mTextView.setText("输入自己身在何地,6字以内");
			break;
		case ME_INFO_SCHOOL:
			contextEditText.setSingleLine();
			mTextView.setText("输入自己属于哪个学校");
			break;
		case ME_INFO_DEPARTMENT:
			contextEditText.setSingleLine();
			mTextView.setText("输入在学校中的某个院系");
			break;
		case ME_INFO_CLASS:
			contextEditText.setSingleLine();
			mTextView.setText("输入自己的班级");
			break;
		case ME_INFO_TEACHER_NUMBER:
			contextEditText.setSingleLine();
			mTextView.setText("输入工号");
			break;
		case ME_INFO_STUDENT_NUMBER:
			contextEditText.setSingleLine();
			mTextView.setText("输入学号");
			break;
		case ME_INFO_PHONE:
			contextEditText.setSingleLine();
			contextEditText.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
			mTextView.setText("输入手机号码");
			break;
		case ME_INFO_EMAIL:
			contextEditText.setSingleLine();
			contextEditText.setInputType(android.text.InputType.TYPE_CLASS_TEXT | android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mTextView.setText("输入邮箱号码");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back finishes without setting a result, so the caller sees no new value; any other view id
	 * is treated as save.
	 */
	public void onActionBarClick(View v){
		if (v.getId() == R.id.btn_back) {
			finish();
		}else {
			// 进行数据正确的判断
			if (contextEditText.getVisibility() != View.GONE) {
				returnStr = contextEditText.getText().toString();
			}
			String contentStr = returnStr;
			
			// Empty input is refused for every type, so the checks below always get at least one
			// character.
			if (TextUtils.isEmpty(contentStr)) {
				ManagerToast.showToast("所输内容不能为空");
			}else {
				switch (type) {
				case ME_INFO_NICKNAME:
					// 按gb2312字节数计算昵称长度,中文占两个字节
					String tempStr = "";
					try {
						// Decoding the GB2312 bytes as ISO-8859-1 gives one character per byte, so
						// length counts bytes: "小明ab" gives 2+2+1+1 = 6, which passes. If the
						// encoding is missing, tempStr stays empty and the check passes.
						tempStr = new String(contentStr.getBytes("gb2312"),"iso-8859-1");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}finally {
						if (tempStr.length() > 12) {
							ManagerToast.showToast("昵称超出限制,请重新输入");
							return;
						}
					}
					break;
				case ME_INFO_TRUENAME:
					if (!PhoneNumberOrEmail.isChinaName(contentStr) && !PhoneNumberOrEmail.isEnglishName(contentStr)) {
						ManagerToast.showToast("输入的数据只能为纯汉字或者英文,请重新输入");
						return;
					}
					break;
				case ME_INFO_ADDRESS:
					// length counts Java chars, so six Chinese characters pass and a seventh is
					// refused.
					if (contentStr.length() > 6) {
						ManagerToast.showToast("输入地址为6字以内,请重新输入");
						return;
					}
					break;
				case ME_INFO_TEACHER_NUMBER:
					// Rejects lengths of 10 or more, so at most 9 characters pass; "2019001234" is
					// refused.
					if (contentStr.length() >= 10) {
						ManagerToast.showToast("学号最大长度为10，请重新输入");
						return;
					}
					if (!PhoneNumberOrEmail.isUserNum(contentStr)) {
						ManagerToast.showToast("学号只能包含数字及字母,请重新输入");
						return;
					}
					break;
				case ME_INFO_STUDENT_NUMBER:
					// Same limit and character check as the teacher number.
					if (contentStr.length() >= 10) {
						ManagerToast.showToast("学号最大长度为10，请重新输入");
						return;
					}
					if (!PhoneNumberOrEmail.isUserNum(contentStr)) {
						ManagerToast.showToast("学号只能包含数字及字母,请重新输入");
						return;
					}
					break;
				case ME_INFO_PHONE:
					if (!PhoneNumberOrEmail.isMobileNO(contentStr)) {
						ManagerToast.showToast("输入的数据不是手机号,请重新输入");
						return;
					}
					break;
				case ME_INFO_EMAIL:
					if (!PhoneNumberOrEmail.isEmail(contentStr)) {
						ManagerToast.showToast("输入的数据不是邮箱号,请重新输入");
						return;
					}
					break;
				default:
					break;
				}
				// The shared application flag is raised only after the value passed its check.
				MainApplication.isUpdateUserInfo = true;
				Intent mIntent = new Intent();
				mIntent.putExtra("content", contentStr);
				// The caller reads the new value from the "content" extra.
				setResult(RESULT_OK,mIntent);
				finish();
			}
		}
	}

}
