/*
 * Common base for the app's screens: it registers each activity with QISApp while alive, listens
 * for in-app broadcasts while started, and asks for the gesture lock again after a long stay in
 * the background. The receiver is registered in onStart and unregistered in onStop, so one-key
 * confirm requests, version-update results and device-rebind notices reach only started
 * activities. Update broadcasts lead to the general or forced update dialog, which can call
 * VersionController.generalUpdate and show a blocking progress dialog until a success or fail
 * broadcast dismisses it. The static sIsActive and sTimeStamp are shared by every subclass and
 * link one activity's onStop to another's onResume.
 */
package com.iqiyi.qis.ui.activity.base;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.manager.VersionController;
import com.iqiyi.qis.ui.activity.QISGestureVerifyActivity;
import com.iqiyi.qis.ui.activity.QISOneKeyConfirmActivity;
import com.iqiyi.qis.ui.dialog.ConfirmDialog;
import com.iqiyi.qis.ui.dialog.UpdateDialog;
import com.iqiyi.qis.ui.service.QISVersionUpdateService;
import com.iqiyi.qis.utils.QRCodeUtils;
import com.iqiyi.qis.utils.UserInfoUtils;
import com.rendalio.lib.AppEx;
import com.rendalio.lib.ex.FragmentActivityEx;
import com.rendalio.lib.utils.FileUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;

import java.io.File;
import java.util.List;

public abstract class BaseActivity extends FragmentActivityEx implements View.OnClickListener {
    /**
     * Created lazily in registerReceiver and kept for the activity's lifetime, so each onStart
     * registers the same instance again.
     */
    private BroadcastOneKeyConfirm mReceiverOneKeyConfirm;
    private IntentFilter mFilterIntent;

    /**
     * Static, so shared by all BaseActivity instances: false from an onStop that finds the app out
     * of the foreground until the next onResume that checks the gesture.
     */
    private static boolean sIsActive = true;
    /**
     * elapsedRealtime when the app was last seen leaving the foreground; read only while sIsActive
     * is false, which happens only after onStop has set both.
     */
    private static Long sTimeStamp;

