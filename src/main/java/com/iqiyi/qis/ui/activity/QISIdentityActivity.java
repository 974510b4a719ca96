/*
 * Verifies the user by SMS code before binding their account on this device. The UserInfo arrives
 * in the launching Intent under "UserInfo". Tapping send first gets a device fingerprint, then
 * asks the server for a code to the user's phone. On success a 60-second countdown locks the
 * button; on error code P00107 the graphic captcha is shown. Tapping sign-in sends the typed code
 * with uid, nickname, auth cookie and phone. On success the returned token and secret go onto the
 * app-wide user, which is saved and the home screen opened in a fresh task. A layout listener also
 * lifts the prompt while the soft keyboard is open.
 */
package com.iqiyi.qis.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.BindInfo;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.ICommonDialogCallback;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.ui.dialog.PermissionConfirmDialog;
import com.iqiyi.qis.ui.widget.ClearEditText;
import com.iqiyi.qis.ui.widget.VcodeView;
import com.iqiyi.qis.utils.AnimUtils;
import com.iqiyi.qis.utils.RequestPermissionUtils;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;
import com.rendalio.lib.utils.UiUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;
import com.velreren.security.fingerprint.FingerPrintManager;
import com.velreren.security.fingerprint.action.Callback;

public class QISIdentityActivity extends BaseActivity {
	/** 用户信息 */
	private UserInfo mInfoUser = null;
	/** 倒计时类 */
	private TimeCount mTimerCount = null;
	/** 请求加载框 */
	private LoadingDialog mLoadingGetPhoneCode = null;
	/** 根基布局 */
	private View mLayoutBase = null;
	/** 提示 */
	private TextView mTvPrompt = null;
	/** 获取验证码按钮 */
	private Button mBtnSend;
	/** 绑定账号按钮 */
	private Button mBtnLogin;
	/** 验证码编辑框 */
	private ClearEditText mEtAuthcode;
	/** 电话号码 */
	private TextView mTvPhoneNum;
	/** 图形验证码 */
	private VcodeView mViewVcode;
	/** 菊花框 */
	private ProgressBar mProgressLoading;
	/** 是否正在请求验证码 */
	private boolean mWhetherRequestAuthcode = false;
	/** 是否在绑定帐号过程中 */
	private boolean mCancelBind = false;
	
	/**
	 * Request code for the READ_PHONE_STATE request; onRequestPermissionsResult reacts only to
	 * this exact value.
	 */
	private static final int REQUEST_CODE = 123;
	/** 请求权限列表 */
	private String[] mPermissions = new String[]{
			Manifest.permission.READ_PHONE_STATE
	};

	@Override
	public int getContentViewId() {
		return R.layout.form_identity;
	}

	@Override
	public void initData() {
		// Precondition: the launching intent must carry this parcelable, since setViewsValue and
		// both requests dereference mInfoUser without a null check.
		mInfoUser = getIntent().getParcelableExtra("UserInfo");
		// Runs 60000 ms with a tick every 1000 ms; onTick shows the whole seconds left and
		// onFinish re-enables the send button.
		mTimerCount = new TimeCount(60000, 1000);
		mLoadingGetPhoneCode = new LoadingDialog(this);
	}

	@Override
	public void initTitleBar() {
		getTitlebar().hide();
	}

	@Override
	public void findViews() {
		mLayoutBase = findViewById(R.id.rl_base);
		mTvPrompt = (TextView) findViewById(R.id.tv_prompt);
		mBtnSend = (Button) findViewById(R.id.btn_send_authcode);
		mBtnLogin = (Button) findViewById(R.id.btn_sign_in);
		mEtAuthcode = (ClearEditText) findViewById(R.id.et_authcode);
		mTvPhoneNum = (TextView) findViewById(R.id.tv_tel_num);
		mViewVcode = (com.iqiyi.qis.ui.widget.VcodeView) findViewById(R.id.vv_vcode);
		mProgressLoading = (ProgressBar) findViewById(R.id.loading);
	}

