package com.iqiyi.qis.zxing.decode;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.QISCaptureActivity;

import java.util.Map;

/**
 * Reads one preview frame: turns it to portrait, cuts out the activity's crop rectangle and tries
 * to decode it; answers the activity's handler with R.id.decode_succeeded or R.id.decode_failed.
 */
public class DecodeHandler extends Handler {

	private final QISCaptureActivity mActivity;
	private final MultiFormatReader mReader = new MultiFormatReader();

	public DecodeHandler(QISCaptureActivity activity, Map<DecodeHintType, Object> hints) {
		mActivity = activity;
		mReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.decode) {
			decode((byte[]) message.obj, message.arg1, message.arg2);
		} else if (message.what == R.id.quit) {
			Looper.myLooper().quit();
		}
	}

	private void decode(byte[] data, int width, int height) {
		// Turn the luminance plane 90 degrees clockwise: the crop was measured on a portrait frame.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - y - 1] = data[x + y * width];
			}
		}
		Result rawResult = null;
		Rect rect = mActivity.getCropRect();
		if (rect != null) {
			Rect crop = new Rect(rect);
			if (crop.intersect(0, 0, height, width)) {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(rotated, height, width,
						crop.left, crop.top, crop.width(), crop.height(), false);
				try {
					rawResult = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (ReaderException re) {
					// nothing found in this frame
				} finally {
					mReader.reset();
				}
			}
		}
		Handler handler = mActivity.getHandler();
		if (handler == null) {
			return;
		}
		if (rawResult != null) {
			Message.obtain(handler, R.id.decode_succeeded, rawResult).sendToTarget();
		} else {
			Message.obtain(handler, R.id.decode_failed).sendToTarget();
		}
	}
}
