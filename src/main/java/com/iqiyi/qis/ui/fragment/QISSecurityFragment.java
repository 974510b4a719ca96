/*
 * Drives a security dashboard screen where a looping scan line plays while data loads, then a
 * result panel shows a perfect image, an issue count to optimize, or a no-network state.
 * setViewsValue starts the animation and requests the latest login info. Pull-to-refresh restarts
 * the animation and refetches user info and bind info, and those callbacks route into fetchData,
 * which picks between showNoNetworkResult and notifySecurityUI. The online count and recent city
 * pass through the login info in CacheMgr, which the callbacks write and refreshLoginInfo,
 * onResume and scan read. setViewsValue needs mAnimScan from initData and the views from findViews
 * to be set first.
 */
package com.iqiyi.qis.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.CacheMgr;
import com.iqiyi.qis.bean.LoginInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.QISCaptureActivity;
import com.iqiyi.qis.ui.activity.QISDeviceManageActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISLoginHistoryActivity;
import com.iqiyi.qis.ui.activity.QISSecDetailActivity;
import com.iqiyi.qis.ui.activity.QISSecNoticActivity;
import com.iqiyi.qis.ui.widget.pulltorefresh.IPullRefresh;
import com.iqiyi.qis.ui.widget.pulltorefresh.PullRefreshLayout;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.util.res.ResUtil;

public class QISSecurityFragment extends BaseFragment {

