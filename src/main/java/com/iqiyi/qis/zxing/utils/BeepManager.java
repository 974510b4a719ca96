package com.iqiyi.qis.zxing.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps and vibrates briefly when a code has been read (not in silent mode).
 */
public class BeepManager {

	private static final long VIBRATE_DURATION_MS = 200L;

	private final Activity mActivity;
	private ToneGenerator mTone;

	public BeepManager(Activity activity) {
		mActivity = activity;
		mActivity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	public synchronized void playBeepSoundAndVibrate() {
		AudioManager audio = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
		if (audio != null && audio.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
			if (mTone == null) {
				mTone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
			}
			mTone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
		}
		Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION_MS);
		}
	}

	public synchronized void close() {
		if (mTone != null) {
			mTone.release();
			mTone = null;
		}
	}
}