    private UpdateDialog mDialogUpdate;
    /**
     * Replaced with the downloadUrl of a versionupdate.success broadcast, which the QR-code thread
     * then encodes.
     */
    protected String mUrlUpdate = "http://download.example/app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers in QISApp's activity list; paired with removeActivity in onDestroy.
        QISApp.addActivity(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listening starts here and stops in onStop, so only a started activity reacts to the
        // app's broadcasts.
        registerReceiver();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Ask for the gesture again after the app has been in the background for more than 5 minutes
        if (!sIsActive && UserInfoUtils.getUserShowGesture() && !TextUtils.isEmpty(UserInfoUtils.getUserGesture())) {
            // The flag is reset whether or not the limit was passed, so a short absence is
            // forgiven and not added to a later one; the whole check runs only when the gesture
            // lock is enabled and a gesture is stored.
            sIsActive = true;
            // Example: leaving at 1,000,000 ms and resuming at 1,400,000 ms gives 400,000 ms, over
            // the limit, so verification starts; elapsedRealtime keeps counting during deep sleep,
            // so device sleep counts as time away.
            if (SystemClock.elapsedRealtime() - sTimeStamp > 300000L) {
                Intent intent = new Intent(this, QISGestureVerifyActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses a verify screen already in the task and drops
                // the activities above it instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("PARAM_FROM", "back_to_foreground");
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Only a stop that leaves no app process in the foreground marks the app inactive; moving
        // between the app's own activities does not.
        if (!isAppOnForeground()) {
            sIsActive = false;
            sTimeStamp = SystemClock.elapsedRealtime();
        }

        if (mReceiverOneKeyConfirm != null)
            unregisterReceiver(mReceiverOneKeyConfirm);
    }

    @Override
    protected void onDestroy() {
        // Dismissed before teardown so the progress dialog is not left attached to a destroyed
        // window.
        dismissUpdateDialog();
        QISApp.removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Handles the five actions added to mFilterIntent; each branch reads its extras with 0 or
     * false defaults, so a missing version code counts as 0.
     */
    private class BroadcastOneKeyConfirm extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A one-key confirm request opens the confirm screen, passing the broadcast's
            // Parcelable "object" extra through.
            if (intent.getAction() == "com.iqiyi.sec.onekeyconfirm") {
                Intent it = new Intent(BaseActivity.this, QISOneKeyConfirmActivity.class);
                it.putExtra("object", (Parcelable) intent.getParcelableExtra("object"));
                startActivity(it);
            } else if (intent.getAction() == "com.iqiyi.sec.versionupdate") {
                int remoteVerCode = intent.getIntExtra("remoteVerCode", 0);
                int localVerCode = intent.getIntExtra("localVerCode", 0);
                String downloadUrl = intent.getStringExtra("downloadUrl");
                boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false);
                boolean forceCheck = intent.getBooleanExtra("forceCheck", false);
                if (forceCheck) {// 手动检查更新
                    // For a manual check the user always gets an answer: an up-to-date message
                    // plus clearing the update folder, or one of the two update dialogs.
                    if (remoteVerCode <= localVerCode) {
                        ConfirmDialog.show(BaseActivity.this, "", "已是最新版本！", new String[]{"确定"}, true,
                                null);
                        //删除update文件夹
                        FileUtil.delOnlyFolderContained(getFilesDir() + File.separator + QISVersionUpdateService.sSaveDir);
                    } else {
                        if (!forceUpdate) {
                            showGengralVersionUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
                        } else {
                            LogMgr.i(" forceCheck showForceVersionUpdateDialog");
                            showForceVersionUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
                        }
                    }
                } else {// 自动检查更新
                    // Automatic checks stay silent when up to date; a newer version whose APK is
                    // already downloaded prompts at once, otherwise
                    // VersionController.generalUpdate is called without showing any dialog.
                    if (remoteVerCode > localVerCode) {
                        if (isDownloadApkExist(String.valueOf(remoteVerCode))) {
                            if (!forceUpdate) {
                                showGengralVersionUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
                            } else {
                                LogMgr.i(" not forceCheck showForceVersionUpdateDialog");
                                showForceVersionUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
                            }
                        } else {//没有已下载的apk
                            VersionController.generalUpdate(context, downloadUrl, String.valueOf(remoteVerCode),
                                    String.valueOf(localVerCode), forceUpdate, false);
                        }
                    } else {
                        //删除update文件夹
                        FileUtil.delOnlyFolderContained(getFilesDir() + File.separator + QISVersionUpdateService.sSaveDir);
                    }
                }
            } else if (intent.getAction() == "com.iqiyi.sec.versionupdate.success") {
                // Any open progress dialog is closed before the result dialog is shown.
                dismissUpdateDialog();
                final int remoteVerCode = intent.getIntExtra("remoteVerCode", 0);
                final int localVerCode = intent.getIntExtra("localVerCode", 0);
                final String downloadUrl = intent.getStringExtra("downloadUrl");
                mUrlUpdate = downloadUrl;
                final String mQrcodeFile = BaseActivity.this.getFilesDir() + File.separator + "qr.jpg";
                // 生成二维码图片
                new Thread() {
                    @Override
                    public void run() {
                        // Runs off the main thread and reads the mUrlUpdate field set just above;
                        // the image is 256 dp square, converted to pixels for this screen, drawn
                        // with the app logo bitmap and written to qr.jpg in the files dir.
                        QRCodeUtils.createQRImage(mUrlUpdate, FitDpUtil.dpToPx(256.0F, BaseActivity.this),
                                FitDpUtil.dpToPx(256.0F, BaseActivity.this), BitmapFactory.decodeResource(getResources(),
                                        R.mipmap.qis_logo), mQrcodeFile);
                    }
                }.start();

                final boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false);
                if (!forceUpdate) {
                    showGengralVersionUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
                } else {
                    showForceVersionUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
                }
            } else if (intent.getAction() == "com.iqiyi.sec.versionupdate.fail") {
                // A failed download still shows the same dialog, so the user can start the update
                // again.
                dismissUpdateDialog();
                int remoteVerCode = intent.getIntExtra("remoteVerCode", 0);
                int localVerCode = intent.getIntExtra("localVerCode", 0);
                String downloadUrl = intent.getStringExtra("downloadUrl");
                boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false);
                if (!forceUpdate) {
                    showGengralVersionUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
                } else {
                    showForceVersionUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
                }
            } else if (intent.getAction() == "com.iqiyi.sec.bindonotherdevice") {
                // Reports binding on another device through the invalid-auth-cookie handler with
                // code A00005.
                HttpActionHandler.checkInvalidAuthcookie(BaseActivity.this, "A00005");
            }
        }
    }

    /**
     * Exceptions from registration are swallowed, so a failure leaves the activity without
     * broadcasts instead of crashing.
     */
    private void registerReceiver() {
        try {
            if (mReceiverOneKeyConfirm == null) {
                mReceiverOneKeyConfirm = new BroadcastOneKeyConfirm();
            }

            if (mFilterIntent == null) {
                mFilterIntent = new IntentFilter();
                mFilterIntent.addAction("com.iqiyi.sec.onekeyconfirm");
                mFilterIntent.addAction("com.iqiyi.sec.versionupdate");
                mFilterIntent.addAction("com.iqiyi.sec.versionupdate.success");
                mFilterIntent.addAction("com.iqiyi.sec.versionupdate.fail");
                mFilterIntent.addAction("com.iqiyi.sec.bindonotherdevice");
            }

            // RECEIVER_NOT_EXPORTED, available from Android 13, keeps other apps from delivering
            // these actions to the receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mReceiverOneKeyConfirm, mFilterIntent, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiverOneKeyConfirm, mFilterIntent);
            }
        } catch (Exception e) {
        }
    }

    //一般升级信息对话
    private void showGengralVersionUpdateDialog(int remoteVerCode, int localVerCode, final String downloadUrl) {
        // Copied into finals for the listener; choosing later saves the current NTP time with
        // setUpdateTime, choosing update starts generalUpdate with forceUpdate false and shows the
        // blocking progress dialog.
        final int remote = remoteVerCode;
        final int locate = localVerCode;
        String message = "最新版本：v" + generateVerNameByCode(remoteVerCode) + "，当前版本：v"
                + generateVerNameByCode(localVerCode) + "，是否需要更新？";
        ConfirmDialog.show(this, "", message, new String[]{"稍后提示", "立即更新"}, true,
                new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onClick(Context context, int which) {
                        switch (which) {
                            case 0:
                                Long satrTime = NtpUtils.getNtpTime();
                                UserInfoUtils.setUpdateTime(satrTime);
                                break;
                            case 1:
                                VersionController.generalUpdate(context, downloadUrl, String.valueOf(remote),
                                        String.valueOf(locate), false, true);
                                showUpdateDialog();
                                break;
                        }
                    }
                });
    }

    //强制升级信息对话框
    private void showForceVersionUpdateDialog(int remoteVerCode, int localVerCode, final String downloadUrl) {
        final int remote = remoteVerCode;
        final int locate = localVerCode;
        // Unlike the general dialog, the message shows only the new version, the choices are
        // exiting the whole app or updating, and the update call passes true for forceUpdate.
        String messageF = "发现新版本" + generateVerNameByCode(remoteVerCode) + "！";
        ConfirmDialog.show(this, "", messageF, new String[]{"立即退出", "立即更新"}, false,
                new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onClick(Context context, int which) {
                        switch (which) {
                            case 0:
                                QISApp.exit();
                                break;
                            case 1:
                                VersionController.generalUpdate(context, downloadUrl, String.valueOf(remote),
                                        String.valueOf(locate), true, true);
                                showUpdateDialog();
                                break;
                        }
                    }
                });
    }

    //查看update目录中是否存在已下载好的apk
    private boolean isDownloadApkExist(String version) {
        // Creates the save folder as a side effect when it is missing.
        File fileDir = new File(getFilesDir(), QISVersionUpdateService.sSaveDir);
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        // sPathApkDownload is used as a String.format pattern with the version code text as its
        // argument, giving the expected APK path under the files dir.
        String format = getFilesDir() + File.separator + QISVersionUpdateService.sPathApkDownload;
        String apkName = String.format(format, version);
        File file = new File(apkName);
        if (file.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reuses one non-cancelable dialog until dismissUpdateDialog clears it, so repeated update
     * taps do not stack dialogs.
     */
    private void showUpdateDialog() {
        if (mDialogUpdate == null) {
            String message = "升级中，请稍候";
            mDialogUpdate = new UpdateDialog(this, message);
            mDialogUpdate.setCancelable(false);
        }
        mDialogUpdate.show();
    }

    private void dismissUpdateDialog() {
        if (mDialogUpdate != null) {
            mDialogUpdate.dismiss();
            // Cleared so the next showUpdateDialog builds a fresh dialog.
            mDialogUpdate = null;
        }
    }

    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        // A null process list is treated as being in the background.
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        // True only for a process named like the package with IMPORTANCE_FOREGROUND; any lower
        // importance counts as background.
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) && appProcess.importance ==
                    ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    // Turns a version code such as 123 into "1.2.3"
    private String generateVerNameByCode(int code) {
        try {
            StringBuffer mVerName = new StringBuffer();
            if (code >= 0 && code < 10) {
                return String.valueOf(code);
            }
            // Digits are taken from the right and prepended with a dot: 123 builds .3, then .2.3,
            // then .1.2.3, and substring(1) drops the leading dot.
            while (code > 0) {
                int charCode = code % 10;
                mVerName.insert(0, "." + charCode);
                code = code / 10;
            }
            // For a negative code the loop never runs, substring(1) on the empty buffer throws,
            // and the catch returns the installed version from StringUtils.
            return mVerName.toString().substring(1);
        } catch (Exception e) {
            return StringUtils.getVersion(this);
        }
    }

    protected void showToastCenter(String message) {
        // Uses the application context from AppEx.ct() and centers the toast on screen.
        Toast toast = Toast.makeText(AppEx.ct(), message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    protected void showToastCenter(int resId) {
        Toast toast = Toast.makeText(AppEx.ct(), resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected boolean useDefaultActSwitchAnim() {
        return true;
    }

    @Override
    public boolean useAutoFit() {
        return true;
    }
}
