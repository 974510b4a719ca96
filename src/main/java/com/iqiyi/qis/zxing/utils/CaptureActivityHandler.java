package com.iqiyi.qis.zxing.utils;

import android.os.Handler;
import android.os.Message;

import com.google.zxing.Result;
import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.QISCaptureActivity;
import com.iqiyi.qis.zxing.camera.CameraManager;
import com.iqiyi.qis.zxing.decode.DecodeThread;

/**
 * Runs the scan loop of {@link QISCaptureActivity} on the main thread: asks the camera for a frame,
 * lets the decode thread read it, and on a result calls back handleDecode. R.id.decode_failed asks
 * for the next frame, R.id.restart_preview starts scanning again after a result.
 */
public class CaptureActivityHandler extends Handler {

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final QISCaptureActivity mActivity;
	private final CameraManager mManagerCamera;
	private final DecodeThread mThreadDecode;
	private State mState;

	/**
	 * @param decodeMode {@link DecodeThread#BARCODE_MODE}, {@link DecodeThread#QRCODE_MODE} or both
	 *            (768)
	 */
	public CaptureActivityHandler(QISCaptureActivity activity, CameraManager cameraManager,
			int decodeMode) {
		mActivity = activity;
		mManagerCamera = cameraManager;
		mThreadDecode = new DecodeThread(activity, decodeMode);
		mThreadDecode.start();
		mState = State.SUCCESS;
		mManagerCamera.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (mState == State.DONE) {
			return;
		}
		if (message.what == R.id.decode_succeeded) {
			mState = State.SUCCESS;
			mActivity.handleDecode((Result) message.obj, message.getData());
		} else if (message.what == R.id.decode_failed) {
			mState = State.PREVIEW;
			mManagerCamera.requestPreviewFrame(mThreadDecode.getHandler(), R.id.decode);
		} else if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		}
	}

	public void quitSynchronously() {
		mState = State.DONE;
		mManagerCamera.stopPreview();
		Message.obtain(mThreadDecode.getHandler(), R.id.quit).sendToTarget();
		try {
			mThreadDecode.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

	private void restartPreviewAndDecode() {
		if (mState == State.SUCCESS) {
			mState = State.PREVIEW;
			mManagerCamera.requestPreviewFrame(mThreadDecode.getHandler(), R.id.decode);
		}
	}
}
