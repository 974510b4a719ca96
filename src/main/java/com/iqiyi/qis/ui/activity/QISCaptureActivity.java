/*
 * Runs a camera preview that scans barcodes and QR codes and routes the decoded text. The camera
 * opens from onResume when the preview surface already exists, or from surfaceCreated once it
 * does, and closes again in onPause. A CaptureActivityHandler is created with the camera, and the
 * activity exposes the camera, crop rectangle and handler through public getters. Decoded text
 * arrives through handleDecode and goes one of four ways: a token-login URL, an auth URL carrying
 * a record id, any other URL (which gets a remote safety check), or an unsupported-content dialog.
 * Failed or rejected results send decode_failed to the handler.
 */
package com.iqiyi.qis.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.UriMatcher;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseConfirmDialog;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.zxing.camera.CameraManager;
import com.iqiyi.qis.zxing.utils.BeepManager;
import com.iqiyi.qis.zxing.utils.CaptureActivityHandler;
import com.iqiyi.qis.zxing.utils.InactivityTimer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class QISCaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private TextView mTvHelp;

	private CameraManager mManagerCamera;
	private CaptureActivityHandler mHandlerCapture;
	/**
	 * True only between surfaceCreated and surfaceDestroyed; it decides whether onResume opens the
	 * camera at once or waits for the callback.
	 */
	private boolean mHasSurface = false;

	private RelativeLayout mLayoutCrop;
	/**
	 * Preview area to scan, in camera-resolution pixels; it stays null until initCrop runs after
	 * the camera opens.
	 */
	private Rect mRectCrop = null;
	private ImageView mIvScanLine;
	private RelativeLayout mLayoutContainer;
	private Animation mAnimScanLine;
	private InactivityTimer mTimerInactivity;
	private BeepManager mManagerBeep;

	/**
	 * Time of the last no-network toast, used to show that toast at most once per 2000 ms.
	 */
	private long mTimeToast = 0;
	private SurfaceView mSfvPreview;

	@Override
	public int getContentViewId() {
		return R.layout.form_qr_scan;
	}

	@Override
	public void initTitleBar() {
		getTitlebar().addTextViewMid(R.string.title_sec_scan);
		getTitlebar().addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		mAnimScanLine = generateScanAnim();
		mTimerInactivity = new InactivityTimer(QISCaptureActivity.this);
		mManagerBeep = new BeepManager(QISCaptureActivity.this);
	}

	@Override
	public void findViews() {
		mSfvPreview = (SurfaceView) findViewById(R.id.capture_preview);
		mLayoutContainer = (RelativeLayout) findViewById(R.id.capture_containter);
		mLayoutCrop = (RelativeLayout) findViewById(R.id.capture_crop_layout);
		mIvScanLine = (ImageView) findViewById(R.id.capture_scan_line);
		mTvHelp = (TextView) findViewById(R.id.tv_help);
		mIvScanLine.setAnimation(mAnimScanLine);
	}

	@Override
	public void setViewsValue() {
		mTvHelp.setOnClickListener(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mManagerCamera == null) {
			mManagerCamera = new CameraManager(QISApp.ct());
		}
		// Clearing the handler makes initCamera build a fresh one, since onPause quit the previous
		// one.
		mHandlerCapture = null;
		if (mHasSurface) {
			initCamera(mSfvPreview.getHolder());
		} else {
			// The surface is not ready yet, so opening is deferred to surfaceCreated.
			mSfvPreview.getHolder().addCallback(this);
		}
		mTimerInactivity.onResume();
	}

	private Animation generateScanAnim() {
		// Moves the scan line straight down from the top to 90% of the parent's height, with no
		// horizontal movement.
		TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE,
				0.0f, Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT,
				0.0f, Animation.RELATIVE_TO_PARENT, 0.9f);
		translateAnimation.setDuration(1500);
		// A repeat count of -1 repeats forever; REVERSE sends the line back up after each pass, so
		// it sweeps down and up every 3000 ms.
		translateAnimation.setRepeatCount(-1);
		translateAnimation.setRepeatMode(Animation.REVERSE);
		translateAnimation.setInterpolator(new LinearInterpolator());
		return translateAnimation;
	}

	private void initCamera(SurfaceHolder sfh) {
		if (sfh == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		// Guards against a second open when surfaceCreated fires after onResume has already opened
		// the camera.
		if (mManagerCamera.isOpen()) {
			LogMgr.i(("initCamera() while already open -- late SurfaceView callback?"));
			return;
		}
		try {
			mManagerCamera.openDriver(sfh);
			if (mHandlerCapture == null) {
				// 768: decode both barcodes and QR codes
				mHandlerCapture = new CaptureActivityHandler(QISCaptureActivity.this,
						mManagerCamera, 768);
			}
			// The crop can only be computed after openDriver, because it needs the camera
			// resolution.
			initCrop();
		} catch (IOException ioe) {
			LogMgr.i(ioe.toString());
			// Any open failure shows a dialog whose OK button and cancel both finish the activity.
			displayFrameworkBugMessageAndExit();
		} catch (RuntimeException e) {
			LogMgr.i("Unexpected error initializing camera: " + e.toString());
			displayFrameworkBugMessageAndExit();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (holder == null) {
			LogMgr.e(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
		}
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	private void initCrop() {
		// The resolution's y is taken as width and x as height, so a landscape camera size is read
		// rotated against the portrait preview.
		int cameraWidth = mManagerCamera.getCameraResolution().y;
		int cameraHeight = mManagerCamera.getCameraResolution().x;

		int[] location = new int[2];
		mLayoutCrop.getLocationInWindow(location);

		int cropLeft = location[0];
		// getLocationInWindow includes the status bar, so its height is removed to put the top in
		// the container's coordinates.
		int cropTop = location[1] - getStatusBarHeight();
		int cropWidth = mLayoutCrop.getWidth();
		int cropHeight = mLayoutCrop.getHeight();

		int containerWidth = mLayoutContainer.getWidth();
		int containerHeight = mLayoutContainer.getHeight();

		// Scales view pixels to camera pixels. Example: camera 1920x1080 gives cameraWidth 1080
		// and cameraHeight 1920. With a 720x1280 container and a crop at (120,300) sized 480x480,
		// the result is Rect(180,450,900,1170). A container of zero width throws
		// ArithmeticException, which initCamera's RuntimeException branch catches.
		int x = cropLeft * cameraWidth / containerWidth;
		int y = cropTop * cameraHeight / containerHeight;
		int width = cropWidth * cameraWidth / containerWidth;
		int height = cropHeight * cameraHeight / containerHeight;
		mRectCrop = new Rect(x, y, width + x, height + y);
	}

	private int getStatusBarHeight() {
		try {
			// Reads the platform's internal status_bar_height resource id by reflection. Any
			// failure falls back to 0, which leaves the crop top unadjusted.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			return getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			LogMgr.i("getStatusBarHeight Exception: " + e.toString());
			return 0;
		}
	}

	@Override
	public void onPause() {
		if (mHandlerCapture != null) {
			// The decode handler is stopped before the camera driver is closed.
			mHandlerCapture.quitSynchronously();
			mHandlerCapture = null;
		}
		mTimerInactivity.onPause();
		mManagerBeep.close();
		mManagerCamera.closeDriver();
		// Without a surface, the callback added in onResume is still pending; removing it stops
		// surfaceCreated from opening the camera while paused. With a surface, it stays registered
		// so surfaceDestroyed can clear the flag.
		if (!mHasSurface) {
			mSfvPreview.getHolder().removeCallback(QISCaptureActivity.this);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mTimerInactivity.shutdown();
		super.onDestroy();
	}

	private void displayFrameworkBugMessageAndExit() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage("相机打开出错，请稍后重试");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		builder.show();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.tv_help) {
			Intent helpIntent = new Intent(this, QISHelpActivity.class);
			helpIntent.putExtra("helpType", Extra.HelpType.TYPE_SEC_SCAN); 
			startActivity(helpIntent);
		}
	}

	/**
	 * Entry point for a decoded result. It records activity for the inactivity timer and beeps
	 * before routing the text.
	 */
	public void handleDecode(Result rawResult, Bundle bundle) {
		mTimerInactivity.onActivity(); 
		mManagerBeep.playBeepSoundAndVibrate();
		String resultString = rawResult.getText();
		if (TextUtils.isEmpty(resultString)) {
			Toast.makeText(QISCaptureActivity.this, "没有扫到内容哦，请再试试", Toast.LENGTH_SHORT)
					.show();
			// decode_failed tells the handler to keep scanning instead of stopping on this result.
			mHandlerCapture.sendEmptyMessage(R.id.decode_failed);
		} else {
		    if (ApplicationUtils.getNetworkStatus(this) == -1) {
                // Example: a toast at 1000 ms suppresses one at 2500 ms (1500 is not over 2000)
                // but allows one at 3100 ms. Scanning resumes in either case.
                if (System.currentTimeMillis() - mTimeToast > 2000) {
                    mTimeToast = System.currentTimeMillis();
                    showToast(getString(R.string.prompt_no_network));
                }
                mHandlerCapture.sendEmptyMessage(R.id.decode_failed);
                return;
            }
			handlerLogin(resultString);
		}
	}

	private boolean regexMatches(String pattern, String line) {
		try {
			// matches() needs the whole line to fit the pattern. A bad pattern or other exception
			// is logged and reported as false.
			Matcher m = Pattern.compile(pattern).matcher(line);
			boolean matches = m.matches();
			LogMgr.i("matches: " + matches);
			return matches;
		} catch (Exception e) {
			LogMgr.i("regexMatches error: " + e.toString());
			return false;
		}
	}

	private long parseQrcodeRecordId(String line) {
		try {
			// 7 is the length of "s_data=", so the JSON starts right after it. If the marker is
			// absent, index -1 cuts from position 6 and parsing usually fails, giving -1. If the
			// JSON lacks the key, optLong returns 0, not -1.
			int index = line.indexOf("s_data=");
			String s_data = line.substring(index + 7);
			JSONObject sDatJson = new JSONObject(s_data);
			return sDatJson.optLong("qrcode_record_id");
		} catch (Exception e) {
			LogMgr.i("parseQrcodeRecordId error: " + e.toString());
			return -1;
		}
	}

	private void handlerLogin(String resultString) {
		LogMgr.i("scan result received");
		// The checks run from most specific to most general, because token-login and auth URLs
		// would also pass isUrlValid.
		if (resultString.startsWith("https://passport.iqiyi.com/apis/qrcode/token_login.action")
				|| resultString
						.startsWith("http://passport.iqiyi.com/apis/qrcode/token_login.action")) {
			TvOrPcLogin(resultString);
		} else if (regexMatches("https*://www.iqiyi.com\\?s_data=.+", resultString)) {
			LogMgr.i("Pattern matches IQIYI_AUTH_PATTERN = " + resultString);
			long recordId = parseQrcodeRecordId(resultString);
			if (recordId != -1) {
				Intent intent = new Intent(this,
						QISSecScanLoginActivity.class);
				intent.putExtra("qrcode_type", Extra.QrcodeType.AUTH);
				intent.putExtra("record_id", recordId);
				startActivity(intent);
			} else {
				loginFail();
			}
		} else if (isUrlValid(resultString)) {
			// Only text that passes none of the login checks but looks like a URL is sent for a
			// safety check.
			scanUrlSeurity(resultString);
		} else {
			// prompt
			showConfirmDialog();
		}
	}

	private void showConfirmDialog() {
		BaseConfirmDialog.show(this, getString(R.string.prompt_scan_result_not_support), "",
				new String[] { getString(R.string.action_confirm) }, true, new BaseConfirmDialog.OnConfirmListener() {

					@Override
					public void onDismiss() {
						QISCaptureActivity.this.finish();
					}
				});
	}

	// 扫描URL的安全检测
	private void scanUrlSeurity(final String url) {
		// On success the URL and the integer safety result go to the result screen. On error a
		// toast shows the message and restart_preview resumes scanning.
		HttpActionHandler.scanUrlSeurity(this, url, new UIUtils.UIResponseCallback2<Integer>() {

			@Override
			public void uiCallback(Context context, Integer result) {
				Intent intent = new Intent(QISCaptureActivity.this, QISSecScanResultActivity.class);
				intent.putExtra("scanResult", url);
				intent.putExtra("safety", result);
				context.startActivity(intent);
			}

			@Override
			public void uiCallbackError(Context context, String code, String msg) {
				showToast(msg);
				mHandlerCapture.sendEmptyMessage(R.id.restart_preview);
			}
		});
	}

	private boolean isUrlValid(String line) {
		// find() accepts the pattern anywhere in the line: an optional scheme or "www", a lazy run
		// of characters that are neither whitespace nor in the given Unicode range, a dot, then
		// one of the listed suffixes. Example: "see example.org/x" matches at "example.org/x" and
		// returns true.
		String pattern = "(http://|ftp://|https://|www){0,1}" + "[^\u4e00-\u9fa5\\s]*?\\."
				+ "(com|net|cn|me|tw|fr|org)[^\u4e00-\u9fa5\\s]*";
		Pattern r = Pattern.compile(pattern);
		Matcher m = r.matcher(line);
		return m.find();
	}

	/**
	 * 电视或者PC端登录
	 */
	private void TvOrPcLogin(String resultString) {
		LogMgr.i("TvOrPcLogin");
		UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		// UriMatcher compares only authority and path, so scheme and query string do not affect
		// the match, and both hosts map to code 1.
		uriMatcher.addURI("passport.iqiyi.com", "apis/qrcode/token_login.action", 1);
		uriMatcher.addURI("passport.ptqy.gitv.tv", "apis/qrcode/token_login.action", 1);
		Uri uri = Uri.parse(resultString);

		if (1 != uriMatcher.match(uri)) {
			loginFail();
			return;
		}
		// A missing token yields "" through getQuery's fallback, which the emptiness check then
		// rejects.
		String token = getQuery(uri, "token", "");

		if (TextUtils.isEmpty(token)) {
			loginFail();
			return;
		} else {
			LogMgr.i("token received");
		}
		tokenLogin(token);
	}

	private void tokenLogin(String token) {
		Intent intent = new Intent(this, QISSecScanLoginActivity.class);
		intent.putExtra("qrcode_type", Extra.QrcodeType.LOGIN);
		intent.putExtra("login_token", token);
		startActivity(intent);
	}

	private void tokenLoginConfirm(String token) {
		LogMgr.i(TAG, "tokenLoginConfirm");
		HttpActionHandler.tokenLoginConfirm(this, token, new UIUtils.UIResponseCallback2<String>() {

			@Override
			public void uiCallback(Context context, String result) {
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void uiCallbackError(Context context, String code, String msg) {
				Toast.makeText(getApplicationContext(), "登录失败：" + msg, Toast.LENGTH_SHORT).show();
				loginFail();
			}
		});
	}

	private void loginFail() {
		// Once finishing, nothing is sent. The null check covers results that arrive after onPause
		// has dropped the handler.
		if (isFinishing()) {
			return;
		}
		if (mHandlerCapture != null) {
			mHandlerCapture.sendEmptyMessage(R.id.decode_failed);
		}
	}

	public String getQuery(Uri uri, String name, String defaultValue) {
		// getQueryParameter returns null when the parameter is absent; trim then throws, and the
		// catch returns defaultValue. Present values come back with surrounding whitespace
		// removed.
		String queryParameter = uri.getQueryParameter(name);
		try {
			return (queryParameter.trim());
		} catch (Exception e) {
			LogMgr.i("get query exception: " + e.toString());
			return defaultValue;
		}
	}

	public CameraManager getCameraManager() {
		return mManagerCamera;
	}

	public Rect getCropRect() {
		// Null until the camera has opened and initCrop has run.
		return mRectCrop;
	}

	public Handler getHandler() {
		// Null before initCamera creates the handler and after onPause quits it.
		return mHandlerCapture;
	}
}
