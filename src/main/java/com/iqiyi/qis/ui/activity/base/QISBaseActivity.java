/*
 * Base for the app's screens. It registers each instance with QISApp and records in static state
 * when the app leaves the foreground. On resume after more than five minutes in the background,
 * with gesture lock on and a gesture stored, it opens the gesture check screen. An UpdateReceiver
 * is registered in onStart and unregistered in onStop, so only visible screens get the update and
 * account broadcasts. The dialog helpers for update prompts and upgrade progress are
 * package-visible for that receiver and the dialog listeners.
 */
package com.iqiyi.qis.ui.activity.base;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.core.content.ContextCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.ui.activity.QISGestureVerifyActivity;
import com.iqiyi.qis.ui.dialog.ConfirmDialog;
import com.iqiyi.qis.ui.dialog.UpdateDialog;
import com.iqiyi.qis.utils.UserInfoUtils;

import java.io.File;
import java.util.List;

public class QISBaseActivity extends FragmentActivity {

    /**
     * Static, so it is shared by every screen; it starts true, so no lock check runs before the
     * first trip to the background.
     */
    private static boolean inForeground = true;
    /**
     * Stays null until the app first goes to the background; onResume reads it only after
     * inForeground has been cleared in the same step, so it is set by then.
     */
    private static Long lastBackgroundTime;
    private UpdateDialog upgradeDialog;

    private UpdateReceiver updateReceiver = null;
    /**
     * Protected so subclasses can read or replace the default download location.
     */
    protected String updateUrl = "http://download.example/q8";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QISApp.addActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // When stops come from moving between the app's own screens, the process is still
        // foreground, so only leaving the app records the time.
        if (!isAppInForeground()) {
            inForeground = false;
            lastBackgroundTime = SystemClock.elapsedRealtime();
        }

        // Pairs with registration in onStart.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Closes any upgrade dialog so its window does not outlive the activity.
        dismissUpgradingDialog();
        QISApp.removeActivity(this);
        super.onDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The lock check needs a recorded background stay, gesture display turned on, and a stored
        // gesture. The flag is reset even for short absences, so the check runs once per return.
        if (!inForeground && UserInfoUtils.getUserShowGesture() && !TextUtils.isEmpty(UserInfoUtils.getUserGesture())) {
            inForeground = true;
            long lastBackgroundInterval = SystemClock.elapsedRealtime() - lastBackgroundTime;
            // 1000 * 300 ms is five minutes; for example, returning after 200 s opens nothing,
            // while returning after 400 s opens the gesture screen.
            if (lastBackgroundInterval > 1000 * 300) {
                Intent intent = new Intent(QISBaseActivity.this, QISGestureVerifyActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses an existing gesture screen instead of stacking
                // a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Tells the gesture screen it was opened by a return to the foreground.
                intent.putExtra("PARAM_FROM", "back_to_foreground");
                startActivity(intent);
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registered again on every start, creating a new receiver each time.
        registerUpdateReceiver();
    }

    /**
     * is app in foreground
     */
    public boolean isAppInForeground() {
        ActivityManager activityManager =
                (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        // A null process list counts as not in the foreground.
        if (appProcesses == null) {
            return false;
        }
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * register broadcast receiver
     */
    private void registerUpdateReceiver() {
        updateReceiver = new UpdateReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iqiyi.sec.onekeyconfirm");
        intentFilter.addAction("com.iqiyi.sec.versionupdate");
        intentFilter.addAction("com.iqiyi.sec.versionupdate.success");
        intentFilter.addAction("com.iqiyi.sec.versionupdate.fail");
        intentFilter.addAction("com.iqiyi.sec.bindonotherdevice");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within the app.
        ContextCompat.registerReceiver(this, updateReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * ask the user whether to update to the latest version
     */
    void showUpdateDialog(final int latestVersionCode, final int currentVersionCode,
                                  final String latestVersionName) {

        String title = "";
        // The message shows the two version codes; the version name goes only to the listener.
        String msg =
                "最新版本：v" + latestVersionCode + "，当前版本：v" + currentVersionCode + "，是否需要更新？";
        String buttons[] = {"稍后提示", "立即更新"};
        // Cancelable, so the user can dismiss the prompt without choosing.
        ConfirmDialog.show(this, title, msg, buttons, true,
                new UpdateConfirmListener(this, latestVersionName, latestVersionCode, currentVersionCode));
    }

    /**
     * show new version dialog that cannot be cancelled
     */
    final void showNewVersionDialog(int version, int message, final String latestVersionName) {
        String title = "";
        String msg = "发现新版本" + version + "！";
        String buttons[] = {"立即退出", "立即更新"};
        // Not cancelable, so the user has to choose between exiting and updating.
        ConfirmDialog.show(this, title, msg, buttons, false,
                new NewVersionListener(this, latestVersionName, version, message));
    }

    /**
     * show latest dialog
     */
    void showLatestVersionDialog() {
        String title = "";
        String msg = "已是最新版本！";
        String buttons[] = {"确定"};
        // Cancelable dialog with a single button, used when no newer version exists.
        ConfirmDialog
                .show(this, title, msg, buttons, true, new LatestVersionListener(this));
    }

    /**
     * check whether the apk of the given version has already been downloaded.
     */
    boolean isApkDownloaded(String version) {
        // Creates the qis directory on external storage if it is missing, before checking for the
        // file.
        File dir = new File("/sdcard/qis/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        // The file name is built from the version; for example "2.1" gives qisandroid_2.1.apk in
        // that directory.
        String file = String.format("/sdcard/qis/qisandroid_%s.apk", version);
        File apkFile = new File(file);
        return apkFile.exists();
    }

    /**
     * show upgrading dialog
     */
    void showUpgradingDialog() {
        // Closes any previous dialog first, so only one upgrade dialog is showing.
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
        upgradeDialog = new UpdateDialog(this, "升级中，请稍候");
        // Not cancelable, so it stays until dismissUpgradingDialog is called.
        upgradeDialog.setCancelable(false);
        upgradeDialog.show();
    }

    /**
     * dismiss dialog
     */
    void dismissUpgradingDialog() {
        // Does nothing when no upgrade dialog was ever shown, as in onDestroy.
        if (upgradeDialog != null) {
            upgradeDialog.dismiss();
        }
    }
}
