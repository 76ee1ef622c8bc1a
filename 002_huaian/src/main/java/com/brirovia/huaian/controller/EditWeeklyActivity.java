/*
 * Lets a user write a report with a title, content, image explanation, thoughts, location and up
 * to four images, and posts it as JSON through VolleryNetWorkUtils. onCreate picks one of two
 * paths: with the waiting marker in the launch extras, it fetches the first entry of
 * MainApplication.weeklyDatas from the server, shows it read-only and reveals the change/anew/send
 * bar; otherwise it restores a draft from the "save_weekly_file" preferences. Images come from the
 * camera or gallery, are compressed and saved, and their names and paths are appended to two
 * separator-joined strings that getValue, saveData and sendWeekly all read. onPause writes that
 * state back as a draft unless isSend is set, in which case the draft store is cleared.
 */
package com.brirovia.huaian.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.gson.Gson;
import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.fragments.WeeklyFragment;
import com.brirovia.huaian.controller.views.MyDialogFragment;
import com.brirovia.huaian.help.CompressImage;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.RoateImage;
import com.brirovia.huaian.help.SaveImageToSDCard;
import com.brirovia.huaian.help.log.ManagerLog;
import com.brirovia.huaian.utils.HTMLSpirit;
import com.brirovia.huaian.utils.LocationUtils;
import com.brirovia.huaian.utils.ManagerToast;
import com.brirovia.huaian.utils.PopUpWindowForPhotoUtils;
import com.brirovia.huaian.utils.ReturnBody;
import com.brirovia.huaian.utils.SDCardUtils;
import com.brirovia.huaian.utils.SharedPreferencesUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;
import com.brirovia.huaian.utils.WeeklyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class EditWeeklyActivity extends NBBaseActivity implements PopUpWindowForPhotoUtils.OnPhotoButtonClickListener,
        LocationUtils.OnResultMapListener, View.OnClickListener {

    /**
     * Built in onCreate and started there; it reports addresses back through onResult and
     * onReverseGeoCodeResult, which write them into locationButton.
     */
    private LocationUtils mLocationUtils;

    // 根布局
    private LinearLayout mainLayout;
    private LinearLayout scrollLinearLayout;

    /**
     * Bottom bar holding the change, anew and send actions; readDatasWeekly shows it after a
     * waiting report loads, and changeWait hides it again.
     */
    private LinearLayout changeWeeklyDownLinearLayout;

    private ImageButton leftButton;
    private ImageButton rightButton;
    private TextView actionBarTitle;

    // 文本输入图片和热点
    private EditText titleEditText;
    private EditText contentEditText;
    private EditText imageExpEditText;
    private EditText thoughtsEditText;
    private Button locationButton;

    private ImageButton oneImageButton;
    private ImageButton twoImageButton;
    private ImageButton threeImageButton;
    private ImageButton fourImageButton;
    
    private RelativeLayout changeWaitWeekly;
    private RelativeLayout anewWaitWeekly;
    private RelativeLayout sendWaitWeekly;
    

    /**
     * Folder from SDCardUtils.createFolder; the camera writes its output here under the current
     * imageNames.
     */
    private String cacheFile;   // 缓存文件夹

    private String titleStr;
    private String contentStr;
    private String imageExpStr;
    private String thoughtsStr;
    private String locationStr;

    /**
     * Most recent bitmap decoded from the camera or gallery; setImage displays this field.
     */
    private Bitmap mBitMap;

    private PopUpWindowForPhotoUtils mp;    // 选择图片弹出窗口

    /**
     * Captured once per activity instance and used as the middle part of every image name, e.g.
     * "1_<currentTime>_2.jpg.cache", so all images of one session share the same stamp.
     */
    private long currentTime;

    /**
     * Report object that sendWeekly serializes; readDatasWeekly sets it from the server response,
     * or getValue creates it lazily.
     */
    private WeeklyUtils mCurrentWeeklyUtils;
    
    //等待提交的月记
    private static WeeklyFragment mWeeklyFragment = null;
    public static final int SEND_WAIT_WEEK_OK = -10; // 发送周历，成功
    
    //全局变量
    private int urlIndex = 0;
    
    /**
     * Image names joined by "NAPOLEON_BAI"; sent as the content image field, with ".cache" removed
     * in sendWeekly.
     */
    private String imagesNameStr = "";  //图片的名字,需要保存的
    /**
     * Name for the slot currently being filled, set by onAddImage before the picker opens.
     */
    private String imageNames = "";	 	// 图片名
    /**
     * Path returned by the most recent SaveImageToSDCard.saveMyBitmap call.
     */
    private String imagePath = "";		// 图片路径
    /**
     * Saved image paths joined by "NAPOLEON_BAI"; handed to the upload call and stored in the
     * draft.
     */
    private String imagesPath = "";		// 图片路径
    /**
     * Button slot, 0 to 3, that setImage fills.
     */
    private int imageButtonIndex = 0;
    
    /**
     * Becomes true after a successful send or after a waiting report loads; saveData then clears
     * the draft instead of writing it.
     */
    private boolean isSend = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location is created before the layout is set, but the listener is registered only after
        // initViews, so onResult always finds locationButton assigned.
        mLocationUtils = new LocationUtils(MainApplication.getContext());

        setContentView(R.layout.edit_weekly_layout); // 设置布局

        // Must run before readDatas or readDatasWeekly, because both write into the views found
        // here.
        initViews();

        mLocationUtils.startLocation();   // start locate
        // register listener
        mLocationUtils.registerOnResult(this);

        currentTime = System.currentTimeMillis();
        
        //判断是发布月记还是等待提交的月记
		Intent mintIntent = getIntent();
		// Defaults to empty, so a launch without extras falls through to readDatas.
		String requesString = "";
		if (mintIntent.getExtras() != null) {
			Bundle mbBundle = mintIntent.getExtras();
			Log.i("chenxi", "mintIntent.getExtras()!=null");
			if (mbBundle.getString("requestMessage") != null) {
				requesString = mbBundle.getString("requestMessage");
			}
		}
		Log.i("chenxi", requesString);
		// Waiting mode makes the fields non-focusable and the images unclickable until changeWait
		// re-enables them.
		if (requesString != null && requesString.equals("waittingWeekly")) {
			urlIndex = -1;
			removeEditFoues(false);
			readDatasWeekly();
		}else{
			// Normal mode: restores any local draft.
			readDatas();
		}
    }

    /**
     * 启动发布月记的Activity
     */
    public static void startActivity(Context mContext, int requestCode) {
		// Only requestCode -1 adds the waiting marker. mContext is cast to FragmentActivity, so
		// any other Context type throws ClassCastException.
		Intent mIntent = new Intent();
		Bundle mBundle = null;
		mIntent.setClass(mContext, EditWeeklyActivity.class);
		if (requestCode == -1) {
			mBundle = new Bundle();
			mBundle.putString("requestMessage", "waittingWeekly");
			Log.i("chenxi", "requestCode == -1");
		}
		if (mBundle != null) {
			mIntent.putExtras(mBundle);
		}
		((FragmentActivity) mContext).startActivityForResult(mIntent,
				requestCode);
	}
    
    /**
     * 启动发布月记的Activity
     */
    public static void startActivity(Context mContext, int requestCode,WeeklyFragment weeklyFragment) {
		// Stored before launching so the new instance can reach the fragment when a send succeeds.
		mWeeklyFragment = weeklyFragment;
		startActivity(mContext, requestCode);
	}
    
    /**
     * Requires MainApplication.weeklyDatas to be non-empty: get(0) throws otherwise. It posts that
     * entry's ID to GetWeeklyReportDetails.
     */
    private void readDatasWeekly() {
    	Log.i("chenxi", "++++++++++++readDatasWeekly");
    	Log.i("chenxi", "++++++++++++"+MainApplication.weeklyDatas.get(0).getWeeklyID());
    	Map<String, String> mMap = new HashMap<String, String>();
    	mMap.put("weeklyId", MainApplication.weeklyDatas.get(0).getWeeklyID()
    		+ "");
    	VolleryNetWorkUtils
    		.getInstence()
    		.setIndicator(mainLayout, this)
    		.getStringByPostRequest("GetWeeklyReportDetails", mMap, true)
    		.registerListener(new VolleryNetWorkUtils.OnNetworkListener() {
    
    		@Override
    		public void onSuccessListener(String data) {
    			// HTML tags are stripped, then one pair of outer brackets is removed so a
    			// one-element array such as "[{...}]" parses as a single object.
    			data = HTMLSpirit.delHTMLTag(data);
    			if (data.endsWith("]") && data.startsWith("[")) {
    				data = data.substring(1, data.length() - 1);
    			}
    			Log.i("http", data + "___________");
    			Gson gson = new Gson();
    			WeeklyUtils weekly = gson.fromJson(data, WeeklyUtils.class);
    			// The cached entry is replaced only when it is still pending; the cached weeklyID
    			// is copied onto the fetched object first, so the ID survives the swap.
    			if (weekly != null && MainApplication.weeklyDatas.get(0).getStatus().equals("待提交")) {
    					if (MainApplication.weeklyDatas.get(0).getStatus().equals("待提交")) {
    						weekly.setWeeklyID(MainApplication.weeklyDatas
    							.get(0).getWeeklyID()); // 保存月记的ID号
    						mCurrentWeeklyUtils = weekly;
    						MainApplication.weeklyDatas.set(0, weekly);
    						}
    					Log.i("http", "++++++++++++" + weekly.toString());
    					titleEditText.setText(weekly.getTitle());
    					contentEditText.setText(weekly.getWeeklyContent());
    					thoughtsEditText.setText(weekly.getThoughts());
    					imageExpEditText.setText(weekly.getContentImageExplain());
    					// Removing the separator and splitting on ".jpg" yields one stem per
    					// image: "1_T_1.jpgNAPOLEON_BAI1_T_3.jpg" becomes ["1_T_1","1_T_3"]. Each
    					// stem needs at least three underscore parts for strings[2].
    					if (!weekly.getContentImage().equals("")) {
    						String[] urls = weekly.getContentImage()
    								.replace("NAPOLEON_BAI", "").split(".jpg");
    						ImageView view = null;
    						for (int i = 0; i < urls.length; i++) {
    							String[] strings = urls[i].split("_");
    							// Renumbers by position, so the stem "1_T_3" in second place
    							// becomes "1_T_2.jpg" and fills the second button.
    							strings[2] = (i + 1) + "";// 按顺序重新编号图片
    							String url = strings[0] + "_" + strings[1]
    									+ "_" + strings[2] + ".jpg";
    
    							switch (i) {
    							case 0:
    								view = oneImageButton;
    								break;
    							case 1:
    								view = twoImageButton;
    								break;
    							case 2:
    								view = threeImageButton;
    								break;
    							case 3:
    								view = fourImageButton;
    								break;
    							default:
    								break;
    							}
    							if (view != null && null != url) {
    								Log.i("=======", url + "__________");
    								// Made relative to the upload folder; setImageButtonBitMap
    								// prepends FinalClass.IMAGE_IP_PORT.
    								url = "/UploadFile/" + url;
    								setImageButtonBitMap(view, url);
    								}
    							}
    						}
    				}
    			// Runs whatever the parse result: hides the send button, shows the bottom bar and
    			// sets isSend, so the next onPause clears the draft.
    			rightButton.setVisibility(View.GONE);
    			changeWeeklyDownLinearLayout.setVisibility(View.VISIBLE);
    			isSend = true;
    			}
    
    		@Override
    		public void onFailerListener() {
    			Log.i("http", "++++++++++++失败");
    			// A failed fetch falls back to the local draft.
    			readDatas();
    			}
    		});
    	}
    
    /**
     * Returns with a toast when offline. On success, "/UploadFile/1_X_2.jpg" splits on "_" into
     * ["/UploadFile/1","X","2.jpg"]; the middle part becomes currentTime and ".cache" is added,
     * giving "1_<currentTime>_2.jpg.cache" once the prefix is removed. That file is saved and
     * recorded through saveImagesPath, so the image is uploaded again on submit.
     */
    private void setImageButtonBitMap(final ImageView view, final String imageUrl) {
		if (!MainApplication.isNetworkConnection) {
			ManagerToast.showToast("网络连接断开");
			return;
		}
		ImageRequest imageRequest = new ImageRequest(FinalClass.IMAGE_IP_PORT + imageUrl,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						if (null != response) {
							String[] s = imageUrl.split("_");
							s[1] = currentTime + "";
							String imageName = s[0] + "_" + s[1] + "_" + s[2]
									+ ".cache";
							imageName = imageName.replace("/UploadFile/", "");
							imagePath = SaveImageToSDCard.saveMyBitmap(
									imageName, response);
							saveImagesPath(imageName, imagePath);
							
							view.setImageBitmap(response);
						}
					}
				}, oneImageButton.getWidth(), oneImageButton.getHeight(),
				Bitmap.Config.RGB_565, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On a load failure the slot shows the add-image placeholder.
						view.setImageResource(R.drawable.bg_add_image_wekly);
					}
				});
		MainApplication.getInstance().addToRequestQueue(imageRequest, imageUrl);
	}
    
    private void initViews() {
        // The cache folder is resolved first so the camera and save paths have a directory.
        getChcheFile();

        mainLayout = (LinearLayout) findViewById(R.id.editweekly_layout);
        scrollLinearLayout = (LinearLayout) findViewById(R.id.change_weekly_scroll_linearlayout);

        leftButton = (ImageButton) findViewById(R.id.btn_back);
        rightButton = (ImageButton) findViewById(R.id.btn_enter);
        actionBarTitle = (TextView) findViewById(R.id.tv_title);

        titleEditText = (EditText) findViewById(R.id.weekly_title_edittext);
        contentEditText = (EditText) findViewById(R.id.weekly_content_edittext);
        imageExpEditText = (EditText) findViewById(R.id.weekly_image_exp_edittext);
        thoughtsEditText = (EditText) findViewById(R.id.weekly_thoughts_edittext);
        locationButton = (Button) findViewById(R.id.location_button);

        oneImageButton = (ImageButton) findViewById(R.id.weekly_image_one);
        twoImageButton = (ImageButton) findViewById(R.id.weekly_image_two);
        threeImageButton = (ImageButton) findViewById(R.id.weekly_image_three);
        fourImageButton = (ImageButton) findViewById(R.id.weekly_image_four);

        leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
        rightButton.setImageResource(R.drawable.icon_actionbar_send);
        actionBarTitle.setText("写月记");
        changeWeeklyDownLinearLayout = (LinearLayout) findViewById(R.id.change_weekly_down_linearlayout);
        changeWaitWeekly = (RelativeLayout) findViewById(R.id.RelativeLayout_waitting_weekly_change);
        anewWaitWeekly = (RelativeLayout) findViewById(R.id.RelativeLayout_waitting_weekly_anew);
        sendWaitWeekly = (RelativeLayout) findViewById(R.id.RelativeLayout_waitting_weekly_send);
        
        changeWaitWeekly.setOnClickListener(this);
        anewWaitWeekly.setOnClickListener(this);
        sendWaitWeekly.setOnClickListener(this);
        
    }

    /**
     * 设置文件路径
     */
    private void getChcheFile() {
        cacheFile = SDCardUtils.createFolder(FinalClass.IMAGE_CACHE);
    }

    /**
     * Copies the five visible inputs into the string fields and into mCurrentWeeklyUtils; isExit
     * and saveData both depend on it running first.
     */
    private void getValue() {
        titleStr = titleEditText.getText().toString();
        contentStr = contentEditText.getText().toString();
        imageExpStr = imageExpEditText.getText().toString();
        thoughtsStr = thoughtsEditText.getText().toString();
        locationStr = locationButton.getText().toString();
        
        //取值的时候有可能是以前存入的值,这里需要保存起来
        if ("".equals(imagesNameStr)) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("imagesNameStr", "");
			imagesNameStr = SharedPreferencesUtils.get(map,
					"save_weekly_file").get("imagesNameStr").toString();
		}

        if (null == mCurrentWeeklyUtils) {
            mCurrentWeeklyUtils = new WeeklyUtils();
        }

        mCurrentWeeklyUtils.setThoughts(thoughtsStr);
        mCurrentWeeklyUtils.setTitle(titleStr);
        mCurrentWeeklyUtils.setWeeklyContent(contentStr);
        mCurrentWeeklyUtils.setContentImageExplain(imageExpStr);
        mCurrentWeeklyUtils.setContentImage(imagesNameStr);
        mCurrentWeeklyUtils.setUpLoadId(MainApplication.mCurrentUserInfoUtils.getID());
        mCurrentWeeklyUtils.setAddress(locationStr);
        mCurrentWeeklyUtils.setCurrentUserID(MainApplication.mCurrentUserInfoUtils.getID());
        mCurrentWeeklyUtils.setNickName(MainApplication.mCurrentUserInfoUtils.getNickName());
        // The size check guards get(0). A pending first entry lends its status, upload date and
        // ID, so the submit targets that record; otherwise status is "".
        if(MainApplication.weeklyDatas.size()>0&&MainApplication.weeklyDatas.get(0).getStatus().equals("待提交")){
        	mCurrentWeeklyUtils.setStatus("待提交");
        	mCurrentWeeklyUtils.setUpLoadDate(MainApplication.weeklyDatas.get(0).getUpLoadDate());
        	Log.i("id", "-----------------"+MainApplication.weeklyDatas.get(0).getUpLoadDate());
        	mCurrentWeeklyUtils.setID(MainApplication.weeklyDatas.get(0).getWeeklyID());
        }else{
        	mCurrentWeeklyUtils.setStatus("");
        }
    }

    /**
     * Returns true when sending must stop. Title over 20 characters blocks, e.g. a 21-character
     * title shows the length toast. Title, content and thoughts are required, and the explanation
     * is required only when at least one image name exists.
     */
    private boolean isExit() {
        getValue();
        

        if (titleStr.length() > 20) {
        	ManagerToast.showToast("标题过长，请修改在20个字以内");
        	return true;
		}
        
        if (TextUtils.isEmpty(titleStr)
                || TextUtils.isEmpty(contentStr)
                || TextUtils.isEmpty(thoughtsStr)
                || (!TextUtils.isEmpty(imagesNameStr) && TextUtils.isEmpty(imageExpStr))) {
            ManagerToast.showToast("请完善相关信息！");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Back finishes without saving beyond onPause. Any other id validates, then disables the send
     * button until the network callback re-enables it, which prevents double posts.
     */
    public void onActionBarClick(View v) {
        if (v.getId() == R.id.btn_back) {
            finish();
        } else {
            if (!isExit()) {
                // send network request and return to last page
                setSendWeekTextViewClickable(false);
                String postUrl = "StudentInsertWeekV2";
                switch (urlIndex) {
				case -1:
					postUrl = "StudentSubmitWeek";
					break;
				}
				sendWeekly(postUrl);
                
            }
        }
    }

    /**
     * Serializes mCurrentWeeklyUtils in whatever state it holds; the actionbar path calls getValue
     * through isExit beforehand, but sendWait does not.
     */
    private void sendWeekly(String postUrl) {
    	Map<String, String> map = new HashMap<String, String>();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(mCurrentWeeklyUtils);
        ManagerLog.LogI("图片路径保存了吗？  -------" +imagesPath);
        if(!TextUtils.isEmpty(imagesPath))
        {
        	// The image upload is started but not awaited before the JSON post.
        	VolleryNetWorkUtils.getInstence().uploadImage("Upload",imagesPath);
        }
        // Strips every ".cache", so "1_T_1.jpg.cache" is sent as "1_T_1.jpg".
        if(jsonStr.contains(".cache"))
        {
        	jsonStr = jsonStr.replace(".cache", "");
        }
        ManagerLog.LogD("上传信息----》"+jsonStr);
        map.put("jsonStr", jsonStr);
        VolleryNetWorkUtils.getInstence().setIndicator(mainLayout, this).getStringByPostRequest(postUrl,map, true).registerListener(new VolleryNetWorkUtils.OnNetworkListener() {

			@Override
			public void onSuccessListener(String data) {
				setSendWeekTextViewClickable(true);
				data = HTMLSpirit.delHTMLTag(data);
				ManagerLog.LogD("datas===>"+data);
				// A reply containing "ID" is treated as the created record: it is parsed and
				// completed with local title, user and display fields.
				if (data.contains("ID")) {
					WeeklyUtils weekly = new Gson().fromJson(data,
							WeeklyUtils.class);
					weekly.setTitle(titleStr);
					weekly.setCurrentUserID(MainApplication.mCurrentUserInfoUtils
							.getID());
					weekly.setNickName(MainApplication.mCurrentUserInfoUtils
							.getNickName());
					weekly.setDisplayTime("今天");
					// The server's ID moves into weeklyID while ID is overwritten with the current
					// user's ID.
					weekly.setWeeklyID(weekly.getID());
					weekly.setID(MainApplication.mCurrentUserInfoUtils.getID());
					// Upload date comes from the second comma-separated field, split on colons;
					// parts 1 to 3 are rejoined with colons so a value holding two colons survives
					// the split, and quotes are removed.
					String[] fields = data.split(",");
					String[] dateParts = fields[1].split(":");
					String dates = dateParts[1] + ":" + dateParts[2] + ":"
							+ dateParts[3];
					dates = dates.replace("\"", "");
					weekly.setUpLoadDate(dates);
					weekly.setContentImage(imagesNameStr);

					isSend = true;
					
					// With a fragment registered, the record goes straight to it; otherwise it
					// returns to the caller under the bundle key "weekly".
					if (null != mWeeklyFragment) {
						mWeeklyFragment.updateUIAddWeekly(weekly);
						finish();
					} else {
						Intent mIntent = new Intent();
						Bundle mBundle = new Bundle();
						mBundle.putSerializable("weekly", weekly);
						mIntent.putExtra("bundle", mBundle);
						setResult(RESULT_OK, mIntent);

						finish();
					}
				} else if (data.contains("True") || data.contains("true")) {
					if (data.contains("提交成功")) {
						Log.i("chenxi", "_+_+_+_+_+_+_提交成功");
					}
					showDialogFragment("提交成功！", true, false);
					
				} else if (data.contains("'Status':false")
						|| data.contains("\"Status\":false")) {
					// On a false status, the reply is parsed as ReturnBody. The pending-report
					// message has its own dialog; the not-yet-time cause also triggers
					// getDatas(false, 2). Nothing is shown when the body or its cause is null.
					ReturnBody body = new Gson().fromJson(data,
							ReturnBody.class);
					if (data.contains("请先提交待提交的月记")) {
						showDialogFragment("请先提交待提交的月记", false, true);
					} else {
						if (null != body && null != body.getCausation()) {
							if (body.getCausation().contains("未到下次月记提交时间")) {
								if (null != mWeeklyFragment) mWeeklyFragment.getDatas(false, 2);
							} else if (body.getCausation().contains("提交失败")) {

							} else {
							}
							showDialogFragment(body.getCausation(), false, true);
						}
					}
				}

			}

			@Override
			public void onFailerListener() {
				// Re-enables sending after a network failure so the user can retry.
				setSendWeekTextViewClickable(true);
			}
		});
	}

    /**
     * Restarts location; the address arrives later through onResult.
     */
    public void onLocation(View v) {
        // 开始定位
        mLocationUtils.startLocation();
    }

    /**
     * Each slot has a fixed name "1_<currentTime>_<slot>.jpg.cache" with slot 1 to 4, so picking
     * the same slot again reuses the name and saveImagesPath appends nothing new.
     */
    public void onAddImage(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.weekly_image_one:
            	imageNames = 1 + "_" + currentTime + "_1.jpg.cache";
            	imageButtonIndex = 0;
                break;
            case R.id.weekly_image_two:
            	imageNames = 1 + "_" + currentTime + "_2.jpg.cache";
            	imageButtonIndex = 1;
                break;
            case R.id.weekly_image_three:
            	imageNames = 1 + "_" + currentTime + "_3.jpg.cache";
            	imageButtonIndex = 2;
                break;
            case R.id.weekly_image_four:
            	imageNames = 1 + "_" + currentTime + "_4.jpg.cache";
            	imageButtonIndex = 3;
                break;

            default:
                break;
        }
        showPop();
    }

    /**
     * The popup is created once and reused; the soft keyboard is hidden first so it does not cover
     * the popup.
     */
    private void showPop() {
        if (mp == null) {
            mp = new PopUpWindowForPhotoUtils(this);
            mp.registerButtonClick(this);
        }

        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        mp.show();
    }

    @Override
    public void onTakePhotoButton() {
        // The camera writes the full image to cacheFile/imageNames, which the PHOTO_TAKE branch of
        // onActivityResult reads back.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cacheFile, imageNames)));
        ManagerLog.LogI("PictureSelect-->imageNames==" + imageNames);
        startActivityForResult(intent, FinalClass.PHOTO_TAKE);
    }

    @Override
    public void onSelectPhotoButton() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // Uses the literal request code 1, matched by the requestCode == 1 branch below.
        startActivityForResult(intent, 1);
    }

    /**
     * 处理图片的地方
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored entirely. For camera shots, the EXIF rotation is read, and
        // the image is compressed and rotated when needed.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == FinalClass.PHOTO_TAKE) {
                // 用户点击了从照相机获取
                File picture = new File(cacheFile + "/"  + imageNames);
                int degree = RoateImage.readPictureDegree(picture.toString());
                if (0 != degree)   // 判断照片是否需要翻转
                {
                    mBitMap = RoateImage.rotaingImageView(degree, CompressImage.getimage(picture.toString()));
                } else {
                    mBitMap = CompressImage.getimage(picture.toString());
                    if (mBitMap == null) {
						ManagerToast.showToast("获取不到图片信息，请重新选择图片");
						return;
					}
                }
                 imagePath = SaveImageToSDCard.saveMyBitmap(imageNames, mBitMap);
                 setImage(mBitMap);
            } else {
                if (requestCode == 1) {
				// Gallery result: the stream is decoded and compressed; a null bitmap returns
				// without changing any slot.
				Uri uri = data.getData();
				Log.i("uri", uri.toString());
				ContentResolver cr = this.getContentResolver();
				try {
					// 从图库获取的图片有可能会留下空的mBitmap,这里要进行检查
					mBitMap = CompressImage.comp(BitmapFactory.decodeStream(cr
							.openInputStream(uri)));
					if (mBitMap == null) {
						return;
					}
					 imagePath = SaveImageToSDCard.saveMyBitmap(imageNames, mBitMap);
					 setImage(mBitMap);
				} catch (FileNotFoundException e) {
					Log.e("Exception", e.getMessage(), e);
				}
			}
            // Album results are handled only here, inside the non-camera branch; other request
            // codes go to super only when data is non-null.
            if(data != null) {
                if (requestCode == FinalClass.PHOTO_ALBUMS) {
                    ManagerLog.LogI(data.getData().toString());
                    ManagerLog.LogI(data.getData().toString().substring(0, 4));

                    // Compares the first four characters of the URI: "file" URIs give their path
                    // directly, while others query the media DATA column.
                    String str = data.getData().toString().substring(0, 4).trim();
                    String picture;
                    // 兼容一些普通格式图片
                    if ("file".equals(str)) {
                        picture = data.getData().getPath();
                    } else {
                        ContentResolver cr = EditWeeklyActivity.this.getContentResolver();
                        Cursor cursor = cr.query(data.getData(), null, null, null, null);
                        cursor.moveToFirst();
                        picture = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
                    }
                    int degree = RoateImage.readPictureDegree(picture);
                    ManagerLog.LogD("-picture.toString()-->" + picture);
                    if (0 != degree)   // 判断照片是否需要翻转
                    {
                        mBitMap = RoateImage.rotaingImageView(degree, CompressImage.getimage(picture));
                    } else {
                        mBitMap = CompressImage.getimage(picture);
                        if (mBitMap == null) {
							ManagerToast.showToast("获取不到图片信息，请重新选择图片");
	                        	return;
	                        }
                    }
                    imagePath = SaveImageToSDCard.saveMyBitmap(imageNames, mBitMap);
                    setImage(mBitMap);
                } else{
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
            }
        }
    }

    public String getmPictureUri() {
        return null;
    }

    /**
     * Shows mBitMap in the slot chosen by imageButtonIndex, then records the current name and
     * path.
     */
    private void setImage(Bitmap mBitmap) {
        switch (imageButtonIndex) {
            case 0:
                oneImageButton.setImageBitmap(mBitMap);

                break;
            case 1:
                twoImageButton.setImageBitmap(mBitMap);

                break;
            case 2:
                threeImageButton.setImageBitmap(mBitMap);

                break;
            case 3:
                fourImageButton.setImageBitmap(mBitMap);

                break;

            default:
                break;
        }
        saveImagesPath(imageNames, imagePath);
        ManagerLog.LogD("setImage===>"+imagesPath);
    }

    
    /**
     * Appends with the separator only when the value is not already a substring. For example,
     * "1_T_1.jpg.cache" and then "1_T_3.jpg.cache" give
     * "1_T_1.jpg.cacheNAPOLEON_BAI1_T_3.jpg.cache", and repeating slot 1 adds nothing.
     */
    private void saveImagesPath(String imageName, String imagePath) {
		if (TextUtils.isEmpty(imagesNameStr)) {
			imagesNameStr = imageName;
		} else {
			if (!imagesNameStr.contains(imageName)) {
				imagesNameStr = imagesNameStr + "NAPOLEON_BAI" + imageName;
			}
		}

		if (TextUtils.isEmpty(imagesPath)) {
			imagesPath = imagePath;
		} else {
			if (!imagesPath.contains(imagePath)) {
				imagesPath = imagesPath + "NAPOLEON_BAI" + imagePath;
			}
		}

	}
    
    @Override
	protected void onPause() {

		// Every pause writes or clears the draft through saveData.
		super.onPause();
		ManagerLog.LogD("pause===>"+imagesPath);
		saveData();
	}

    /**
     * 保存相关数据
     */
    private void saveData() {
    	// Unsent work is captured through getValue and written under fixed keys; after a send, the
    	// whole store is cleared.
    	if (!isSend) {
    		getValue();
    		 Map<String, Object> map = new HashMap<String, Object>();
    	        map.put("weeklyTitle", titleStr);
    	        map.put("weeklyContent", contentStr);
    	        map.put("thought", thoughtsStr);
    	        map.put("imagePath", imagesPath);
    	        map.put("imageExp", imageExpStr);
    	        map.put("imagesNameStr", imagesNameStr);
    	        SharedPreferencesUtils.put(map, "save_weekly_file");
		}else{
			SharedPreferencesUtils.clear("save_weekly_file");
		}
       
	}
    
    /**
     * A missing title key means no draft, so nothing is restored. imagesNameStr is not read here;
     * getValue recovers it lazily.
     */
    private void readDatas() {
    	if (!SharedPreferencesUtils.contains("weeklyTitle", "save_weekly_file")) {
			return;
		}
    	Map<String, Object> map = new HashMap<String, Object>();
		map.put("weeklyTitle", "");
		map.put("weeklyContent", "");
		map.put("thought", "");
		map.put("imagePath", "");
		map.put("imageExp", "");
		map = SharedPreferencesUtils.get(map, "save_weekly_file");
		
		titleEditText.setText(map.get("weeklyTitle").toString());
		contentEditText.setText(map.get("weeklyContent").toString());
		thoughtsEditText.setText(map.get("thought").toString());
		imageExpEditText.setText(map.get("imageExp").toString());
		imagesPath = map.get("imagePath").toString();

		if (!TextUtils.isEmpty(imagesPath)) {
			// 读取本地图片到imageButton
			if (!imagesPath.contains("NAPOLEON_BAI")) {
				oneImageButton.setImageBitmap(BitmapFactory.decodeFile(imagesPath));
			}else{
				String[] filePath = imagesPath.split("NAPOLEON_BAI");
				ManagerLog.LogD("===>"+imagesPath);
				switch (filePath.length) {
				case 4:
	                fourImageButton.setImageBitmap(BitmapFactory.decodeFile(filePath[3]));
				case 3:
	                threeImageButton.setImageBitmap(BitmapFactory.decodeFile(filePath[2]));
				case 2:
	                twoImageButton.setImageBitmap(BitmapFactory.decodeFile(filePath[1]));
				case 1:
	                oneImageButton.setImageBitmap(BitmapFactory.decodeFile(filePath[0]));
					break;
				}
			}
		}
		ManagerLog.LogD("--->>>readDatas==>"+imagesPath);
		
	}
    
    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    	 // Clearing all four buttons before the gc request drops their references to the decoded
    	 // bitmaps.
    	 oneImageButton.setImageResource(0);
         twoImageButton.setImageResource(0);
         threeImageButton.setImageResource(0);
         fourImageButton.setImageResource(0);
         System.gc();

    }

    @Override
    public void onResult(Map<String, Object> map) {
        // Expects an "address" entry; unlike the reverse-geocode callback, there is no null check.
        locationButton.setText(map.get("address").toString());
    }

	@Override
	public void onReverseGeoCodeResult(Map<String, Object> map) {
		if (map != null && map.get("address") != null) {
            locationButton.setText(map.get("address").toString());
        }
	}

	@Override
	public void onGeoCodeResult(Map<String, Object> map) {
		
	}


	@Override
	public void onClick(View v) {
		
		// Dispatches the three bottom-bar actions shown in waiting mode.
		switch (v.getId()) {
		case R.id.RelativeLayout_waitting_weekly_change:
			changeWait();
			
			break;
		case R.id.RelativeLayout_waitting_weekly_anew:
			anewWait();
			break;
		case R.id.RelativeLayout_waitting_weekly_send:
			sendWait();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 发送这个月记
	 */
	private void sendWait() {
		// Posts straight to StudentSubmitWeek without isExit or getValue, sending the report as
		// readDatasWeekly loaded it.
		Log.i("chenxi", "sendWait");
		sendWeekly("StudentSubmitWeek");
	}

	/**
	 * 重写
	 */
	private void anewWait() {
		// Clears text, placeholders and all image name and path state, and removes the draft's
		// image names so getValue cannot bring them back; then enables editing through changeWait.
		Log.i("chenxi", "anewWait");
		titleEditText.setText("");
		contentEditText.setText("");
		imageExpEditText.setText("");
		thoughtsEditText.setText("");
		Drawable drawable = getResources().getDrawable(
				R.drawable.bg_add_image_wekly);
		oneImageButton.setImageDrawable(drawable);
		twoImageButton.setImageDrawable(drawable);
		threeImageButton.setImageDrawable(drawable);
		fourImageButton.setImageDrawable(drawable);
		imageNames = "";
		imagePath = "";
		imagesNameStr = "";    //图片的名字
		imagesPath = "";		//保存的图片的路径
		SharedPreferencesUtils.remove("imagesNameStr", "save_weekly_file");//草稿里的图片名也不再取回
		
		changeWait();
	}

	 /**
     * 修改这个等待月记
     */
    private void changeWait() {
    	// Re-enables input and swaps the bottom bar for the actionbar send button, which goes
    	// through isExit and getValue.
    	Log.i("chenxi", "changeWait");
    	//使编辑框可以获得焦点
    	removeEditFoues(true);
    	//应该显示发送的按钮
    	changeWeeklyDownLinearLayout.setVisibility(View.GONE);
    	rightButton.setVisibility(View.VISIBLE);
    	
    }
	
	/**
	 * Both focus flags are toggled because setFocusable alone does not restore touch focus; image
	 * clickability follows the same flag.
	 */
	private void removeEditFoues(boolean b) {

		// 设置输入框可输入
		titleEditText.setFocusable(b);
		contentEditText.setFocusable(b);
		imageExpEditText.setFocusable(b);
		thoughtsEditText.setFocusable(b);

		titleEditText.setFocusableInTouchMode(b);
		contentEditText.setFocusableInTouchMode(b);
		imageExpEditText.setFocusableInTouchMode(b);
		thoughtsEditText.setFocusableInTouchMode(b);
		// 设置ImageButton 可以点击
		oneImageButton.setClickable(b);
		twoImageButton.setClickable(b);
		threeImageButton.setClickable(b);
		fourImageButton.setClickable(b);

	}
	
    /**
     * Both buttons carry the same label; only confirm acts, refreshing the fragment with
     * getDatas(true, 2) when one is registered and finishing.
     */
    private void showDialogFragment(String msg, boolean b, boolean c) {
        MyDialogFragment dialog = MyDialogFragment.newInstanes(b, c).setTitle("提示").setDetail(msg).setCancelButton("知道了").setSureButton("知道了");
        dialog.onRegisterButtonClickListener(new MyDialogFragment.OnDialogClickListener() {

            @Override
            public void onSureButtonClick(String strOne, String strTwo) {
            	Log.i("chenxi", "onSureButtonClick___有参");
            }

            @Override
            public void onSureButtonClick() {
            	Log.i("chenxi", "onSureButtonClick");
            	if (null != mWeeklyFragment) mWeeklyFragment.getDatas(true, 2);
            	finish();
            }

            @Override
            public void onCancelButtonClick() {
            	Log.i("chenxi", "onCancelButtonClick");
            }
        });
        dialog.show(getSupportFragmentManager(), "EditWeeklyActivity");
    }
    
    /**
     * Guards against being called before initViews has assigned rightButton.
     */
    private void setSendWeekTextViewClickable(Boolean b) {
		if (rightButton != null) {
			rightButton.setClickable(b);
		}
	}
}
