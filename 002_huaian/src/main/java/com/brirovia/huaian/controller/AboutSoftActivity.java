/*
 * Shows the app's About screen with its version name, and links to the usage terms and new-feature
 * pages. The update check posts the package name and version code to the Version endpoint. It
 * strips HTML tags from the reply and, when the reply carries a Url, reads the download URL and
 * the remote version number from its JSON. A dialog shows the result, and its sure button
 * downloads the new package on a background thread. The package is opened for installing only if
 * its package name and signatures match the installed app.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.views.IndicatorView;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.AppUtils;
import com.brirovia.huaian.utils.DownloadAppUtils;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于界面
 */
public class AboutSoftActivity extends NBBaseActivity implements MyDialogFragment.OnDialogClickListener {

	private ImageButton leftButton;
	private TextView titleTextView;
	private MyDialogFragment mMyDialogFragment;
	private IndicatorView mIndicatorView;
	private LinearLayout mLinearLayout;
	private String versionName;
	private int versionNum;
	private String packageName;
	/**
	 * Download URL taken from the last version reply. It stays null until a reply contains a
	 * non-null Url.
	 */
	private String newUrl;
	/**
	 * Remote version code. It is 0 when the reply has no VersionNum, so any installed code other
	 * than 0 counts as different.
	 */
	private int newVersionNumber;
	private TextView versionTextView;

	/**
	 * 启动activity
	 * @param mContext
	 */
	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, AboutSoftActivity.class);
		mContext.startActivity(mIntent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_soft_layout);
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews() {
		//菊花控件
		mIndicatorView = new IndicatorView(this);
		//dialog控件
		mMyDialogFragment = new MyDialogFragment();
		// The dialog calls back into this activity, so onSureButtonClick below runs for both the
		// update and the up-to-date dialogs.
		mMyDialogFragment.onRegisterButtonClickListener(this);
		mLinearLayout = (LinearLayout) findViewById(R.id.about_soft_layout);
		leftButton = (ImageButton) findViewById(R.id.btn_back);
		titleTextView = (TextView) findViewById(R.id.tv_title);
		versionTextView = (TextView) findViewById(R.id.tv_version);
		leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
		titleTextView.setText("关于");
		//获取并显示版本号
		versionTextView.setText("V " + AppUtils.getVersionName(this));
	}
	
	/**
	 * 列表项点击事件
	 * @param v
	 */
	public void onAction(View v) {
		switch (v.getId()) {
		case R.id.term_service:// 使用协议
			UseProtocalActivity.startActivity(this);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 显示更新提示窗口
	 * @param title
	 * @param detail
	 * @param sureButton
	 * @param cancel
	 */
	private void updateDialog(String title, String detail, String sureButton, String cancel) {
		//菊花控件消失
		mIndicatorView.dismiss();
		//显示对话框
		mMyDialogFragment.setTitle(title).setDetail(detail)
		.setSureButton(sureButton).setCancelButton(cancel).show(getSupportFragmentManager(), "updateDialog");
	}
	
	/**
	 * 软件设置项点击事件
	 * @param v
	 */
	public void onSettingClick(View v) {
		switch (v.getId()) {
		case R.id.textview2:// 版本更新
			//获取版本名称和版本号
			versionName = AppUtils.getVersionName(this);
			versionNum = AppUtils.getVersionCode(this);
			packageName = AppUtils.getAppPackage(this);
			Map<String, String> map = new HashMap<String, String>();
			map.put("PackageName", packageName);
			// The version code is sent as text. The spinner is shown after the request is queued,
			// and the success and failure callbacks are what dismiss it.
			map.put("versionNum", versionNum+"");
			VolleryNetWorkUtils.getInstence().getStringByPostRequest("Version", map, false).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

				@Override
				public void onSuccessListener(String data) {
					// HTML tags are removed first so the remaining text can be matched and parsed
					// as JSON.
					String tempData = HTMLSpirit.delHTMLTag(data);
						// A reply naming Url is treated as an available update; otherwise a reply
						// containing "true" means up to date; any other reply just hides the
						// spinner.
						if(tempData.contains("Url")){
							String newVersionName = "";
							try {
								JSONObject object = new JSONObject(tempData);
								if(!object.isNull("Url"))
								{
									newUrl = object.getString("Url");
								}
								if(!object.isNull("VersionNum")){
									newVersionName= object.getString("VersionNum");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// For example, a VersionNum of "6" gives 6, and a missing one gives 0;
							// either way the dialog shows the raw text after "最新版本为:V".
							newVersionNumber = TextUtils.isEmpty(newVersionName) ? 0 : Integer.parseInt(newVersionName);//没有版本号时按新版本提供下载
							updateDialog("版本更新", "当前版本:V"+versionName+"\n最新版本为:V"+newVersionName, "更新", "取消");
						}else if(tempData.contains("true")){
							updateDialog("提示", "当前版本已是最新版本！", "确定", "取消");
						}else{
							mIndicatorView.dismiss();
						}
				} 

				@Override
				public void onFailerListener() {
					mIndicatorView.dismiss();
				}
			});
			//数据打印日志
			ManagerLog.LogD("版本名称："+versionName+"\n"+"版本号："+versionNum+"包名称=="+packageName);
			//菊花控件显示
			mIndicatorView.show(mLinearLayout);
			break;
		case R.id.textview3:// 新功能说明
			NewFunctionActivity.startActivity(this);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 自定义标题栏点击事件
	 * @param v
	 */
	public void onActionBarClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 确定按钮点击事件
	 */
	@Override
	public void onSureButtonClick(String strOne, String strTwo) {

	}

	/**
	 * 下载新的安装文件并自动安装
	 */
	@Override
	public void onSureButtonClick() {
		// An update is downloaded when the remote code is not equal to the installed one, not only
		// when it is higher. For example, installed 5 and remote 6 downloads. Equal codes, or no
		// URL, do nothing.
		if(newVersionNumber != versionNum && !TextUtils.isEmpty( newUrl))
		{
			//提示开始下载
			ManagerToast.showToast("开始下载");
			// The download runs off the main thread; a null file or a failed signature check ends
			// the thread without installing.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					File file = DownloadAppUtils.downLoadFile(newUrl,"shixila.apk");
					if (file == null || !hasSameSignature(file)) {
						return;
					}
					DownloadAppUtils.openFile(file,MainApplication.getContext());
				}
			}).start();
		}
	}

	/**
	 * 校验安装包的包名和签名与当前应用一致
	 * @param apk
	 * @return
	 */
	private boolean hasSameSignature(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// Reads the signatures from the unpacked APK file. A file that cannot be parsed, or
			// has no signatures, is rejected.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			// Both the package name and the full signature arrays must match. Arrays.equals
			// compares the arrays element by element, in order.
			return getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			// If the running app's own package cannot be looked up, the check fails and nothing is
			// installed.
			return false;
		}
	}

	/**
	 * 取消操作
	 */
	@Override
	public void onCancelButtonClick() {
		
	}
	
}
