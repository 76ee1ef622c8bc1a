/*
 * Shows the signed-in user's profile fields, lets the user edit them or replace the avatar, and
 * returns RESULT_OK to the caller when the profile changed. Field and avatar values are read from
 * and written back to the shared MainApplication.mCurrentUserInfoUtils object, so the screen and
 * the rest of the app see the same data. Tapping a field row opens UpdateUserInfoActivity with a
 * request code from 10 to 19. onActivityResult sorts each reply by that code, or by the photo
 * codes, and updates both the TextView and the shared object. An avatar change goes from camera or
 * gallery, through the system crop activity, back to sentPicToNext, which shows the bitmap, saves
 * it and starts the upload.
 */
package com.brirovia.huaian.controller;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableRow;
import android.widget.TextView;

import com.brirovia.huaian.controller.application.MainApplication;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;
import com.brirovia.huaian.controller.fragments.AboutMeFragment;
import com.brirovia.huaian.controller.views.CircleImageView;
import com.brirovia.huaian.help.FinalClass;
import com.brirovia.huaian.help.SaveImageToSDCard;
import com.brirovia.huaian.help.enums.AboutMeUpdateType;
import com.brirovia.huaian.utils.PopUpWindowForPhotoUtils;
import com.brirovia.huaian.utils.SDCardUtils;
import com.brirovia.huaian.utils.ScreenUtils;
import com.brirovia.huaian.utils.UserInfoUtils;
import com.brirovia.huaian.utils.VolleryNetWorkUtils;

import java.io.File;

/**
 * 个人信息界面
 */
public class AboutMeInfoActivity extends NBBaseActivity implements PopUpWindowForPhotoUtils.OnPhotoButtonClickListener {

    private TextView userNickNameTextView;
    private TextView userTrueNameTextView;
    private TextView userSexTextView;
    private TextView userLocationTextView;
    private TextView userSchoolTextView;
    private TextView userClassTextView;
    private TextView userStudentNumberTextView;
    private TextView userTeacherNumberTextView;
    private TextView userPhoneTextView;
    private TextView userEmailTextView;
    private ImageButton leftButton;
    private TextView titleTextView;
    private CircleImageView mCircleImageView;
    /**
     * The photo-choice popup, created on first use by showPop and then reused for later taps.
     */
    private PopUpWindowForPhotoUtils mp;
    /**
     * Controls which rows hideView removes: when true, the teacher-number row goes; when false,
     * the student-number and class rows go.
     */
    private boolean isHide = true;
    private TableRow classRow, studentNumberRow, teacherNumberRow;
    private TextView tv_row;

    /**
     * 启动activity
     *
     * @param mContext
     * @param requestCode
     */
    public static void startActivity(Context mContext, int requestCode) {
        // The context must be a FragmentActivity, because the call below casts it to reach
        // startActivityForResult; the caller's onActivityResult then receives RESULT_OK when the
        // profile was changed.
        Intent mIntent = new Intent();
        mIntent.setClass(mContext, AboutMeInfoActivity.class);
        ((FragmentActivity) mContext).startActivityForResult(mIntent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutme_info_layout);
        // The layout must be set first, because both init methods look their views up with
        // findViewById.
        initActionBar();
        initViews();
    }

    /**
     * 初始化自定义actionbar
     */
    private void initActionBar() {
        leftButton = (ImageButton) findViewById(R.id.btn_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        leftButton.setImageResource(R.drawable.icon_actionbar_back_btn);
        titleTextView.setText("个人信息");
    }

    /**
     * 自定义actionbar事件监听
     *
     * @param v
     */
    public void onActionBarClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // 保存更新的用户信息
                MainApplication.mCurrentUserInfoUtils.setUserNumber(userStudentNumberTextView.getText().toString());
                // Both number setters take the student-number text, so whatever that row shows
                // overwrites the stored number when leaving through the header back button.
                MainApplication.mCurrentUserInfoUtils.setUserNum(userStudentNumberTextView.getText().toString());
                // The fragment is told to refresh from the shared user object before this screen
                // closes.
                AboutMeFragment.updateUserInfo();
                // isUpdateUserInfo is a shared flag, set to true by sentPicToNext after an avatar
                // upload starts, so the caller only gets RESULT_OK when that flag is true.
                if (MainApplication.isUpdateUserInfo) {
                    setResult(RESULT_OK);
                }
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key skips the number-saving done by onActionBarClick and only reports
        // RESULT_OK when the shared flag is set. It then lets the base class finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (MainApplication.isUpdateUserInfo) {
                setResult(RESULT_OK);
            }
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Screen density, used by getChcheFile to turn the crop size into pixels.
     */
    private float density;
    /**
     * File name for the next avatar image. onResume builds it, the camera writes to it,
     * sentPicToNext replaces it with the saved path, and onSaveInstanceState keeps it across
     * recreation.
     */
    private String imageUrl;
    /**
     * Folder path returned by SDCardUtils.createFolder; the camera output file goes in this
     * folder.
     */
    private String cacheFile;
    /**
     * Crop edge length. It starts at 60 and getChcheFile multiplies it once by the density, for
     * example 60 × 2.0 = 120 pixels.
     */
    private int crop = 60;

