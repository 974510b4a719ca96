/*
 * Runs the app update check. checkUpdateInfo skips the server call unless forced or 24 hours have
 * passed since the stored update time. On a reply it broadcasts the remote and local version data
 * to receivers inside this package, and on failure it shows the error as a toast. generalUpdate
 * starts the update service with download details, and the version helpers read the installed
 * package info.
 */
package com.iqiyi.qis.manager;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.VersionInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.service.QISVersionUpdateService;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

public class VersionController {

	public static final String BROADCASTACTION_CHECK_VERSION = "com.iqiyi.sec.versionupdate";
	public static final String BROADCASTACTION_DOWNLOAD_NEW_VERSION_FAIL = "com.iqiyi.sec.versionupdate.fail";
	public static final String BROADCASTACTION_DOWNLOAD_NEW_VERSION_SUCCESS = "com.iqiyi.sec.versionupdate.success";

	private static final String LATEST_VERSION_URL = "http://updates.example/apis/public/androidsecapp/latest";
	private static final int mMillionSecond = 1000;
	private static final int mMinute = 60;
	private static final int mHour = 60;
	private static final int mDay = 24;

	/**
	 * Being static synchronized serializes only the throttle check and the request start. The
	 * callback runs later, outside the lock.
	 */
	public synchronized static void checkUpdateInfo(final Context context, final boolean forceCheck) {
		if (!needUpdate() && !forceCheck) {
			return;
		}
		
		HttpActionHandler.versionCheck(context, new UIUtils.UIResponseCallback2<VersionInfo>() {
			
			@Override
			public void uiCallback(Context con, VersionInfo info) {
				if(info != null){
					try {
						int remoteVerCode = info.getVersion();
						int localVerCode = VersionController.getVersionCode(con);
						Intent intent = new Intent();
						intent.setAction(VersionController.BROADCASTACTION_CHECK_VERSION);
						intent.setPackage(con.getPackageName());
						intent.putExtra("remoteVerCode", remoteVerCode);
						// The extra named remoteVersionName carries info.getMinFalconVersion().
						intent.putExtra("remoteVersionName", info.getMinFalconVersion());
						intent.putExtra("localVerCode", localVerCode);
						intent.putExtra("localVerName", VersionController.getVersionName());
						intent.putExtra("downloadUrl", info.getDownloadUrl());
						intent.putExtra("forceUpdate", info.isForceUpdate());
						// forceCheck is passed through so receivers can tell a user-forced check
						// from a periodic one.
						intent.putExtra("forceCheck", forceCheck);
						con.sendBroadcast(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void uiCallbackError(Context context, String errorCode,
					String errorMessage) {
				Toast.makeText(QISApp.getContext(), errorMessage, Toast.LENGTH_SHORT).show();
			}
			
		});
	}

	// 获取版本号 --> versionCode
	public static int getVersionCode(Context context) throws Exception {
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
		return packInfo.versionCode;
	}

	// 获取版本号名称 --> versionName
	public static String getVersionName() {
		// Returns an empty string when the package lookup fails.
		String verName = "";
		try {
			verName = QISApp.ct().getPackageManager().getPackageInfo(QISApp.ct().getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogMgr.e("getVersionName error: " + e.toString());
		}
		return verName;
	}

	public static void generalUpdate(Context context, String downloadUrl, String remoteVerName, String localVerName, boolean forceUpdate, boolean forceCheck) {
		Intent intent = new Intent(context, QISVersionUpdateService.class);
		intent.putExtra("downloadUrl", downloadUrl);
		intent.putExtra("latestVersion", remoteVerName);
		intent.putExtra("localVersion", localVerName);
		intent.putExtra("forceUpdate", forceUpdate);
		// forceCheck is sent to the service under the key installAfterDownload.
		intent.putExtra("installAfterDownload", forceCheck);
		context.startService(intent);

	}

	private static boolean needUpdate() {
		long lastUpdateDate = UserInfoUtils.getUpdateTime();
		// A stored value of -1 means there is no previous update time, so a check is due.
		if (lastUpdateDate == -1) {
			return true;
		}
		long date = NtpUtils.getNtpTime();

		// Integer division turns the millisecond gap into whole hours and truncates. A 90,000,000
		// ms gap gives 25 hours, so a check is due. A gap of 23 hours 59 minutes counts as 23
		// hours, so no check is due.
		long timeSpan = (date - lastUpdateDate) / mMillionSecond / mMinute / mHour;

		// needUpdate only reads the stored time and never writes it.
		if (timeSpan >= mDay) {
			return true;
		}
		
		return false;
	}

}
