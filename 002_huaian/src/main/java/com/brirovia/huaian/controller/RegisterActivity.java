/*
 * Registration screen that collects account details, a role and a captcha, and posts them to a
 * server address typed by the user. Every text field and every role or company choice calls
 * onTextChanged, which uses getEditText to enable or gray out the register button. Picking role 6
 * opens a company picker, whose result fills the company row through onActivityResult. register
 * re-checks the fields in a fixed order. If they pass, it rewrites the global server URL, sends
 * the form, and on success returns the credentials to the caller through setResult.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.AuthCode;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.EncryptMD5;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.PopUpWindowForRegister;
import com.brirovia.huaian.utils.StatusUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends NBBaseActivity  implements PopUpWindowForRegister.RoleSelect,TextWatcher{
	private TextView titleText;
	private ImageButton backButton;
	private Button registerBt;
	private EditText userNameEditText, passwordEditText,passwordOkEdittext,
			emailEditText, ipEditText, authCodeEditText;
	private ImageButton authCodeButton;
	/**
	 * Role picker popup; it reports the chosen id back through role().
	 */
	private PopUpWindowForRegister pop;
	private CheckBox readCheckBox;
	private LinearLayout registerLayout;
	/**
	 * Opens this screen for a result. The context is cast to FragmentActivity, so a plain Context
	 * throws ClassCastException. On success the caller receives userName, password and
	 * userLocation extras.
	 */
	public static void startActivity(Context mContext,int requestCode) {
		Intent  mIntent = new Intent();
		mIntent.setClass(mContext, RegisterActivity.class);
		((FragmentActivity)mContext).startActivityForResult(mIntent,requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the whole window so the soft keyboard does not cover the lower fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//键盘上推整个窗口  
		setContentView(R.layout.register_layout);
		initActionBar();
		initViews();
	}

	private void initViews() {
		authCodeButton = (ImageButton) findViewById(R.id.auth_button);
		// The captcha image comes from the AuthCode singleton, and register() compares the typed
		// text against the code from that same singleton.
		authCodeButton.setImageBitmap(AuthCode.getInstance().getBitmap());
		userNameEditText = (EditText) findViewById(R.id.name_edittext);
		passwordEditText = (EditText) findViewById(R.id.password_edittext);
		passwordOkEdittext = (EditText) findViewById(R.id.passwordok_edittext);

		emailEditText = (EditText) findViewById(R.id.email_edittext);
		ipEditText = (EditText) findViewById(R.id.server_ip_edittext);
		authCodeEditText = (EditText) findViewById(R.id.security_edittext);
		// The activity is the shared TextWatcher for all six fields, so any edit re-evaluates the
		// register button.
		setEditTextWatcher(userNameEditText);
		setEditTextWatcher(passwordEditText);
		setEditTextWatcher(passwordOkEdittext);
		setEditTextWatcher(emailEditText);
		setEditTextWatcher(ipEditText);
		setEditTextWatcher(authCodeEditText);
		readCheckBox = (CheckBox) findViewById(R.id.read_checkbox);
		registerBt = (Button) findViewById(R.id.register_button);
		tv_role = (TextView) findViewById(R.id.tv_role);
		pop = new PopUpWindowForRegister(this);
		pop.setRoleSelect(this);
		tv_role.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				pop.show();
			}
		});
		
		registerLayout = (LinearLayout) findViewById(R.id.register_layout);
		companyText = (TextView) findViewById(R.id.textview_company_name);
		selectCompanyLinearLayou = (LinearLayout) findViewById(R.id.linear_layout_select_company);
	}

	private void setEditTextWatcher(EditText editText){
		editText.addTextChangedListener(this);
	}
	private void initActionBar() {
		backButton = (ImageButton) findViewById(R.id.btn_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("注册账号");
		backButton.setImageResource(R.drawable.icon_action_bar_cancel);
	}

	/**
	 * 返回按钮的点击事件
	 * 
	 * @param view
	 */
	public void onActionBarClick(View view) {
		if (view.getId() == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * Dispatches clicks by view id. Tapping the captcha image reloads its bitmap from AuthCode.
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.register_button:
			register();
			break;
		case R.id.auth_button:
			authCodeButton.setImageBitmap(AuthCode.getInstance().getBitmap());
			break;
		case R.id.read_button:
			UseProtocalActivity.startActivity(this);
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order, and only the first failing check shows its toast. For example,
	 * the user name "abc" fails the 6–12 length test and nothing after it is checked. The request
	 * is sent only when every check passes.
	 */
	private void register() {
		String userName = userNameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String passwordOk = passwordOkEdittext.getText().toString();
		String email = emailEditText.getText().toString();
		String userLocation = ipEditText.getText().toString();

		// The typed captcha is lowercased before it is compared with AuthCode's code.
		String authCode = authCodeEditText.getText().toString().toLowerCase();
		String authCodeSystem = AuthCode.getInstance().getCode();

		if (TextUtils.isEmpty(userName)) {
			ManagerToast.showToast("必须输入注册帐号");
			
		} else if(userName.length()<6 || userName.length()>12){
			ManagerToast.showToast("注册帐号字符长度只能在6-12之间");

		}else if (TextUtils.isEmpty(password)) {
			ManagerToast.showToast("必须输入密码");

		} 
		else if (TextUtils.isEmpty(email)) {
			ManagerToast.showToast("必须输入一个邮箱地址");

		} else if (TextUtils.isEmpty(userLocation)) {
			ManagerToast.showToast("必须输入一个服务器地址");

		} 
		else if (roleID == 0) {
			ManagerToast.showToast("必须设置角色");
		}
		else if (roleID == 6 && companyId==-1 && companyText.getText().equals("")) {
			ManagerToast.showToast("必须设置公司");
		}else if (TextUtils.isEmpty(authCode)) {
			ManagerToast.showToast("必须输入一个验证码");

		} else if (!authCodeSystem.equals(authCode)) {
			ManagerToast.showToast("验证码输入错误");

		} else if(!readCheckBox.isChecked()){
			ManagerToast.showToast("请查看《用户使用协议》,并同意使用该协议");
		}else if (password.length() < 6 || password.length() > 32) {
			ManagerToast.showToast("注册密码不符合要求,请重新输入");
			return ;
		}else if (!passwordOk.equals(password)) {
			ManagerToast.showToast("两次密码输入不一致");
		}	
		else if (!isEmail(email)) {
			ManagerToast.showToast("非法的邮箱地址");
		} 
		else {
			// Default endpoint. Role 6 switches to the V2 endpoint and adds companyId to the form.
			String registerPort = "Rigister";
			Map<String, String> map = new HashMap<String, String>();
			map.put("userName", userName);
			// The server receives only the MD5 hash, while the plain password is kept for the
			// result intent.
			map.put("password", EncryptMD5.MD5(password));
			map.put("Email", email);
			map.put("roleId", roleID+"");
			if(roleID==6){
				map.put("companyId", companyId+"");
				registerPort="RigisterV2";
			}
			Contons.IP = userLocation;
			FinalClass.MAIN_IP_POST = "http://"+Contons.IP+"/WebService/TongJiService.asmx/";
			ManagerLog.LogD("注册URL:"+FinalClass.MAIN_IP_POST);
			VolleryNetWorkUtils.getInstence().setIndicator(registerLayout, this)
					.getStringByPostRequest(registerPort, map, true)
					.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

						@Override
						public void onSuccessListener(String data) {
							ManagerLog.LogD("return===>"+data);
							// HTML tags are stripped first, and the JSON is parsed only when the
							// text contains "Status". Otherwise the response is only logged.
							if (HTMLSpirit.delHTMLTag(data).contains("Status")) {
								StatusUtils mStatusUtils = new Gson().fromJson(
										HTMLSpirit.delHTMLTag(data),
										StatusUtils.class);
								ManagerLog.LogD("===>状态码=="+ "》"
										+ mStatusUtils.getStatusCode());
								// Status 1 returns the credentials with RESULT_OK and closes the
								// screen. Status 3 reports a taken user name, and any other code
								// shows a generic failure.
								if (mStatusUtils.getStatusCode() == 1) {
									ManagerToast.showToast("注册成功");
									Intent mIntent = new Intent();
									mIntent.putExtra("userName", userName);
									mIntent.putExtra("password",password);
									mIntent.putExtra("userLocation", userLocation);
									setResult(RESULT_OK, mIntent);
									finish();
								} else if(mStatusUtils.getStatusCode() == 3){
									ManagerToast.showToast("用户名已存在,请重新设置用户名称");
								} else {
									ManagerToast.showToast("注册失败,请稍候再试");

								}
							} 
						}

						@Override
						public void onFailerListener() {

						}
					});
		}
	}

	
	/* 判断email格式是否正确 */
	public boolean isEmail(String email) {
	    String str = "\\w+@([\\w-]+\\.)+[A-Za-z]{2,}";
	    Pattern p = Pattern.compile(str);
	    Matcher m = p.matcher(email);
	    return m.matches();
	}
	
	/**
	 * A roleID of 0 means no role is chosen, and a companyId of -1 means no company id has come
	 * back from the picker.
	 */
	private int roleID = 0;
	private LinearLayout selectCompanyLinearLayou;
	private int companyId = -1;
	private TextView companyText;
	private TextView tv_role;
	/**
	 * Stores the id and labels the role text for ids 2, 3 and 5. Id 6 leaves the label alone and
	 * starts the company picker with request code 1, and onActivityResult sets the label later.
	 * Every role except 6 hides the company row.
	 */
	@Override
	public void role(int roleId) {
		
		roleID= roleId;
		switch (roleId) {
		case 2:
			tv_role.setText("校内老师");
			break;
		case 3:
			tv_role.setText("学生");
			break;
		case 5:
			tv_role.setText("班主任");
			break;
		case 6:
			
			startActivityForResult(EditCompantName.mGetInten(this), 1);
			break;
		default:
			break;
		}
		
			if(roleID!=6){
				setViewVisible(selectCompanyLinearLayou, View.GONE);
			}
		// The null and zero arguments are ignored by onTextChanged, so this only refreshes the
		// button state.
		onTextChanged(null, 0, 0, 0);//选了角色也重新判断注册按钮
	}
	
	/**
	 * Returns false and changes nothing when either argument is null.
	 */
	private boolean setCompanyName(TextView textView,String companyName){
		boolean isOk = false;
		if (textView!=null && companyName!=null) {
			textView.setText(companyName);
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * Only GONE, INVISIBLE or VISIBLE are applied, and any other value returns false.
	 */
	private boolean setViewVisible(View view,int type){
		boolean isOk = false;
		if(type == View.GONE ||type == View.INVISIBLE|| type==View.VISIBLE){
			view.setVisibility(type);
			isOk = true;
		}
		return isOk;
	}
	
	/**
	 * Branches on resultCode, not requestCode. A result code of 1 carries the picked company. Any
	 * other result hides the company row and clears the role label.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case 1:
			setViewVisible(selectCompanyLinearLayou, View.VISIBLE);
			tv_role.setText("企业老师");
			companyId = data.getIntExtra("companyId", -1);
			setCompanyName(companyText, data.getStringExtra("companyName"));
			
			break;

		default:
			setViewVisible(selectCompanyLinearLayou, View.GONE);
			tv_role.setText("");
			break;
		}
		// Refreshes the button after a company is picked.
		onTextChanged(null, 0, 0, 0);//选了企业也重新判断注册按钮
	}
	/**
	 * A looser check than register(): every field must be non-empty, a role must be chosen, and
	 * role 6 needs a company. Lengths, captcha match, checkbox and email format are not checked,
	 * so an enabled button can still lead to a toast.
	 */
	private boolean getEditText() {
		String userName = userNameEditText.getText().toString();
		String password = passwordEditText.getText().toString();
		String passwordOk = passwordOkEdittext.getText().toString();
		String email = emailEditText.getText().toString();
		String userLocation = ipEditText.getText().toString();

		String authCode = authCodeEditText.getText().toString().toLowerCase();
		
		return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(passwordOk) && !TextUtils.isEmpty(email)
				&& !TextUtils.isEmpty(userLocation) && roleID!=0 && (roleID!=6 || companyId!=-1 || !companyText.getText().equals(""))&&!TextUtils.isEmpty(authCode);
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Switches the button between the normal drawable and gray, enabled or disabled, to match
		// getEditText().
		if (getEditText()) {
			registerBt.setBackground(getResources().getDrawable(R.drawable.btn_nomal_status));
			registerBt.setEnabled(true);
		} else {
			registerBt.setBackground(getResources().getDrawable(R.color.gray_down));
			registerBt.setEnabled(false);
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
