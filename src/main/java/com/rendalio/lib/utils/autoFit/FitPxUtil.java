/*
 * Applies raw pixel sizes, margins and text size to views without any scaling. The Relative and
 * Linear setters defer the change to a one-shot pre-draw listener that casts the view's layout
 * params to the parent layout's type. The absolute and text setters apply their values at once.
 */
package com.rendalio.lib.utils.autoFit;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.lib.util.view.LayoutUtil;

/**
 * Sets view sizes, margins and text size in raw px values
 *
 */
public class FitPxUtil {
	
	/**
	 * @param view
	 * @param width
	 * @param height
	 */
	public static void setRelateParams(final View view,final int width,final int height){
		setRelateParams(view, width, height, null);
	}
	
	/**
	 * @param view
	 * @param width
	 * @param height
	 * @param margin
	 */
	public static void setRelateParams(final View view,final int width,final int height,final int[] margin){
		// Adding a listener to an observer that is no longer alive throws, so in that case the
		// call does nothing.
		if(!view.getViewTreeObserver().isAlive()) return;
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Throws ClassCastException unless the view's params are RelativeLayout params.
				RelativeLayout.LayoutParams p =(RelativeLayout.LayoutParams) view.getLayoutParams();
				p.width = width;
				p.height = height;
				//set marginparam
				if(margin != null && margin.length==4) {
					// Margins are applied only for a four-element array in left, top, right,
					// bottom order; null or any other length keeps the current margins.
					p.setMargins(margin[0], margin[1], margin[2], margin[3]);
				}
				view.setLayoutParams(p);
				
				// Removing itself makes the listener run once, and returning false cancels this
				// draw so the next pass uses the new params.
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}
	
	public static void setLinerParams(final View view,final int width,final int height){
		setLinerParams(view, width, height, null);
	}
	
	public static void setLinerParams(final View view,final int width,final int height,final int[] margin){
		if(!view.getViewTreeObserver().isAlive())return;
		view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// Same flow as the relative version, but the params must be LinearLayout params.
				LinearLayout.LayoutParams p =(android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
				p.width = width;
				p.height = height;
				//set marginparam
				if(margin != null && margin.length==4) {
					p.setMargins(margin[0], margin[1], margin[2], margin[3]);
				}
				view.setLayoutParams(p);
				
				view.getViewTreeObserver().removeOnPreDrawListener(this);
				return false;
			}
		});
	}
	
	public static void setAbsParams(final View view,final int x,final int y,final int w,final int h){
		view.setLayoutParams(LayoutUtil.getAbsParams(x, y, w, h));
	}
	
	/**
	 * @param view
	 * @param size
	 */
	public static void setTvTextSize(TextView view,int size){
		// The size is taken as pixels, not as scaled sp.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