    @Override
    protected void onResume() {
        // A new name is built on each resume so that each capture gets its own file. For example,
        // user ID 7, user name abc and time 1000 give 7_abc_1000.jpg.cache. Android delivers
        // onActivityResult before onResume, so the camera reply still sees the name that was
        // passed to the camera.
        super.onResume();
        /**
         * 头像的相关操作
         */
        long currentTime = System.currentTimeMillis();
        /**
         * 图片存储规则：ID_name_currentTime.jpg.cache
         */
        imageUrl = MainApplication.mCurrentUserInfoUtils.getID() + "_" + MainApplication.mCurrentUserInfoUtils.getUserName() + "_"
                + currentTime + ".jpg" + ".cache";

    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mCircleImageView = (CircleImageView) findViewById(R.id.user_head_imageview);
        userNickNameTextView = (TextView) findViewById(R.id.user_nickname_textview);
        userTrueNameTextView = (TextView) findViewById(R.id.user_name_textview);
        userSexTextView = (TextView) findViewById(R.id.sex_textview);
        userLocationTextView = (TextView) findViewById(R.id.address_textview);
        userSchoolTextView = (TextView) findViewById(R.id.school_textview);

        userPhoneTextView = (TextView) findViewById(R.id.phone_textview);
        userEmailTextView = (TextView) findViewById(R.id.email_textview);
        classRow = (TableRow) findViewById(R.id.row7);
        userClassTextView = (TextView) findViewById(R.id.class_textview);
        teacherNumberRow = (TableRow) findViewById(R.id.row11);
        userTeacherNumberTextView = (TextView) findViewById(R.id.teacher_number_textview);
        studentNumberRow = (TableRow) findViewById(R.id.row8);
        userStudentNumberTextView = (TextView) findViewById(R.id.student_number_textview);

        // Every field is filled from the shared user object, so edits saved into it elsewhere show
        // up here when the screen is created.
        UserInfoUtils mUserInfoUtils = MainApplication.mCurrentUserInfoUtils;
        VolleryNetWorkUtils mVolleryNetWorkUtils = VolleryNetWorkUtils.getInstence();
        // Volley loads the avatar into the round image view, and bg_group_none_icon is given as
        // the fallback drawable.
        mVolleryNetWorkUtils.getImageBitMap(mUserInfoUtils.getUserImageUrl(), mCircleImageView, R.drawable.bg_group_none_icon);
        userNickNameTextView.setText(mUserInfoUtils.getNickName());
        userTrueNameTextView.setText(mUserInfoUtils.getUserTrueName());
        // Sex is stored as a number: 0 shows 男, 1 shows 女, and any other value shows 保密.
        userSexTextView.setText(mUserInfoUtils.getUserSex() == 0 ? "男" : mUserInfoUtils.getUserSex() == 1 ? "女" : "保密");
        userLocationTextView.setText(mUserInfoUtils.getUserLocation());
        // The teacher-number row and the student-number row both display getUserNum; hideView then
        // removes the one that does not apply.
        userTeacherNumberTextView.setText(mUserInfoUtils.getUserNum());
        userSchoolTextView.setText(mUserInfoUtils.getSchoolName());
        userClassTextView.setText(mUserInfoUtils.getUserClass());
        userStudentNumberTextView.setText(mUserInfoUtils.getUserNum());
        userPhoneTextView.setText(mUserInfoUtils.getUserPhone());
        userEmailTextView.setText(mUserInfoUtils.getUserEmail());
        // Rows are hidden only after all views are found and filled. getChcheFile runs here,
        // during onCreate, so crop is scaled only once for each activity instance.
        hideView();
        getChcheFile();
    }

    /**
     * 隐藏表格行
     */
    private void hideView() {
        if (isHide) {
            teacherNumberRow.setVisibility(View.GONE);
        } else {
            studentNumberRow.setVisibility(View.GONE);
            classRow.setVisibility(View.GONE);
        }
    }

