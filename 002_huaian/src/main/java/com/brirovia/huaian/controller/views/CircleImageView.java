/*
 * Reads the border colours and thickness from XML attributes once. On each draw it strokes up to
 * two rings inward from the largest centred circle and clips the image to the circle that remains.
 */
package com.brirovia.huaian.controller.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirovia.huaian.controller.R;

/**
 * 圆形头像，可带外圈和内圈两层边框
 */
public class CircleImageView extends ImageView {
	private int mBorderOutsideColor;
	private int mBorderInsideColor;
	private int mBorderThickness;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path mPath = new Path();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.circleimageview);
		mBorderOutsideColor = a.getColor(R.styleable.circleimageview_border_outside_color, 0);
		mBorderInsideColor = a.getColor(R.styleable.circleimageview_border_inside_color, 0);
		mBorderThickness = a.getDimensionPixelSize(R.styleable.circleimageview_border_thickness, 0);
		a.recycle();
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		//由外向内画边框，剩下的圆里画图片
		float radius = drawBorder(canvas, cx, cy, Math.min(cx, cy), mBorderOutsideColor);
		radius = drawBorder(canvas, cx, cy, radius, mBorderInsideColor);
		mPath.reset();
		mPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restore confine the clip to the image drawing.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * 在半径radius内画一圈边框（未设置颜色则不画）
	 * @return 边框内的半径
	 */
	private float drawBorder(Canvas canvas, float cx, float cy, float radius, int color) {
		// Colour 0, the default when the attribute is absent, draws no ring and keeps the radius
		// unchanged.
		if (color == 0) {
			return radius;
		}
		mPaint.setColor(color);
		// A stroke is centred on its radius, so drawing at radius minus half the thickness keeps
		// the ring inside the given circle.
		canvas.drawCircle(cx, cy, radius - mBorderThickness / 2f, mPaint);
		return radius - mBorderThickness;
	}
}
