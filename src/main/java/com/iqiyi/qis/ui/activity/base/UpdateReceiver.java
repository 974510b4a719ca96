package com.iqiyi.qis.ui.activity.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.manager.VersionController;
import com.iqiyi.qis.ui.activity.QISOneKeyConfirmActivity;
import com.rendalio.lib.utils.FileUtil;

/**
 * Broadcasts QISBaseActivity registers while started (same actions and extras as BaseActivity's
 * receiver): one-key confirm requests, version check results, download results, and the account
 * being bound on another device.
 */
class UpdateReceiver extends BroadcastReceiver {
    private final QISBaseActivity activity;

    UpdateReceiver(QISBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.iqiyi.sec.onekeyconfirm".equals(action)) {
            Intent it = new Intent(activity, QISOneKeyConfirmActivity.class);
            it.putExtra("object", (Parcelable) intent.getParcelableExtra("object"));
            activity.startActivity(it);
        } else if ("com.iqiyi.sec.bindonotherdevice".equals(action)) {
            HttpActionHandler.checkInvalidAuthcookie(activity, "A00005");
        } else if (action != null && action.startsWith("com.iqiyi.sec.versionupdate")) {
            int remoteVerCode = intent.getIntExtra("remoteVerCode", 0);
            int localVerCode = intent.getIntExtra("localVerCode", 0);
            String downloadUrl = intent.getStringExtra("downloadUrl");
            boolean forceUpdate = intent.getBooleanExtra("forceUpdate", false);
            if ("com.iqiyi.sec.versionupdate".equals(action)) {
                if (remoteVerCode <= localVerCode) {
                    // Only a check the user asked for says so; an automatic one stays quiet.
                    if (intent.getBooleanExtra("forceCheck", false)) {
                        activity.showLatestVersionDialog();
                    } else {
                        FileUtil.delOnlyFolderContained("/sdcard/qis/");
                    }
                    return;
                }
                if (!intent.getBooleanExtra("forceCheck", false)
                        && !activity.isApkDownloaded(String.valueOf(remoteVerCode))) {
                    // Automatic check: download quietly first, ask once the package is there.
                    VersionController.generalUpdate(context, downloadUrl, String.valueOf(remoteVerCode),
                            String.valueOf(localVerCode), forceUpdate, false);
                    return;
                }
            } else {
                // Download finished (.success) or failed (.fail): ask again.
                activity.dismissUpgradingDialog();
            }
            if (forceUpdate) {
                activity.showNewVersionDialog(remoteVerCode, localVerCode, downloadUrl);
            } else {
                activity.showUpdateDialog(remoteVerCode, localVerCode, downloadUrl);
            }
        }
    }
}
