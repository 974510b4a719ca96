/*
 * Downloads and installs a newer APK whose URL and versions arrive as start-intent extras. If a
 * file for that version is already stored under the app's files folder, that file is installed at
 * once; otherwise it is fetched with AsyncHttpClient. A cached or downloaded file is kept only if
 * its signing certificates equal those of the running app, and is deleted otherwise. Results go
 * out as broadcasts with a success or fail action, carrying the force flag, the URL and both
 * version codes. Installing hands the file to the system installer through an ACTION_VIEW intent.
 */
package com.iqiyi.qis.ui.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.content.FileProvider;

import com.iqiyi.qis.log.LogMgr;
import com.rendalio.lib.utils.FileUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.Arrays;

public class QISVersionUpdateService extends Service {
    /** The update folder, under the app's files folder (getFilesDir()). */
    public static final String sSaveDir = "update/";
    /**
     * %s is the latest version, e.g. "120" gives update/qisandroid_120.apk, under the app's files
     * folder.
     */
    public static final String sPathApkDownload = sSaveDir + "qisandroid_%s.apk";
    private File mApkNeedUpdate = null;
    private static final float SIZE_KB = 1024 * 1024;
    private static final float SIZE_BT = 1024;
    private static final float SIZE_MB = 1024 * 1024 * 1024;

    //通知栏
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    //通知栏跳转Intent
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;

