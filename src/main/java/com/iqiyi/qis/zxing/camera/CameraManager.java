package com.iqiyi.qis.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

/**
 * Opens the back camera for the scanner, runs its preview (turned for a portrait screen) and hands
 * single preview frames to the decoder.
 */
@SuppressWarnings("deprecation")
public class CameraManager {

	private final Context mContext;
	private Camera mCamera;
	private Point mCameraResolution;
	private boolean mPreviewing;

	public CameraManager(Context context) {
		mContext = context;
	}

	public synchronized boolean isOpen() {
		return mCamera != null;
	}

	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera camera = mCamera;
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no back camera");
			}
			mCamera = camera;
		}
		camera.setPreviewDisplay(holder);
		Camera.Parameters parameters = camera.getParameters();
		mCameraResolution = findPreviewSize(parameters);
		parameters.setPreviewSize(mCameraResolution.x, mCameraResolution.y);
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
		}
		camera.setParameters(parameters);
		// The sensor is landscape; the screen is portrait.
		camera.setDisplayOrientation(90);
	}

	public synchronized void closeDriver() {
		if (mCamera != null) {
			stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	public synchronized void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewing = false;
		}
	}

	/**
	 * Sends the next preview frame to the handler as message {@code what}: arg1 width, arg2 height,
	 * obj the YUV data.
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int what) {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(new Camera.PreviewCallback() {

				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					Point size = mCameraResolution;
					if (handler != null && size != null) {
						handler.obtainMessage(what, size.x, size.y, data).sendToTarget();
					}
				}
			});
		}
	}

	/**
	 * Preview size in the sensor's orientation (x is the long side).
	 */
	public Point getCameraResolution() {
		return mCameraResolution;
	}

	private Point findPreviewSize(Camera.Parameters parameters) {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		int screenLong = Math.max(dm.widthPixels, dm.heightPixels);
		int screenShort = Math.min(dm.widthPixels, dm.heightPixels);
		Camera.Size best = null;
		long bestDiff = Long.MAX_VALUE;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				long diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
				if (diff < bestDiff) {
					bestDiff = diff;
					best = size;
				}
			}
		}
		if (best == null) {
			best = parameters.getPreviewSize();
		}
		return new Point(best.width, best.height);
	}
}