    /**
     * 行事件监听
     *
     * @param v
     */
    public void onClickRow(View v) {

        // These defaults mean "nothing to open". Rows that set no title, such as the avatar row
        // and the school row, leave requestCode at 0 and title empty, so the check at the end
        // starts no editor.
        AboutMeUpdateType currentType = AboutMeUpdateType.INDEX_SCHOOL_NAME;// 类型
        String title = "";
        int requestCode = 0;// 请求标识码
        String content = "";// 项目内容

        switch (v.getId()) {
            case R.id.ralativelayout:// 头像
                showPop();
                break;
            case R.id.row2:// 昵称
                requestCode = 10;
                title = "昵称";
                currentType = AboutMeUpdateType.ME_INFO_NICKNAME;
                content = userNickNameTextView.getText().toString();
                break;
            case R.id.row3:// 真实姓名
                requestCode = 11;
                title = "真实姓名";
                currentType = AboutMeUpdateType.ME_INFO_TRUENAME;
                content = userTrueNameTextView.getText().toString();
                break;
            case R.id.row4:// 性别
                requestCode = 12;
                title = "性别";
                currentType = AboutMeUpdateType.ME_INFO_SEX;
                content = userSexTextView.getText().toString();
                break;
            case R.id.row5:// 所在地
                requestCode = 13;
                title = "所在地";
                currentType = AboutMeUpdateType.ME_INFO_ADDRESS;
                content = userLocationTextView.getText().toString();
                break;
            case R.id.row6:// 所属学校
                break;
            case R.id.row9:// 手机号码
                requestCode = 17;
                title = "手机号码";
                currentType = AboutMeUpdateType.ME_INFO_PHONE;
                content = userPhoneTextView.getText().toString();
                break;
            case R.id.row11:// 工号
                requestCode = 19;
                title = "工号";
                currentType = AboutMeUpdateType.ME_INFO_TEACHER_NUMBER;
                content = userTeacherNumberTextView.getText().toString();
                break;
            case R.id.row10:// 邮箱
                requestCode = 18;
                title = "邮箱";
                currentType = AboutMeUpdateType.ME_INFO_EMAIL;
                content = userEmailTextView.getText().toString();
                break;

            default:
                break;
        }
        // The editor is opened only when a row set both a title and a non-zero code. That code
        // comes back to onActivityResult, which uses it to decide which field to update.
        if (!TextUtils.isEmpty(title) && requestCode != 0) {
            UpdateUserInfoActivity.startActivity(this, currentType, requestCode, title, content);
        }
    }

