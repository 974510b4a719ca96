/*
 * Plays and records voice clips with Android MediaPlayer and MediaRecorder, holding at most one of
 * each. Playback is asynchronous: startPlaying prepares a new player, PlayerPreparedListener
 * starts it once it is ready, and onCompletion releases it and sends onStop to the
 * OnPlayingListener. Recording runs from startRecording, which configures and starts an AMR-NB
 * recorder, to stopRecording, and getMaxAmplitude reads the live level in between. release frees
 * whatever is still held.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.L;

import java.io.IOException;

/**
 * 录音播放相关的类
 */
public class RecordManager implements MediaPlayer.OnCompletionListener {
	private static final String TAG = "RecordManager";
	private AudioManager mAudioManager;
	MediaPlayer mPlayer;
	private MediaRecorder mRecorder;
	private Context mContext;
	private OnPlayingListener mListener;
	private  int mCurrentVolume;

	public RecordManager() {

	}

	/** 开始播放语音 */
	public void startPlaying(String filePath) {
		// Always creates a new player, releasing the current one without notifying the listener.
		// startPlayingWithAnimation stops the current one first.
		if (mPlayer != null) {
			mPlayer.release();
		}
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(new PlayerPreparedListener());
		try {
			mPlayer.reset();
			mPlayer.setDataSource(filePath);
			// prepareAsync returns at once; playback begins later in PlayerPreparedListener.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			L.t("prepare() failed");
		}
	}

	/** 开始播放语音, 带监听器 */
	public void startPlayingWithAnimation(String filePath, OnPlayingListener listener) {
		// Stopping first sends onStop to the previous listener before it is replaced. onStart
		// fires right away, before the asynchronous prepare finishes, and listener must be
		// non-null.
		stopPlaying();
		mListener = listener;
		startPlaying(filePath);
		listener.onStart();
	}

	/** 停止语音播放 */
	public void stopPlaying() {
		if (mPlayer != null) {
			if (mListener != null) {
				mListener.onStop();
			}
			mPlayer.release();
			mPlayer = null;
		}
	}

	/** 开始录制语音 */
	public void startRecording(String filePath) {
		mRecorder = new MediaRecorder();
		// The setters run in the order MediaRecorder requires: audio source, then output format,
		// then output file and encoder, all before prepare.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(filePath);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

		try {
			mRecorder.prepare();
		} catch (IOException e) {
			L.t("prepare() failed");
			// On failure the recorder is freed and set to null, so stopRecording and
			// getMaxAmplitude treat it as not recording.
			mRecorder.release();
			mRecorder = null;
			return;
		}

		mRecorder.start();
	}

	/** 停止语音录制 */
	public void stopRecording() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} finally {
				mRecorder.release();
				mRecorder = null;
			}
		}
	}

	/** 获取语音时长 */
	public static int getDuration(String targetPath) throws IOException {
		// Returns -1 for a null or empty path, otherwise the duration in milliseconds. Errors from
		// setDataSource or prepare go to the caller after the player is released.
		if (TextUtils.isEmpty(targetPath))
			return -1;

		MediaPlayer player = new MediaPlayer();
		int duration;
		try {
			player.setDataSource(targetPath);
			player.prepare();
			duration = player.getDuration();
		} finally {
			player.release();
		}
		L.t("voice\u02b1\ufffd\ufffd\ufffd\ufffd" + duration / 1000);
		return duration;
	}

	/** 释放录音和播放资源 */
	public void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}

		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		// Frees the player before notifying the listener.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		if (mListener != null) {
			mListener.onStop();
		}
	}

	private class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

		@Override
		public void onPrepared(MediaPlayer mp) {
			mp.start();
		}
	}

	public interface OnPlayingListener {
		void onStart();

		void onStop();
	}

	/** 初始化字段 */
	public AudioManager build(Context context) {
		// Stores the context and returns its AudioManager; none of the other methods read these
		// fields.
		mContext = context;
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager;
	}

	/**
	 * 获取录音的最大振幅, 未录音时返回0
	 */
	public int getMaxAmplitude(){
		return mRecorder == null ? 0 : mRecorder.getMaxAmplitude();
	}
}
