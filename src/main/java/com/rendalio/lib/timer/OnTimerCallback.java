/*
 * Callback that TimerUtil calls on the main thread at each tick.
 */
package com.rendalio.lib.timer;

public interface OnTimerCallback {

    void onTimerTick();
}
