/*
 * Shows toasts through one shared Toast kept in static fields. The Toast is rebuilt only when the
 * text differs from the last text shown, so repeated calls with the same text re-show the existing
 * toast instead of queueing copies.
 */
package com.rendalio.lib.utils;

import android.widget.Toast;

import com.rendalio.lib.AppEx;
import com.rendalio.lib.util.res.ResLoader;

public class ToastUtil {
	
	private static String mContent="";
	private static Toast mToastKeeper;
	
	/**
	 * 显示一个短时间弹出的toast
	 * @param content
	 */
	public static void makeToast(String content) {
		//避免多次点击形成等待多条toast
		if(mToastKeeper == null || !mContent.equals(content)) {
			mContent = content;
			mToastKeeper = Toast.makeText(AppEx.ct(), content, Toast.LENGTH_SHORT);
		}
		mToastKeeper.show();
	}
	
	/**
	 * 显示一个toast
	 * @param content
	 * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
	 */
	public static void makeToast(String content, int duration) {
		//避免多次点击形成等待多条toast
		if(mToastKeeper == null || !mContent.equals(content)) {
			// The duration is only used when a new Toast is built, so the same text with a
			// different duration re-shows the old toast with its old duration.
			mContent = content;
			mToastKeeper = Toast.makeText(AppEx.ct(), content, duration);
		}
		mToastKeeper.show();
	}
	
	/**
	 * 显示一个短时间弹出的toast
	 * @param resId
	 */
	public static void makeToast(int resId) {
		
		// The resource is resolved to text first, so the same-text check compares strings rather
		// than ids.
		String content = ResLoader.getString(resId);
		
		//避免多次点击形成等待多条toast
		if(mToastKeeper == null || !mContent.equals(content)) {
			mContent = content;
			mToastKeeper = Toast.makeText(AppEx.ct(), content, Toast.LENGTH_SHORT);
		}
		mToastKeeper.show();
	}
	
}
