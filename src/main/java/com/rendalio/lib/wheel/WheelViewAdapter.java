package com.rendalio.lib.wheel;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. A cached view passed in may be reused instead of building a new
 * one, and registered observers hear of data set changes.
 */
public interface WheelViewAdapter {
	
	// 项目总数 
	int getItemsCount();
	
	/**
	 * 获取某一项的视图
	 * @param index 在指定“wheel view”中的项目索引<br>
	 * Index 值介于 0 和 getItemsCount() 之间
	 * @param cachedView WheelViewAdapter 重复使用的缓存视图
	 * @param parent 应该附加的父视图，用于对同级视图进行元素测量
	 * @return 位于指定位置的滚轮视图项目视图
	 */
	View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * 获取要显示为空项目的视图。<br>
	 * 仅在以循环方式滚动时才会显示该项目。
	 * @param cachedView “WheelViewAdapter”重复使用的缓存视图
	 * @param parent 应该附加的父视图，用于对同级视图进行元素测量
	 * @return 要显示为空项目的视图
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);
	
	// 用于注册数据集更改的监听器
	void registerDataSetObserver(DataSetObserver observer);
	
	// 用于注销数据集更改的监听器
	void unregisterDataSetObserver(DataSetObserver observer);
}