	@Override
	public void setViewsValue() {
		mTvPhoneNum.setText(StringUtils.getEncryptPhone(mInfoUser.getPhoneNum()));
		mBtnSend.setOnClickListener(this);
		mBtnLogin.setOnClickListener(this);
		// Read once and subtracted on every layout pass, so the navigation bar is not mistaken for
		// an open keyboard.
		final int navBarHeight = UiUtil.getNavigationBarHeight(this);
		mLayoutBase.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mLayoutBase.getWindowVisibleDisplayFrame(r);
				int screenHeight = mLayoutBase.getRootView().getHeight();

				// Root height minus the visible frame bottom and the navigation bar height
				// approximates the soft keyboard height. Over 30 px counts as open and lifts the
				// prompt to 50dp, otherwise 150dp. This runs on every layout pass; setting the
				// params lays out again, so they are set only when the margin changes.
				int keypadHeight = screenHeight - r.bottom - navBarHeight;
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvPrompt.getLayoutParams();
				int topMargin = params.topMargin;
				// Example: a root height of 1920 px, a visible bottom of 1080 and a navigation bar
				// of 0 give 840, which is over 30, so the margin becomes 50dp.
				if(keypadHeight > 30) {
					params.topMargin = FitDpUtil.dpToPx(50f, QISIdentityActivity.this);
				} else {
					params.topMargin = FitDpUtil.dpToPx(150f, QISIdentityActivity.this);
				}
				if (params.topMargin != topMargin) mTvPrompt.setLayoutParams(params);
			}
		});

		// 权限检测
		checkPermission();

		// 弹出软键盘
		UIUtils.showSoftInput(this, mEtAuthcode);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops pending ticks from writing to mBtnSend after the activity is destroyed.
		mTimerCount.cancel();
		super.onDestroy();
	}

	/**
	 * 请求验证码-安全升级
	 */
	private void requestAuthcodeSecure() {
		// Guards against a second request while one is in flight: a repeat tap only dismisses the
		// loading dialog that onClick just showed.
		if(mWhetherRequestAuthcode) {
			mLoadingGetPhoneCode.hideLoadingView();
			return;
		}
		mWhetherRequestAuthcode = true;
		// Sends the auth cookie, the verify request type, the phone number and whatever text is
		// currently in the captcha view.
		HttpActionHandler.requestAuthcodeSecure(this, mInfoUser.getAuthCookie(), QISConstants.VCODE_REQUEST_TYPE_VERIFY, mInfoUser.getPhoneNum(), mViewVcode.getText().toString(), new UIUtils.UIResponseCallback2<Boolean>() {
			@Override
			public void uiCallback(Context context, Boolean object) {
				mLoadingGetPhoneCode.hideLoadingView();
				mWhetherRequestAuthcode = false;
				// The button stays disabled until TimeCount.onFinish enables it again about 60
				// seconds later.
				mBtnSend.setEnabled(false);
				mTimerCount.start();
				// Once a code has been sent, the captcha is no longer needed on screen.
				if(mViewVcode.getVisibility() == View.VISIBLE) {
					goneView(mViewVcode);
				}
			}

			@Override
			public void uiCallbackError(Context context, String errorCode, String errorMsg) {
				mLoadingGetPhoneCode.hideLoadingView();
				mWhetherRequestAuthcode = false;
				// A failed attempt refreshes a visible captcha so the next try shows a new image;
				// errorCode must be non-null for the equals check below.
				if(mViewVcode.getVisibility() == View.VISIBLE) {
					mViewVcode.refreshVcode();
				}
				// 需要图形验证码
				if(errorCode.equals("P00107")) {
					showView(mViewVcode);
				}
				showToast(errorMsg);
			}
		});
	}

	/*
	 * 绑定帐号
     */
	private void bindAccount(String code) {
		View illegalTarget = null;
		mCancelBind = false;
		// An empty code shakes and focuses the field and returns before any request, so the
		// spinner is never toggled.
		if(TextUtils.isEmpty(code)) {
			AnimUtils.shakeEdit(QISIdentityActivity.this, mEtAuthcode);
			illegalTarget = mEtAuthcode;
			mCancelBind = true;
		}

		// 验证完成返回
		if(mCancelBind) {
			illegalTarget.requestFocus();
			return;
		} else {
			// From here mCancelBind is true while the bind request is pending; both callbacks
			// reset it to false.
			mCancelBind = true;
		}

		// 开始请求
		toggleLoading();
		// toggleLoading swaps the sign-in button for the spinner here, and each callback calls it
		// once more to swap back, so the calls must stay paired.
		HttpActionHandler.bindAccount(QISIdentityActivity.this, mInfoUser.getUid(), mInfoUser.getNickName(), mInfoUser.getAuthCookie(),
				code, 0, mInfoUser.getPhoneNum(), new UIUtils.UIResponseCallback2<BindInfo>() {

					@Override
					public void uiCallback(Context context, BindInfo info) {
						mCancelBind = false;
						toggleLoading();
						mEtAuthcode.setText("");
						// 绑定成功，保存用户信息
						QISApp.setUserInfo(mInfoUser);
						// The app-wide user is replaced by mInfoUser first, then given the token
						// and TOTP secret from the server reply, so the saves below read the new
						// values.
						QISApp.getUserInfo().setToken(info.getToken());
						QISApp.getUserInfo().setTotpSecret(info.getSecret());
						// 持久保存在本地
						UserInfoUtils.setUserUid(Long.toString(QISApp.getUserInfo().getUid()));
						// The uid is stored as its decimal string; the auth cookie, token and
						// gesture are stored as separate values.
						UserInfoUtils.setUserAuthcookie(QISApp.getUserInfo().getAuthCookie());
						UserInfoUtils.setUserToken(QISApp.getUserInfo().getToken());
						UserInfoUtils.setUserGesture(QISApp.getUserInfo().getGesture());
						// 保存用户信息
						Dao.userinfo.insertOrUpdate(QISApp.getUserInfo());
						// CLEAR_TASK with NEW_TASK empties the current task, so Back from home
						// cannot return to this verification screen; the "login" extra tells home
						// how it was started.
						Intent intent = new Intent(context, QISHomeActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("home_activity_start_type", "login");
						startActivity(intent);
					}

					@Override
					public void uiCallbackError(Context context, String errCode, String errMsg) {
						// On failure the code and message are logged, the button comes back and
						// the server message is shown; the user can retry.
						LogMgr.i("bindAccount error code: " + errCode + " msg: " + errMsg);
						mCancelBind = false;
						toggleLoading();
						showToast(errMsg);
					}
				});
	}

	/**
	 * 切换加载框与登录按钮
	 */
	private void toggleLoading() {
		// The choice rests only on the spinner's current visibility, so each call flips the state;
		// an unpaired call would leave the button hidden.
		if(mProgressLoading.getVisibility() == View.VISIBLE) {
			hideView(mProgressLoading);
			showView(mBtnLogin);
		} else {
			showView(mProgressLoading);
			hideView(mBtnLogin);
		}

	}

	/**
	 * 动态权限检查
	 */
	private void checkPermission() {
		try {
			// 首先检查权限是否被授权
			boolean isNeedRequestPermission = false;
			// Stops at the first permission that is not granted; one missing permission is enough
			// to request the whole list.
			for (String permission : mPermissions) {
				if (checkCallingOrSelfPermission(permission)
						!= PackageManager.PERMISSION_GRANTED) {
					isNeedRequestPermission = true;
					break;
				}
			}
			if (!isNeedRequestPermission) {
				// 运作到这里说明权限已受权
				return;
			}

			RequestPermissionUtils.request(QISIdentityActivity.this, mPermissions, REQUEST_CODE);
		} catch (Throwable e) {
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 动态申请权限结果回调处理
		if (requestCode == REQUEST_CODE) {
			// Only the first result is checked, which covers the single permission in
			// mPermissions; an empty result array shows no dialog.
			if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				PermissionConfirmDialog dialog = new PermissionConfirmDialog(this, new ICommonDialogCallback() {
					@Override
					public void onConfirm() {
						// The retry uses REQUEST_CODE+1, which the check above does not match, so
						// a second denial shows no further dialog.
						RequestPermissionUtils.request(QISIdentityActivity.this, mPermissions,
								REQUEST_CODE+1);
					}

					@Override
					public void onCancel() {
						return;
					}
				});
				dialog.show();
			}
		}
	}

	/**
	 * ****************************************管理** 验证码按钮定时器 **********
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the idle label and the 18dip text size that onTick shrank to 13dip.
			mBtnSend.setText("点击获取");
			mBtnSend.setEnabled(true);
			mBtnSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction: 42999 ms left shows "42s后重新发送".
			mBtnSend.setText(millisUntilFinished / 1000 + "s后重新发送");
			mBtnSend.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_send_authcode:	// 获取验证码-安全升级
				// The loading dialog is hidden later by requestAuthcodeSecure's callbacks or its
				// re-entry guard, or by onFailed below.
				mLoadingGetPhoneCode.showLoadingView();
				// The fingerprint is only logged here; requestAuthcodeSecure runs only after it
				// has been obtained.
				FingerPrintManager.getInstance().getCachedFingerPrintOrDoRequest(this, new Callback<String>() {
					@Override
					public void onSuccess(String fingerPrint) {
						LogMgr.i("fingerPrint: ~" + fingerPrint);
						requestAuthcodeSecure();
					}

					@Override
					public void onFailed(final String reason) {
						// The toast goes through runOnUiThread, so it is shown on the main thread
						// whatever thread runs this callback.
						QISIdentityActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showToast("请检查网络环境~");
							}
						});
						mLoadingGetPhoneCode.hideLoadingView();
					}
				});
				break;
			case R.id.btn_sign_in:			// 绑定帐号
				// The raw text is passed on; bindAccount itself rejects an empty code.
				bindAccount(mEtAuthcode.getText().toString());
				break;
		}
	}
}
