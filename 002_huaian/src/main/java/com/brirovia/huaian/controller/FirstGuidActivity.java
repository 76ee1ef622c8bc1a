/*
 * Shows a first-run guide as a swipeable pager of four full-screen images with a row of indicator
 * dots, and a button that leads on to login. onCreate sets the layout and calls init, which looks
 * up the views, builds one dot per image, wraps the images in the pager adapter and installs a
 * page listener. The listener keeps the lit dot and currentLocation in step with the selected
 * page. It also posts messages to the handler, which show the button in place of the dots on the
 * last page and swap them back when that page is left.
 */
package com.brirovia.huaian.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirovia.huaian.adapter.GuidePagerAdapter;
import com.brirovia.huaian.controller.basecontroller.NBBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次打开引导图Activity
 */
public class FirstGuidActivity extends NBBaseActivity {
	private LinearLayout dotContain;// 点容器

	private ViewPager pager;// 展示pager控件

	private ImageView[] imageViews;// 点数组

	private int[] imagesID = { R.drawable.bg_guide_1, R.drawable.bg_guide_2,
			R.drawable.bg_guide_3, R.drawable.bg_guide_4 };// ID数组

	private List<View> guides = new ArrayList<View>();// 展示列表

	private GuidePagerAdapter adapter;// 适配器

	private Button startButton;// 开始按钮

	/**
	 * Holds the previously selected page index reduced modulo the image count; it is read before
	 * being overwritten so a move away from the last page can be detected.
	 */
	private int currentLocation = 0;// 当前位置

	private final static int TO_THE_END = 0;// 到尾部

	private final static int LEAVE_FROM_END = 1;// 从尾部到其他

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == TO_THE_END) {// 到尾部
				startButton.setText("开始体验");
				startButton.setVisibility(View.VISIBLE);
				dotContain.setVisibility(View.GONE);
			} else if (msg.what == LEAVE_FROM_END) {
				startButton.setVisibility(View.GONE);
				dotContain.setVisibility(View.VISIBLE);
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guid_layout_main);
		init();
	}

	/**
	 * 启动页
	 * @param mContext
	 */
	public static void startActivity(Context mContext) {
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, FirstGuidActivity.class);
		mContext.startActivity(mIntent);
	}

	/**
	 * 根据ID构建Imageview
	 * @param id
	 * @return
	 */
	private ImageView buildImageView(int id) {
		ImageView iv = new ImageView(this);
		iv.setImageResource(id);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(params);
		iv.setScaleType(ImageView.ScaleType.FIT_XY);// 设置缩放方式
		return iv;
	}

	private void init() {
		getView();
		initDot();
		guides.clear();// 先清除
		for (int i = 0; i < imagesID.length; i++) {
			ImageView iv = buildImageView(imagesID[i]);// 构建图片
			guides.add(iv);
		}
		adapter = new GuidePagerAdapter(guides);
		pager.setAdapter(adapter);
		pager.clearAnimation();
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With four images, position 3 gives pos 3, the last page, which triggers
				// TO_THE_END after a 10 ms delay.
				int pos = position % imagesID.length;
				if (pos == (imagesID.length - 1)) {
					handler.sendEmptyMessageDelayed(TO_THE_END, 10);
				} else if (currentLocation == (imagesID.length - 1)) {
					handler.sendEmptyMessageDelayed(LEAVE_FROM_END, 10);
				}
				// Dots are matched against the raw position, not pos, so exactly one dot is lit
				// when position is below the dot count.
				for (int i = 0; i < imageViews.length; i++) {
					if (position == i) {
						imageViews[i]
								.setImageResource(R.drawable.icon_guid_light_bg);
					} else {
						imageViews[i]
								.setImageResource(R.drawable.icon_guid_normal_bg);
					}
				}
				currentLocation = pos;
				super.onPageSelected(position);
			}
		});
	}

	private void getView() {
		dotContain = (LinearLayout) findViewById(R.id.dot_linearlayout);
		pager = (ViewPager) findViewById(R.id.contentPager);
		startButton = (Button) findViewById(R.id.start_button);
		// The same button first reads as skip and later as start; either way it opens login and
		// finishes this activity.
		startButton.setText("点击跳过");
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LoginActivity.startActivity(FirstGuidActivity.this);
				finish();
			}
		});
	}

	/**
	 * 初始化点
	 * 
	 * @return
	 */
	private boolean initDot() {
		// With no image IDs no dots are built and false is returned; init ignores the result.
		if (imagesID.length > 0) {
			imageViews = new ImageView[imagesID.length];
			for (int i = 0; i < imagesID.length; i++) {
				ImageView dotView = new ImageView(this);// 点顺序构建
				// The first dot starts lit to match page 0, which the pager shows before any
				// selection event.
				if (i == 0) {
					dotView.setImageResource(R.drawable.icon_guid_light_bg);
				} else {
					dotView.setImageResource(R.drawable.icon_guid_normal_bg);
				}
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20, 10, 20, 10);
				dotView.setLayoutParams(lp);
				imageViews[i] = dotView;
				dotContain.addView(dotView);// 添加到容器中
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// Consuming the back key on key-up leaves the button as the intended way out of the guide.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}
}