	private TextView mTvTitleBar;
	private Animation mAnimScan;
	private ImageView mIvTitlebarRight;
	private PullRefreshLayout mLayoutPullRefresh;
	private View mLayoutScanQiyiWatermark, mViewScanLine, mLayoutCurrOnline, mLayoutRecentLogin, mLayoutScanOuterRectangle;
	private TextView mTvScanProblemsNum, mTvScanProblemsGe, mTvScanResultTip, mTvOnlineNum, mTvRecentCity;
	/**
	 * Set only in notifySecurityUI from StringUtils.getOptimizedNum. It stays 0 until then and is
	 * sent to the detail screen when the scan panel is tapped.
	 */
	private int mNumOptimized;
	private TitlebarEx mTitleBar;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_security_new;
	}

	@Override
	public void initTitleBar() {
		mTitleBar = getTitlebar();
		// The returned view is kept so the title can later switch to the scanning text, the
		// network error text or the user name.
		mTvTitleBar = mTitleBar.addTextViewMidWithReturn(getUserName());
		mTitleBar.addImageViewLeft(R.mipmap.tool_title_left_scan, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String[] permissions = new String[1];
				permissions[0] = Manifest.permission.CAMERA;
				// The capture screen opens and the click is counted only when the permission check
				// returns false. When it returns true, this listener does nothing more.
				if (!ApplicationUtils.isPermissionOff(getActivity(), permissions, 100)) {
					StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "sec_scanqrcode");
					startActivity(QISCaptureActivity.class);
				}
			}
		});

		ViewGroup vGroup = (ViewGroup) mTitleBar.addImageViewRightWithReturn(R.mipmap.qis_sec_notic_ic, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "sec_notice");
				startActivity(QISSecNoticActivity.class);
				// Puts back the icon without the dot, clearing any unread marker set by
				// refreshUnReadDot.
				mIvTitlebarRight.setImageResource(R.mipmap.qis_sec_notic_ic);
			}
		});
		// The first child of the returned group is taken as the icon, and both this listener and
		// refreshUnReadDot rely on it.
		mIvTitlebarRight = (ImageView) vGroup.getChildAt(0);
	}

	private String getUserName() {
		String nickName = QISApp.getUserInfo().getNickName();
		// Falls back to the account when the nickname is null or empty.
		if (nickName != null && !TextUtils.isEmpty(nickName)) {
			return nickName;
		} else {
			return QISApp.getUserInfo().getAccount();
		}
	}

	@Override
	public void initData() {
		// Built once and reused by every startAnimation call in this class.
		mAnimScan = generateScanLineAnimation();
	}

	@Override
	public void findViews() {
		mLayoutPullRefresh = (PullRefreshLayout) findViewById(R.id.prl_pull_refresh);
		mLayoutScanQiyiWatermark = findViewById(R.id.layout_security_scan_qiyi_watermark);
		mTvScanProblemsNum = (TextView) findViewById(R.id.tv_security_scan_problems_num);
		mTvScanProblemsGe = (TextView) findViewById(R.id.tv_security_scan_problems_ge);
		mTvScanResultTip = (TextView) findViewById(R.id.tv_security_scan_result_tip);
		mViewScanLine = findViewById(R.id.main_security_scan_line);
		mTvOnlineNum = (TextView) findViewById(R.id.tv_security_scan_result_online_num);
		mTvRecentCity = (TextView) findViewById(R.id.tv_security_scan_result_recent_city);
		mLayoutCurrOnline = findViewById(R.id.layout_main_security_curr_online);
		mLayoutRecentLogin = findViewById(R.id.layout_main_security_recent_login);
		mLayoutScanOuterRectangle = findViewById(R.id.layout_main_security_scan_outer_rectangle);
	}

	@Override
	public void setViewsValue() {
		mLayoutPullRefresh.setOnRefreshListener(new IPullRefresh.OnRefreshListener() {
			@Override
			public void onRefresh(IPullRefresh refresh) {
				// The UI is reset before either request, so their callbacks always overwrite a
				// blank scanning state. The user info callback also stops the refresh spinner.
				resetScanAnim();
				fetchUserInfo();

				updateLoginInfo();
			}

			@Override
			public void onRefreshEnd() {
			}
		});
		mLayoutCurrOnline.setOnClickListener(this);
		mLayoutRecentLogin.setOnClickListener(this);
		mLayoutScanOuterRectangle.setOnClickListener(this);

		// Starts with the count hidden and every text blank until a result arrives.
		goneView(mTvScanProblemsNum);
		goneView(mTvScanProblemsGe);
		mTvScanResultTip.setText("");
		mTvRecentCity.setText("");
		mTvOnlineNum.setText("");

		// 启动扫描动画
		mViewScanLine.startAnimation(mAnimScan);
		// Fills the online count and city when the response comes back.
		requestLatestLoginInfo();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		StatisticAgent.pingbackSendShow(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "security");
	}

	@Override
	public void onResume() {
		super.onResume();

		// The helper reads and removes the flag, so a rescan runs once each time another part of
		// the app sets it.
		Boolean bool = ApplicationUtils.removeGloabalBoolean("refresh_sec_frag");
		if (bool) {
			scan();
		} else {
			LoginInfo loginInfo = CacheMgr.getLoginInfo();
			// The cached values are reapplied only when the scan line is hidden, meaning a result
			// is showing. If either value is null, the no-network result is forced.
			if (mViewScanLine.getVisibility() == View.GONE) {
				if (loginInfo.getLoginNum() != null && loginInfo.getLoginCity() != null) {
					mTvOnlineNum.setText(loginInfo.getLoginNum());
					mTvRecentCity.setText(loginInfo.getLoginCity());
				} else {
					fetchData(true);
				}
			}
		}
	}

	/**
	 * The title is refreshed before the null check, so it updates even before findViews has run.
	 * Only counts 0 to 3 change the panel. Any other value just removes the scan line and leaves
	 * the tip blank. For example, a count of 2 clears the watermark background, shows "2" with its
	 * unit and sets the optimize tip.
	 */
	public void notifySecurityUI() {
		refreshProfile();

		if (mViewScanLine == null) {
			return;
		}
		mViewScanLine.clearAnimation();
		goneView(mViewScanLine);
		mTvScanResultTip.setText("");

		mNumOptimized = StringUtils.getOptimizedNum();
		switch (mNumOptimized) {
		case 0:
			mLayoutScanQiyiWatermark.setBackgroundResource(R.mipmap.security_scan_result_perfect);
			mTvScanResultTip.setText(R.string.security_scan_result_perfect);
			break;
		case 1:
			mLayoutScanQiyiWatermark.setBackgroundColor(ResUtil.getColor(getActivity(), R.color.transparent));
			showView(mTvScanProblemsNum);
			showView(mTvScanProblemsGe);
			mTvScanProblemsNum.setText(Integer.toString(mNumOptimized));
			mTvScanResultTip.setText(R.string.security_problems_optimize);
			break;
		case 2:
			mLayoutScanQiyiWatermark.setBackgroundColor(ResLoader.getColor(R.color.transparent));
			showView(mTvScanProblemsNum);
			showView(mTvScanProblemsGe);
			mTvScanProblemsNum.setText(Integer.toString(mNumOptimized));
			mTvScanResultTip.setText(R.string.security_problems_optimize);
			break;
		case 3:
			mLayoutScanQiyiWatermark.setBackgroundColor(ResUtil.getColor(getActivity(), R.color.transparent));
			showView(mTvScanProblemsNum);
			showView(mTvScanProblemsGe);
			mTvScanProblemsNum.setText(Integer.toString(mNumOptimized));
			mTvScanResultTip.setText(R.string.security_problems_optimize);
			break;
		default:
			break;
		}
	}

	/**
	 * 取数据
	 */
	public void fetchData(boolean forceRefresh) {
		// The no-network result is shown when the helper returns true or when forceRefresh is set.
		// Otherwise the normal result is shown.
		boolean show = ApplicationUtils.showNoNetworkToast(getContext());

		if (show || forceRefresh) {
			if (mViewScanLine != null) {
				LogMgr.i("mViewScanLine != null");
				showNoNetworkResult();
			} else {
				// If the views are not found yet, one retry runs after 1000 ms.
				// showNoNetworkResult still returns silently if they are missing then.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						LogMgr.i("postDelayed run");
						showNoNetworkResult();
					}
				}, 1000);
			}
		} else {
			notifySecurityUI();
		}
	}

	private void showNoNetworkResult() {
		if (mViewScanLine == null) {
			return;
		}
		mViewScanLine.clearAnimation();
		goneView(mViewScanLine);
		mTvScanResultTip.setText(QISApp.getContext().getResources().getString(R.string.prompt_no_network));
		// The title switches to the error text, and it stays that way until refreshProfile or
		// resetScanAnim runs.
		mTvTitleBar.setText(QISApp.getContext().getResources().getString(R.string.prompt_network_err));
		mLayoutScanQiyiWatermark.setBackgroundResource(R.mipmap.qis_sec_scanning_result_err_ic);
		goneView(mTvScanProblemsNum);
		goneView(mTvScanProblemsGe);
	}

	/**
	 * Makes the last character 16 dip; true selects dip units. The string needs at least one
	 * character, because an empty one gives a start of -1 and setSpan throws
	 * IndexOutOfBoundsException.
	 */
	private SpannableString getSpannedString(String str) {
		SpannableString ss = new SpannableString(str);
		AbsoluteSizeSpan span = new AbsoluteSizeSpan(16, true);
		ss.setSpan(span, ss.length() - 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return ss;
	}

	private void refreshProfile() {
		String nickName = QISApp.getUserInfo().getNickName();
		if (mTvTitleBar != null) {
			if (!TextUtils.isEmpty(nickName)) {
				mTvTitleBar.setText(nickName);
			} else {
				mTvTitleBar.setText(QISApp.getUserInfo().getAccount());
			}
		}
	}

	/**
	 * 重新扫描
	 */
	public void scan() {
		resetScanAnim();
		// The animation runs for 2000 ms before notifySecurityUI replaces it and the cached login
		// values are shown. They are skipped if the cache holds null.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				notifySecurityUI();
				LoginInfo loginInfo = CacheMgr.getLoginInfo();
				if (loginInfo != null) {
					mTvOnlineNum.setText(loginInfo.getLoginNum());
					mTvRecentCity.setText(loginInfo.getLoginCity());
				}
			}
		}, 2000);
	}

	public void resetScanAnim() {
		// Has no null checks, so it may only run after initTitleBar, initData and findViews.
		mTvTitleBar.setText(QISApp.getContext().getResources().getString(R.string.prompt_sec_scanning));
		showView(mViewScanLine);
		mViewScanLine.startAnimation(mAnimScan);
		mLayoutScanQiyiWatermark.setBackgroundResource(R.mipmap.main_security_scan_qiyi_watermark);
		mTvScanResultTip.setText("");
		goneView(mTvScanProblemsGe);
		goneView(mTvScanProblemsNum);
		mTvOnlineNum.setText("");
		mTvRecentCity.setText("");
	}

	public void refreshLoginInfo() {
		// Returns when the views are not found yet. Values are written only when both the city and
		// the count are non-null, so a partial response leaves the old text.
		if (mTvRecentCity == null || mTvOnlineNum == null) {
			return;
		}
		LoginInfo loginInfo = CacheMgr.getLoginInfo();
		if (loginInfo.getLoginCity() != null && loginInfo.getLoginNum() != null) {
			mTvRecentCity.setText(loginInfo.getLoginCity());
			mTvOnlineNum.setText(loginInfo.getLoginNum());
		}
	}

	private void requestLatestLoginInfo() {
		HttpActionHandler.requestLatestLoginInfo(getActivity(), new UIUtils.UIResponseCallback2<LoginInfo>() {
			@Override
			public void uiCallback(Context context, LoginInfo result) {
				// On success, the result is cached for onResume, scan and onClick, then shown.
				LogMgr.i("online num: " + result.getLoginNum());
				LogMgr.i("recent login: " + result.getLoginCity());
				CacheMgr.setLoginInfo(result);
				refreshLoginInfo();
			}

			@Override
			public void uiCallbackError(Context context, String errorCode, String msg) {
				LogMgr.i("requestLatestLoginInfo failed: " + msg);
				// On failure, empty strings are cached so later null checks pass and show blanks.
				// fetchData(true) then forces the no-network result.
				LoginInfo loginInfo = new LoginInfo();
				loginInfo.setLoginCity("");
				loginInfo.setLoginNum("");
				CacheMgr.setLoginInfo(loginInfo);
				refreshLoginInfo();
				fetchData(true);
			}
		});
	}

	/**
	 * 生成扫描线动画
	 */
	private Animation generateScanLineAnimation() {
		// X stays fixed while Y moves from -0.4 to 0.4 of the parent's height. Each pass takes
		// 1500 ms and reverses forever, so one full down-and-up cycle takes 3000 ms. Only
		// clearAnimation stops it.
		Animation animScan = new TranslateAnimation(Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f, Animation.RELATIVE_TO_PARENT, -0.4f, Animation.RELATIVE_TO_PARENT, 0.4f);
		animScan.setDuration(1500);
		animScan.setRepeatCount(Animation.INFINITE);
		animScan.setRepeatMode(Animation.REVERSE);
		animScan.setInterpolator(new LinearInterpolator()); // 设置插入器,匀速或者加速度等
		return animScan;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// The first two cases count the click and pass the cached count or city as an extra. The
		// scan panel passes mNumOptimized without a count event.
		switch (v.getId()) {
		case R.id.layout_main_security_curr_online:
			StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "sec_onlinedevice");
			intent = new Intent(getActivity(), QISDeviceManageActivity.class);
			intent.putExtra("currentLogin", CacheMgr.getLoginInfo().getLoginNum());
			getActivity().startActivity(intent);
			break;
		case R.id.layout_main_security_recent_login:
			StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "sec_entrylog");
			intent = new Intent(getActivity(), QISLoginHistoryActivity.class);
			intent.putExtra("recentlyLogin", CacheMgr.getLoginInfo().getLoginCity());
			getActivity().startActivity(intent);
			break;
		case R.id.layout_main_security_scan_outer_rectangle:
			intent = new Intent(getActivity(), QISSecDetailActivity.class);
			intent.putExtra("optimized_num", mNumOptimized);
			startActivity(intent);
			break;
		}
	}

	public void refreshUnReadDot(boolean bool) {
		LogMgr.i("onUnreadDotChanged", "start onMessage onUnreadDotChanged");
		if (mIvTitlebarRight == null) {
			return;
		}
		// True shows the dotted icon and false the plain one.
		mIvTitlebarRight.setImageResource(bool ? R.mipmap.qis_sec_notic_ic_dot : R.mipmap.qis_sec_notic_ic);
		LogMgr.i("onUnreadDotChanged", "end onMessage onUnreadDotChanged");
	}

	private void fetchUserInfo() {
		HttpActionHandler.requestUserInfo(getActivity(), new UIUtils.UIResponseCallback2<Boolean>() {
			@Override
			public void uiCallback(Context context, Boolean isLoginInfoValid) {
				LogMgr.i("requestUserInfo success");
				mLayoutPullRefresh.setRefreshing(false);
				// A valid login takes the normal path, though fetchData(false) can still show no
				// network if the helper returns true. An invalid login forces the no-network
				// result.
				if (isLoginInfoValid) {
					fetchData(false);
				} else {
					fetchData(true);
				}
			}

			@Override
			public void uiCallbackError(Context context, String errorCode, String msg) {
				LogMgr.i("requestUserInfo failed msg: " + msg);
				// The spinner stops on both paths, and an error is treated like a valid login.
				mLayoutPullRefresh.setRefreshing(false);
				fetchData(false);
			}
		});
	}

	private void updateLoginInfo() {
		// The latest stored notice send time for this user goes with the bind request. The
		// response's notice flag then drives the unread dot.
		Long maxSendTime = Dao.noticinfo.getMaxSendTime(QISApp.getUserInfo().getUid());
		HttpActionHandler.requesBindInfo(getActivity(), maxSendTime, new UIUtils.UIResponseCallback2<LoginInfo>() {
			@Override
			public void uiCallback(Context context, LoginInfo loginInfo) {
				// When bound, the response is cached and shown, the unread dot is updated and the
				// gesture settings are synced. A gesture is stored and shown only when the config
				// exists and has one. Otherwise it is cleared and hidden.
				if (loginInfo != null && loginInfo.isHasBind()) {
					CacheMgr.setLoginInfo(loginInfo);
					refreshLoginInfo();
					refreshUnReadDot(loginInfo.isHasNotic());
					if (loginInfo.getConfigInfo() != null && loginInfo.getConfigInfo().isHasGesture()) {
						QISApp.getUserInfo().setGesture(loginInfo.getConfigInfo().getGesture());
						UserInfoUtils.setUserGesture(loginInfo.getConfigInfo().getGesture());
						UserInfoUtils.setUserShowGesture(true);
					} else {
						UserInfoUtils.setUserGesture("");
						UserInfoUtils.setUserShowGesture(false);
					}
					QISApp.getUserInfo().setLastBindTime(loginInfo.getLastBindTime());
				} else {
					LogMgr.i("requesBindInfo success info: " + loginInfo);
					if (loginInfo != null) {
						LogMgr.i("requesBindInfo success info has bind: " + loginInfo.isHasBind());
					}
					// A null or unbound response clears the stored user data, opens the login
					// screen and finishes the host activity.
					UserInfoUtils.clear();
					startActivity(QISLoginActivity.class);
					getActivity().finish();
				}
			}

			@Override
			public void uiCallbackError(Context context, String errorCode, String msg) {
				LogMgr.i("requesBindInfo failed msg: " + msg);
				// The two listed codes leave the session as it is. Any other error removes the
				// stored user row and logs out the same way as an unbound response.
				if (errorCode.equalsIgnoreCase("NETWORK001") || errorCode.equalsIgnoreCase("ERROR001"))
					return;
				Dao.userinfo.remove(QISApp.getUserInfo().getUid());
				UserInfoUtils.clear();
				startActivity(QISLoginActivity.class);
				getActivity().finish();
			}
		});
	}

}
