/*
 * Callback contract a wheel uses to report a click on an item index.
 */
package com.rendalio.lib.wheel;

public interface OnWheelClickedListener {
	
	void onItemClicked(WheelView wheel, int itemIndex);
}
