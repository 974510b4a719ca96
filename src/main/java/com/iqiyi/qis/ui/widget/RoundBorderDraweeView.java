/*
 * Draws one or two circular ring borders over an image loaded by the Fresco base view, with
 * thickness and colours taken from XML attributes. The constructors that receive attributes read
 * them once through setCustomAttributes, and onDraw then picks inner, outer or both rings and
 * strokes each through drawCircleBorder. The first usable width and height are stored in fields
 * and reused on later draws for both the radius and the circle centre.
 */
package com.iqiyi.qis.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.qis.R;

public class RoundBorderDraweeView extends SimpleDraweeView {

	private Context mContext;

	/**
	 * Stroke width in pixels, shared by every ring; it stays 0 when the view is built without
	 * attributes.
	 */
	private int mBorderThickness = 0;
	/**
	 * Opaque white doubles as the "no colour set" marker, so a ring whose colour is white is never
	 * drawn.
	 */
	private int defaultColor = 0xFFFFFFFF;
	private int mBorderOutsideColor = 0;
	private int mBorderInsideColor = 0;
	private int defaultWidth = 0;
	private int defaultHeight = 0;

	public RoundBorderDraweeView(Context context) {
		super(context);
		mContext = context;

	}

	public RoundBorderDraweeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setCustomAttributes(attrs);
	}

	public RoundBorderDraweeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		setCustomAttributes(attrs);
	}

	/**
	 * Attributes are read by index into the styleable array, so the indices must follow the order
	 * declared there.
	 */
	private void setCustomAttributes(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs,
				R.styleable.RoundBorderDraweeView);
		mBorderThickness = a.getDimensionPixelSize(2, 0);
		mBorderOutsideColor = a.getColor(1, defaultColor);
		mBorderInsideColor = a.getColor(0, defaultColor);
		a.recycle();
	}

	/**
	 * Nothing is drawn until a drawable exists and the view has a non-zero size.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		if (getWidth() == 0 || getHeight() == 0) {
			return;
		}
		this.measure(0, 0);

		// Only the exact NinePatchDrawable class is skipped; subclasses do not match this test.
		if (drawable.getClass() == NinePatchDrawable.class)
			return;
		// Once stored, the size is kept even if the view is later resized.
		if (defaultWidth == 0) {
			defaultWidth = getWidth();
		}
		if (defaultHeight == 0) {
			defaultHeight = getHeight();
		}

		// 计算内圆半径
		if ((mBorderInsideColor != defaultColor)
				&& (mBorderOutsideColor != defaultColor)) {
			// Both rings fit inside half the shorter side: with a 100x80 view and thickness 4, the
			// radius is 40 and inCenterDrawable is 32. The inner stroke is centred at 34 (covering
			// 32 to 36) and the outer at 38 (covering 36 to 40).
			int defaultRadius = (defaultWidth < defaultHeight ? defaultWidth
					: defaultHeight) / 2;
			int inCenterDrawable = defaultRadius - mBorderThickness * 2;
			// 内圆所在半径
			drawCircleBorder(canvas, inCenterDrawable + mBorderThickness / 2,
					mBorderInsideColor);
			// 外圆所在半径
			drawCircleBorder(canvas, inCenterDrawable + mBorderThickness
					+ mBorderThickness / 2, mBorderOutsideColor);
		} else if ((mBorderInsideColor != defaultColor)
				&& (mBorderOutsideColor == defaultColor)) {// 考虑到只有内圆的情况
			// A single ring is centred thickness/2 inside the edge: 40 - 4 + 2 = 38, so it covers
			// 36 to 40.
			int defaultRadius = (defaultWidth < defaultHeight ? defaultWidth
					: defaultHeight) / 2;
			drawCircleBorder(canvas, defaultRadius - mBorderThickness
					+ mBorderThickness / 2, mBorderInsideColor);
		} else if ((mBorderInsideColor == defaultColor)
				&& (mBorderOutsideColor != defaultColor)) {
			int defaultRadius = (defaultWidth < defaultHeight ? defaultWidth
					: defaultHeight) / 2;
			drawCircleBorder(canvas, defaultRadius - mBorderThickness
					+ mBorderThickness / 2, mBorderOutsideColor);
		} else {
			int defaultRadius = (defaultWidth < defaultHeight ? defaultWidth
					: defaultHeight) / 2;
		}
	}

	/**
	 * The colour parameter sets this circle's stroke colour for inner and outer rings alike, and
	 * it shadows the field of the same name.
	 */
	private void drawCircleBorder(Canvas canvas, int radius, int mBorderInsideColor) {
		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setDither(true);

		paint.setColor(mBorderInsideColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(mBorderThickness);
		canvas.drawCircle(defaultWidth / 2, defaultHeight / 2, radius, paint);
	}

}