    /**
     * 获取缓存文件夹
     */
    private void getChcheFile() {
        /**
         * 图片缓存位置
         */
        density = ScreenUtils.getScreenDensity(this);
        // The size is truncated to an int, so a density of 1.5 gives 60 × 1.5 = 90 pixels.
        crop = (int) (crop * density);
        // FinalClass.IMAGE_CACHE names the folder; SDCardUtils.createFolder returns its path, and
        // camera output is written there.
        cacheFile = SDCardUtils.createFolder(FinalClass.IMAGE_CACHE);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void startPhotoZoom(Uri uri) {
        // Uses the crop action name as a plain string, so the crop only works if an installed app
        // handles that action.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX,outputY 是剪裁图片的宽高
        intent.putExtra("outputX", crop);
        intent.putExtra("outputY", crop);
        // return-data asks the crop app to put the bitmap in the result extras under "data", which
        // is where sentPicToNext reads it.
        intent.putExtra("return-data", true);
        intent.putExtra("noFaceDetection", true);
        // The crop reply comes back under PHOTO_REQUEST_CUT, which onActivityResult sends to
        // sentPicToNext.
        startActivityForResult(intent, FinalClass.PHOTO_REQUEST_CUT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed replies are ignored, so the screen and the shared user object stay
        // unchanged.
        if (resultCode == RESULT_OK) {

            // 256、257和258为拍照、选择图片和裁剪请求，其余为信息编辑请求
            if (resultCode != RESULT_CANCELED
                    && (requestCode != FinalClass.PHOTO_TAKE && requestCode != FinalClass.PHOTO_ALBUMS && requestCode != FinalClass.PHOTO_REQUEST_CUT)) {
                // 编辑信息返回，获取数据显示
                String content = data.getStringExtra("content");
                UserInfoUtils mUserInfoUtils = MainApplication.mCurrentUserInfoUtils;
                switch (requestCode) {
                    case 10:
                        userNickNameTextView.setText(content);
                        mUserInfoUtils.setNickName(content);
                        break;
                    case 11:
                        userTrueNameTextView.setText(content);
                        mUserInfoUtils.setUserTrueName(content);
                        break;
                    case 12:
                        userSexTextView.setText(content);
                        // The reply text is mapped back to a code: 男 becomes 0, 女 becomes 1, and
                        // any other text becomes 3, which initViews shows as 保密.
                        mUserInfoUtils.setUserSex("男".equals(content) ? 0 : "女".equals(content) ? 1 : 3);
                        break;
                    case 13:
                        userLocationTextView.setText(content);
                        mUserInfoUtils.setUserLocation(content);
                        break;
                    case 14:
                        userSchoolTextView.setText(content);
                        mUserInfoUtils.setSchoolName(content);
                        break;
                    case 15:
                        userClassTextView.setText(content);
                        mUserInfoUtils.setUserClass(content);
                        break;
                    case 16:
                        userStudentNumberTextView.setText(content);
                        mUserInfoUtils.setUserNum(content);
                        break;
                    case 17:
                        userPhoneTextView.setText(content);
                        mUserInfoUtils.setUserPhone(content);
                        break;
                    case 18:
                        userEmailTextView.setText(content);
                        mUserInfoUtils.setUserEmail(content);
                        break;
                    // The teacher number goes through setUserNum, the same setter that request
                    // code 16 uses.
                    case 19:
                        userTeacherNumberTextView.setText(content);
                        mUserInfoUtils.setUserNum(content);
                        break;
                    default:
                        break;
                }
            } else {
                if (resultCode != RESULT_CANCELED) {
                    // 拍照方法的返回
                    if (requestCode == FinalClass.PHOTO_TAKE) {
                        /**
                         * 启动系统相机返回数据，跳转到裁剪界面
                         */
                        startPhotoZoom(Uri.fromFile(new File(cacheFile, imageUrl)));
                    } else {
                        // A camera reply uses the file path it was given, but gallery and crop
                        // replies carry their result in data, so a null intent skips them.
                        if (data != null) {
                            // 选择相册数据返回
                            if (requestCode == FinalClass.PHOTO_ALBUMS) {

                                // 选择图片返回，跳转到裁剪界面
                                startPhotoZoom(data.getData());
                            }
                            // 返回裁剪后图片数据
                            if (requestCode == FinalClass.PHOTO_REQUEST_CUT) {
                                /**
                                 * 直接根据裁剪后的数据返回图片
                                 */
                                sentPicToNext(data);
                            }
                        }

                    }
                }
            }
        }
    }

    private void sentPicToNext(Intent picdata) {
        // The bitmap comes from the crop result's extras; without extras, nothing changes.
        Bundle bundle = picdata.getExtras();
        String filepath = "";
        if (bundle != null) {
            // 这里获取的是经过压缩后的Bitmap格式的图片数据
            Bitmap photo = bundle.getParcelable("data");

            // When the crop returns no bitmap, the avatar is reset to the default drawable and
            // nothing is saved or uploaded.
            if (photo == null) {
                mCircleImageView.setImageResource(R.drawable.bg_group_none_icon);
            } else {
                setImage(photo);
                // The server path gets the /UploadFile/ prefix only once. For example,
                // 7_abc_1000.jpg.cache becomes /UploadFile/7_abc_1000.jpg.cache, and the line
                // below stores it as /UploadFile/7_abc_1000.jpg.
                if (imageUrl.contains("/UploadFile/")) {
                    filepath = imageUrl;
                } else {
                    filepath = "/UploadFile/" + imageUrl;
                }
                // The bitmap is saved under the current name. imageUrl then holds whatever
                // saveMyBitmap returns, and that value is what gets uploaded.
                imageUrl = SaveImageToSDCard.saveMyBitmap(imageUrl, photo);
                MainApplication.mCurrentUserInfoUtils.setUserImageUrl(filepath.contains(".cache") ? filepath.replace(".cache", "") : filepath);

                VolleryNetWorkUtils mVolleryNetWorkUtils = VolleryNetWorkUtils.getInstence();
                mVolleryNetWorkUtils.uploadImage("Upload", imageUrl);
                // Setting this shared flag makes both back paths return RESULT_OK, so the caller
                // can refresh the avatar.
                MainApplication.isUpdateUserInfo = true;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current image name is kept so a recreated activity can find the camera's output
        // file.
        outState.putString("userImageUrl", imageUrl);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        imageUrl = savedInstanceState.getString("userImageUrl");
    }

    private void setImage(Bitmap mBitMap) {
        mCircleImageView.setImageBitmap(mBitMap);
    }

    private void showPop() {
        // Creating the popup lazily and registering this activity once means each later tap reuses
        // the same instance and the same callbacks.
        if (mp == null) {
            mp = new PopUpWindowForPhotoUtils(this);
            mp.registerButtonClick(this);
        }
        mp.show();
    }

    @Override
    public void onTakePhotoButton() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to cacheFile/imageUrl. The PHOTO_TAKE reply then crops
        // that same file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cacheFile, imageUrl)));
        startActivityForResult(intent, FinalClass.PHOTO_TAKE);
    }

    @Override
    public void onSelectPhotoButton() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks from external media images. The chosen content URI comes back in data.getData()
        // and goes to the crop step.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, FinalClass.PHOTO_ALBUMS);
    }
}
