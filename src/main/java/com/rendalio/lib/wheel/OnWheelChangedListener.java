/*
 * Callback contract a wheel uses to report a change from one value to another.
 */
package com.rendalio.lib.wheel;

public interface OnWheelChangedListener {
	
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