    private String mUrl = "";
    private String mLatestVersion = "";
    private String mLocalVersion = "";
    private boolean mIsApkAlready = false;
    private boolean mForceUpdate = false;
    private boolean mInstallAfterDownload = false;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent leaves every field unchanged and starts nothing.
        if (intent != null) {
            mUrl = intent.getStringExtra("downloadUrl");
            mLatestVersion = intent.getStringExtra("latestVersion");
            mLocalVersion = intent.getStringExtra("localVersion");
            mForceUpdate = intent.getBooleanExtra("forceUpdate", false);
            mInstallAfterDownload = intent.getBooleanExtra("installAfterDownload", false);
            LogMgr.i("version update url: " + mUrl);
            // A non-numeric latest version is rejected before any work, because it names the saved
            // file and is parsed again as an Integer in sendBroadcast. A null version also fails
            // here, since parseInt(null) throws NumberFormatException.
            if (mUrl != null && !isVersionCode(mLatestVersion)) {
                LogMgr.e("version update latestVersion is invalid");
            } else if (mUrl != null) {
                downloadFile(mUrl);
            } else {
                LogMgr.e("version update url is null");
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void downloadFile(String url) {
        // For version "120" this yields <filesDir>/update/qisandroid_120.apk.
        String apkPath = getFilesDir() + File.separator + String.format(sPathApkDownload, mLatestVersion);
        mApkNeedUpdate = new File(apkPath);
        mIsApkAlready = mApkNeedUpdate.exists();
        // A stored file with a foreign or unreadable signature is deleted and treated as absent,
        // so it is downloaded again.
        if (mIsApkAlready && !hasAppSignature(mApkNeedUpdate)) {
            mApkNeedUpdate.delete();
            mIsApkAlready = false;
        }
        LogMgr.i("mIsApkAlready: " + mIsApkAlready);

        // Cached branch: it broadcasts success and installs whether or not installAfterDownload is
        // set, then returns without any download.
        if (mIsApkAlready) {
            sendBroadcast("com.iqiyi.sec.versionupdate.success");

            String cmdChmodSavePath = "chmod 755 ".concat(getFilesDir() + File.separator + sSaveDir);
            String cmdChmodApkFile = "chmod 755 ".concat(apkPath);
            // Runtime.exec starts each chmod without waiting for it to end, and a failure is only
            // logged, so installApk runs either way.
            try {
                LogMgr.i("cmdChmodSavePath: " + cmdChmodSavePath);
                Runtime.getRuntime().exec(cmdChmodSavePath);
                LogMgr.i("cmdChmodApkFile: " + cmdChmodApkFile);
                Runtime.getRuntime().exec(cmdChmodApkFile);
            } catch (Exception e) {
                LogMgr.i("chmod 755: " + e.toString());
            }
            if(mApkNeedUpdate!=null){
                installApk(mApkNeedUpdate);
            }
            return;
        }

        if (mApkNeedUpdate == null) {
            return;
        }
        // Downloaded into the update folder itself (named after the URL), so the move below stays in it.
        String savePath = getFilesDir() + File.separator + sSaveDir;
        FileUtil.ensureFileExist(savePath);
        File saveDirFile = new File(savePath);
        LogMgr.i("savePath: " + savePath);
        AsyncHttpClient client = new AsyncHttpClient();
        // Runs asynchronously; the callbacks below fire later, after onStartCommand has returned.
        client.get(url, new FileAsyncHttpResponseHandler(saveDirFile) {
            @Override
            public void onStart() {
                super.onStart();
                LogMgr.i("onStart ");
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                LogMgr.i("bytesWritten: " + bytesWritten + "    totalSize: " + totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File response) {
                LogMgr.i("onSuccess response: " + response.getName() + " ApkFile: " + mApkNeedUpdate);
                // Moves the downloaded file to the versioned name, so the signature check and a
                // later start both look at that path.
                response.renameTo(mApkNeedUpdate);
                if (!hasAppSignature(mApkNeedUpdate)) {
                    mApkNeedUpdate.delete();
                    sendBroadcast("com.iqiyi.sec.versionupdate.fail");
                    return;
                }
                // If the flag is off, the checked file stays on disk and no broadcast is sent; the
                // next start with the same version takes the cached branch and installs it.
                if (mInstallAfterDownload) {
                    sendBroadcast("com.iqiyi.sec.versionupdate.success");
                    installApk(mApkNeedUpdate);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File response) {
                LogMgr.i("onFailure response: " + response.getName() + " statusCode: " + statusCode);
                // Removes the partial file so the next attempt starts fresh.
                response.delete();
                sendBroadcast("com.iqiyi.sec.versionupdate.fail");
            }
        });
    }

    /**
     * Hands the APK to the system package installer; this must run on a Context that can start
     * activities.
     */
    private void installApk(File installApk) {
        final Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match a FileProvider declared under that name, and the
            // file must lie within a path that provider exposes, or getUriForFile throws.
            Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), "com.iqiyi.qis.fileProvider", installApk);
            // NEW_TASK is required because the activity is started from a Service rather than an
            // Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(Uri.fromFile(installApk), "application/vnd.android.package-archive");
        }

        startActivity(intent);
    }

    /**
     * Accepts only what Integer.parseInt accepts: "120" is true, while "1.2.0", "" and null are
     * false.
     */
    private static boolean isVersionCode(String version) {
        try {
            Integer.parseInt(version);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Returns true only if the archive parses, has at least one signature, and its signature array
     * equals this app's in both content and order.
     */
    private boolean hasAppSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            // Any lookup failure for the app's own package counts as a mismatch.
            PackageInfo self = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, self.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void createFile() {
        String apkPath = getFilesDir() + File.separator + String.format(sPathApkDownload, mLatestVersion);
        mApkNeedUpdate = new File(apkPath);
        mIsApkAlready = mApkNeedUpdate.exists();
    }

    /**
     * Overloads the Context method: it builds the intent from the action name and adds the update
     * state as extras.
     */
    private void sendBroadcast(String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra("forceUpdate", mForceUpdate);
        intent.putExtra("downloadUrl", mUrl);
        // Both version strings are parsed to ints here, so "120" is sent as 120.
        intent.putExtra("remoteVerCode", Integer.valueOf(mLatestVersion));
        intent.putExtra("localVerCode", Integer.valueOf(mLocalVersion));
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
