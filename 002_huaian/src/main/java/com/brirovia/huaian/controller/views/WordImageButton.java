package com.brirovia.huaian.controller.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.ImageButton;

import com.brirovia.huaian.controller.R;

/**
 * 图片按钮: 按钮的图是纯色占位图，在图上写出按钮的字（图跟着代码换，字跟着图换）；显示照片时不写字
 */
public class WordImageButton extends ImageButton {
	/**
	 * Keyed by drawable resource id, and several ids may share one word. An id with no entry gives
	 * null, which clears the description so no text is drawn.
	 */
	private static final SparseArray<String> WORDS = new SparseArray<String>();
	static {
		WORDS.put(R.drawable.icon_actionbar_back_btn, "返回");
		WORDS.put(R.drawable.icon_action_bar_cancel, "取消");
		WORDS.put(R.drawable.icon_actionbar_cancel, "取消");
		WORDS.put(R.drawable.icon_actionbar_cancel_white, "取消");
		WORDS.put(R.drawable.icon_actionbar_select_white, "查找");
		WORDS.put(R.drawable.icon_actionbar_editweekly, "编写");
		WORDS.put(R.drawable.icon_actionbar_group, "更多");
		WORDS.put(R.drawable.icon_actionbar_setting, "设置");
		WORDS.put(R.drawable.icon_actionbar_save, "保存");
		WORDS.put(R.drawable.icon_actionbar_send, "发送");
		WORDS.put(R.drawable.icon_actionbar_finish, "完成");
		WORDS.put(R.drawable.icon_actionbar_group_info, "资料");
		WORDS.put(R.drawable.icon_actionbar_aboutme, "资料");
		WORDS.put(R.drawable.bg_add_image_wekly, "添加图片");
	}
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public WordImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(0xff212121);
		mPaint.setTextAlign(Paint.Align.CENTER);
		// 12 sp: scaledDensity follows the user's font size setting, so the word scales like other
		// text.
		mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** 换图时换字（布局里的contentDescription是还没有图时的字） */
	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// An unknown resId sets a null description, so a button switched to an unlisted image
		// shows no word.
		setContentDescription(WORDS.get(resId));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		CharSequence word = getContentDescription();
		// A null drawable is not a BitmapDrawable either, so a button with no image still shows
		// the layout's description.
		if (word != null && !(getDrawable() instanceof BitmapDrawable)) {
			// Baseline y: ascent is negative, so (h - ascent - descent) / 2 centres the glyphs.
			// For example, h=48, ascent=-28, descent=8 gives 34.
			canvas.drawText(word.toString(), getWidth() / 2f, (getHeight() - mPaint.ascent() - mPaint.descent()) / 2f, mPaint);
		}
	}
}
