/*
 * Acts as a splash screen that waits two seconds and then picks the next screen. A first launch
 * opens the guide, stored credentials start an automatic login, and anything else opens the login
 * screen. Auto-login builds the service URL from the saved location and posts the saved name and
 * password. On success it parses the reply into the application-wide user info, swaps the push
 * tags and saves the credentials again. isLogin fills the three fields that loginButtonPress and
 * saveUserInfo read, so it must run first.
 */
package com.brirovia.huaian.controller;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.baidu.android.pushservice.PushManager;
import com.google.gson.Gson;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.Contons;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.UserInfoUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CacheActivity extends NBBaseActivity {
	private String userNameStr;
	private String userPassword;
	private String userLocation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_layout);
		MainApplication.notifactionCount=0;
		// The delayed task always calls finish() after starting the next screen, so the login
		// reply arrives after this activity has already finished.
		new Handler().postDelayed(new Runnable() {   
            public void run() {   
        	   	Log.i("wupeng","CacheActivity");
            	// isFirstLogin is checked first and clears its flag as it reads it, so the guide
            	// shows only once and a first launch never auto-logs in, even with saved
            	// credentials.
            	if(isFirstLogin()){
            		FirstGuidActivity.startActivity(CacheActivity.this);
            	}else if(isLogin()){ 
            		loginButtonPress();
            	}else{	
        			LoginActivity.startActivity(CacheActivity.this);
            	}
    			finish();
            }   
          }, 2000);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Consuming the back key keeps the splash from being dismissed during the delay.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	private boolean isFirstLogin(){
		// Defaults to true when the key is absent, so a fresh install counts as a first launch.
		boolean isFirst = (boolean) SharedPreferencesUtils.get("isLoginFirst",true, "login_file");
		if(isFirst){
			SharedPreferencesUtils.put("isLoginFirst", false,"login_file");
		}
		return isFirst;
	}
	private boolean isLogin(){
		// Only the presence of userName decides the result; a missing password or location reads
		// back as an empty string.
		boolean isLogin = SharedPreferencesUtils.contains("userName", "user_file");
		if(isLogin){
		 userNameStr = SharedPreferencesUtils.get("userName","","user_file").toString();
		 userPassword = SharedPreferencesUtils.get("password","","user_file").toString();
		 userLocation = SharedPreferencesUtils.get("userLocation","","user_file").toString();
		}
		return isLogin;
	}

	private void loginButtonPress(){
		Map<String,String> map = new HashMap<String,String>();
		map.put("userName", userNameStr);
		map.put("password", userPassword);//保存的已是MD5
		if(!MainApplication.isNetworkConnection){
			ManagerToast.showToast("网络连接断开");
			LoginActivity.startActivity(CacheActivity.this);
		}else{
			// The saved location becomes the host of every later request, so an empty location
			// yields a URL with no host.
			Contons.IP = userLocation;
			FinalClass.MAIN_IP_POST = "http://"+ Contons.IP + "/WebService/TongJiService.asmx/";
			ManagerLog.LogD("登录URL:"+FinalClass.MAIN_IP_POST);
			VolleryNetWorkUtils.getInstence()
					.getStringByPostRequest("LoginV2", map,false)
					.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
						@Override
						public void onSuccessListener(String data) {
							// A reply whose tag-stripped text contains "Status" counts as a failed
							// login; any other text is parsed as the user JSON.
							boolean loginStatus = HTMLSpirit.delHTMLTag(data).contains("Status");
							if(!loginStatus){
								saveUserInfo(HTMLSpirit.delHTMLTag(data));
								MainActivity.startActivityFreeLanding(CacheActivity.this);
								CacheActivity.this.finish();
							}else{
								ManagerToast.showToast("账号或密码错误,请仔细核对");
								LoginActivity.startActivity(CacheActivity.this);
							}

						}

						@Override
						public void onFailerListener() {
							LoginActivity.startActivity(CacheActivity.this);
						}
					});
		}

		
	}

	/**
	 * 解析并保存用户信息
	 * */
	private void saveUserInfo(String data){
		ManagerLog.LogD("====>登录用户信息===>"+data);
		Gson gson = new Gson();
		MainApplication.mCurrentUserInfoUtils = gson.fromJson(data, UserInfoUtils.class);
		ManagerLog.LogD("====>邮箱===>"+MainApplication.mCurrentUserInfoUtils
				.getUserEmail()+"班级："+MainApplication.mCurrentUserInfoUtils.getUserClass());
		// A comma-separated group id such as "a,b" adds two tags. Nothing here clears
		// MainActivity.tags, so repeated logins append to it.
		if(!TextUtils.isEmpty(MainApplication.mCurrentUserInfoUtils.getGroupId())){
				if(MainApplication.mCurrentUserInfoUtils.getGroupId().contains(",")){
					String[] temp = MainApplication.mCurrentUserInfoUtils.getGroupId().split(",");
					MainActivity.tags.addAll(Arrays.asList(temp));
				}else{
					MainActivity.tags.add(MainApplication.mCurrentUserInfoUtils.getGroupId());
				}
				
		}
		final String tagStr = SharedPreferencesUtils.get("pushTags","","push_tags_file").toString();
		if(!TextUtils.isEmpty(tagStr)){
			List<String> tags = new ArrayList<String>();
			if(tagStr.contains(",")){
				String[] temp = tagStr.split(",");
				tags.addAll(Arrays.asList(temp));
			}else{
				tags.add(tagStr);
			}
			// Removes the tags saved by the previous login from the push service before the new
			// ones are set.
			PushManager.delTags(this, tags);//清除之前存在的tags
		}
		
		if( MainActivity.tags.size() >0){
			// Saves the raw group id string, which is the comma format read back at the next
			// login.
			SharedPreferencesUtils.put("pushTags", MainApplication.mCurrentUserInfoUtils.getGroupId(), "push_tags_file");
			PushManager.setTags(CacheActivity.this, MainActivity.tags);
		}
		ManagerLog.LogD("tag==================>>>>>>"+MainActivity.tags.toString());
		
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userName", userNameStr);
		map.put("password", userPassword);
		map.put("userLocation",userLocation);
		SharedPreferencesUtils.put( map, "user_file");
	}
}
