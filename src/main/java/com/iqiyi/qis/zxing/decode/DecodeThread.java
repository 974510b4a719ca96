package com.iqiyi.qis.zxing.decode;

import android.os.Handler;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.iqiyi.qis.ui.activity.QISCaptureActivity;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Background thread that decodes preview frames through its {@link DecodeHandler}.
 */
public class DecodeThread extends Thread {

	public static final int BARCODE_MODE = 0x100;
	public static final int QRCODE_MODE = 0x200;

	private final QISCaptureActivity mActivity;
	private final Map<DecodeHintType, Object> mHints = new EnumMap<>(DecodeHintType.class);
	private final CountDownLatch mLatchHandler = new CountDownLatch(1);
	private Handler mHandler;

	public DecodeThread(QISCaptureActivity activity, int decodeMode) {
		mActivity = activity;
		Set<BarcodeFormat> formats = EnumSet.noneOf(BarcodeFormat.class);
		if ((decodeMode & BARCODE_MODE) != 0) {
			formats.addAll(EnumSet.of(BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.EAN_13,
					BarcodeFormat.EAN_8, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39,
					BarcodeFormat.CODE_93, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
		}
		if ((decodeMode & QRCODE_MODE) != 0) {
			formats.add(BarcodeFormat.QR_CODE);
		}
		mHints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		mHints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
	}

	public Handler getHandler() {
		try {
			mLatchHandler.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return mHandler;
	}

	@Override
	public void run() {
		Looper.prepare();
		mHandler = new DecodeHandler(mActivity, mHints);
		mLatchHandler.countDown();
		Looper.loop();
	}
}
