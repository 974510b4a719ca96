/*
 * Rescales views' sizes, margins, padding and text metrics by dividing each pixel value by the
 * density from FitDpUtil and converting it back through FitDpUtil.dpToPx. Single views can be
 * fitted at once or in a one-shot pre-draw listener that cancels the current draw. autoFitAll
 * walks a view tree depth first and picks Relative or Linear params by the parent's type. A static
 * map records each child already processed, so later walks skip it until it is removed or the map
 * is cleared.
 */
package com.rendalio.lib.utils.autoFit;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendalio.lib.bean.Screen;

import java.util.HashMap;

public class FitViewParamsUtil {
	
	public static final int MATCH_PARENT =ViewGroup.LayoutParams.MATCH_PARENT;
	public static final int WRAP_CONTENT =ViewGroup.LayoutParams.WRAP_CONTENT;
	
	/**
	 * Negative sentinels for fitAbsParamsPx's x and y that ask for centering on the screen instead
	 * of a fixed coordinate.
	 */
	public static final int CENTER_HORIZONTAL = -11;
	public static final int CENTER_VERTICAL = -12;
	
	public static void fitLinerParams(final View v) {
		fitLinerParams(v, true);
	}
	
	/**
	 * With update true, the change waits for the next pre-draw, when params exist. With false, it
	 * is applied at once and the view must already have LinearLayout params.
	 */
	public static void fitLinerParams(final View v,boolean update) {
		if(update){
			if(!v.getViewTreeObserver().isAlive())return;
			v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					android.widget.LinearLayout.LayoutParams p =(android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
					setMarginParams(v, p);
					
					v.setLayoutParams(p);
					
					//viewtree down
					v.getViewTreeObserver().removeOnPreDrawListener(this);
					// Returning false drops this frame, so the view is redrawn with the scaled
					// params.
					return false;
				}
			});
		}else{
			LinearLayout.LayoutParams p =(android.widget.LinearLayout.LayoutParams) v.getLayoutParams();
			setMarginParams(v, p);
			v.setLayoutParams(p);
		}
		
	}
	
	public static void fitRelateParams(final View v) {
		fitRelateParams(v, true);
	}
	
	public static void fitRelateParams(final View v,boolean update) {
		if(update){
			if(!v.getViewTreeObserver().isAlive())return;
			v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					RelativeLayout.LayoutParams p =(RelativeLayout.LayoutParams) v.getLayoutParams();
					
					setMarginParams(v, p);
					
					v.setLayoutParams(p);
					
					//viewtree down
					v.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
		}else{
			android.widget.RelativeLayout.LayoutParams p =(android.widget.RelativeLayout.LayoutParams) v.getLayoutParams();
			setMarginParams(v, p);
			v.setLayoutParams(p);
		}
		
	}
	
	/**
	 * Scales the size and padding but not x and y, which are used as given unless they are the
	 * centering sentinels.
	 */
	public static void fitAbsParamsPx(final View v, final int x, final int y){
		if(!v.getViewTreeObserver().isAlive())return;
		v.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						AbsoluteLayout.LayoutParams p =(android.widget.AbsoluteLayout.LayoutParams) v.getLayoutParams();
						Context ct = v.getContext();
						p.width =  getTransformPxWH(ct,p.width);
						p.height = getTransformPxWH(ct,p.height);
						
						//Location
						if(x == CENTER_HORIZONTAL) {
							switch(p.width) {
								case ViewGroup.LayoutParams.WRAP_CONTENT:
									// A wrap-content width has no number to center with, so the
									// view's current laid-out width is used.
									p.x = (new Screen(ct).mWidth - v.getWidth())/2;	//handle		
									break;
								case ViewGroup.LayoutParams.MATCH_PARENT:
									p.x = 0;					//stretch the parent
									break;
								default:
									// Example: a Screen width of 1080 and p.width of 400 give p.x
									// = (1080 - 400) / 2 = 340.
									p.x = (new Screen(ct).mWidth - p.width)/2;	//fix location
									break;
							}
						} else {
							p.x = x;
						}
						
						if(y == CENTER_VERTICAL) {
							switch(p.height) {
								case ViewGroup.LayoutParams.WRAP_CONTENT:
									p.y = (new Screen(ct).mHeight - v.getHeight())/2;	//handle		
									break;
								case ViewGroup.LayoutParams.MATCH_PARENT:
									p.y = 0;					//stretch the parent
									break;
								default:
									p.y = (new Screen(ct).mHeight - p.height)/2;	//fix location
									break;
							}
						} else {
							p.y = y;
						}
						
						//set padding
						int left = getTransformPx(ct,v.getPaddingLeft());
						int top = getTransformPx(ct,v.getPaddingTop());
						int right = getTransformPx(ct,v.getPaddingRight());
						int bottom = getTransformPx(ct,v.getPaddingBottom());
						v.setPadding(left, top, right, bottom);
						
						v.setLayoutParams(p);
						
						//viewtree down
						v.getViewTreeObserver().removeOnPreDrawListener(this);
						return false;
					}

				});
	}
	
	/**
	 * set textsize   text padding params
	 * @param v
	 */
	public static void fitTvTextParams(TextView v) {
		Context ct = v.getContext();
		
		try {
			int extra = getTransformPx(ct,v.getLineSpacingExtra());
			v.setLineSpacing(extra, 1);
		} catch(NoSuchMethodError e) {
			//getLineSpacingExtra is missing on older platforms
		}
		
		v.setCompoundDrawablePadding(getTransformPx(ct,v.getCompoundDrawablePadding()));
		
		// getTextSize already returns pixels, so the scaled value is set back in pixel units to
		// avoid a second scaling.
		v.setTextSize( TypedValue.COMPLEX_UNIT_PX, getTransformPx(ct,v.getTextSize()));
	}
	
	/**
	 * Scales width, height, all four margins and the padding in place; the caller must still call
	 * setLayoutParams for the params to take effect.
	 */
	private static void setMarginParams(final View v,ViewGroup.MarginLayoutParams p){
		Context ct = v.getContext();
		p.width =  getTransformPxWH(ct,p.width);
		p.height = getTransformPxWH(ct,p.height);
		
		//set marginparam
		p.leftMargin = getTransformPx(ct,p.leftMargin);
		p.rightMargin = getTransformPx(ct,p.rightMargin);
		p.topMargin = getTransformPx(ct,p.topMargin);
		p.bottomMargin = getTransformPx(ct,p.bottomMargin);
		
		//set padding
		int left = getTransformPx(ct,v.getPaddingLeft());
		int top = getTransformPx(ct,v.getPaddingTop());
		int right = getTransformPx(ct,v.getPaddingRight());
		int bottom = getTransformPx(ct,v.getPaddingBottom());
		v.setPadding(left, top, right, bottom);
	}
	
	private static int getTransformPxWH(Context ct,int origin){
		// Zero, one, MATCH_PARENT and WRAP_CONTENT pass through unchanged, so layout flags are
		// never scaled into sizes.
		if(origin == 0 || origin == ViewGroup.LayoutParams.MATCH_PARENT 
				|| origin == ViewGroup.LayoutParams.WRAP_CONTENT 
				|| origin == 1)  {
			return origin;
		}
		
		float d = FitDpUtil.getDensity(ct);
		float dp = origin/d;
		int out = FitDpUtil.dpToPx(dp, ct);

		if(out>0){
			if(out<1)return 1;
		}else if(out<0){
			if(out>-1) return -1;
		}
		return out;
	}
	
	
	private static int getTransformPx(Context ct,int origin){
		// Zero and plus or minus one are returned unchanged; other values go through the density
		// round trip.
		if(origin == 0 || origin == 1 || origin == -1) return origin;
		
		float d = FitDpUtil.getDensity(ct);
		float dp = origin/d;
		int out = FitDpUtil.dpToPx(dp, ct);

		if(out>0)
			if(out<1)return 1;
		if(out<0)
			if(out>-1) return -1;

		return out;
	}
	
	private static int getTransformPx(Context ct,float origin){
		// The cast truncates toward zero, so 14.7f is scaled as 14.
		return getTransformPx(ct,(int)origin);
	}


	/**
	 * For a ViewGroup, only its descendants are fitted, not the group itself. A lone TextView gets
	 * its text fitted and, under a Relative or Linear parent, its params fitted at once.
	 */
	public static void autoFitAll(View view) {
		if(view instanceof ViewGroup) {
			autoFitAll((ViewGroup)view,false);
		} else if(view instanceof TextView) {
			fitTvTextParams((TextView)view);
			if(view.getParent() instanceof RelativeLayout)
				fitRelateParams(view,false);
			else if(view.getParent() instanceof LinearLayout) 
				fitLinerParams(view,false);
		}
	}
	
	/**
	 * With updateViewTree false, which both callers pass, children are processed immediately; the
	 * pre-draw branch delays this until sizes exist.
	 */
	private static void autoFitAll(final ViewGroup viewGroup,boolean updateViewTree){
		if(updateViewTree){
			//fetch the width and height, which maybe not initionalize when onCreate
			if(!viewGroup.getViewTreeObserver().isAlive())return;
			viewGroup.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				@Override
				public boolean onPreDraw() {
					processChilds(viewGroup);
					
					viewGroup.getViewTreeObserver().removeOnPreDrawListener(this);
					return false;
				}
			});
		}else{
			processChilds(viewGroup);
		}
	}
	
	/**
	 * Keys are children already fitted. Entries stay until removeFromFitMap or clearFitMap, so
	 * fitting the same tree twice does not scale its values twice.
	 */
	public static HashMap<View,Boolean> mMapFit = new HashMap<View, Boolean>();
	private static void processChilds(final ViewGroup viewGroup) {
		for(int i=0;i<viewGroup.getChildCount();i++){
			final View v = viewGroup.getChildAt(i);
			
			if(mMapFit.get(v) !=null){
				//skip
				continue ;
			}else{
				mMapFit.put(v, true);
			}
			
			if(v instanceof ViewGroup){
				// Recursion fits nested groups before this child's own params, so the whole
				// subtree is scaled synchronously.
				autoFitAll((ViewGroup)v,false);
			}
			
			if(v instanceof TextView){
				fitTvTextParams((TextView) v);
			}
			
			// Children of other parent types keep their params and padding unscaled.
			if(v.getParent() instanceof RelativeLayout)
				fitRelateParams(v,false);
			else if(v.getParent() instanceof LinearLayout) 
				fitLinerParams(v,false);
		}
	}
	/**
	 * lets the view be fitted again
	 * @param v
	 */
	public static void removeFromFitMap(View v){
		// Only this key is removed; its descendants stay in the map and are still skipped when
		// this view is walked again.
		mMapFit.remove(v);
	}
	
	public static void clearFitMap(){
		mMapFit.clear();
	}
}
