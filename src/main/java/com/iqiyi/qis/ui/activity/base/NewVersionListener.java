package com.iqiyi.qis.ui.activity.base;

import android.content.Context;

import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.manager.VersionController;
import com.iqiyi.qis.ui.dialog.ConfirmDialog;

/**
 * Buttons of the forced update dialog: quit the app, or download the new version.
 */
class NewVersionListener extends ConfirmDialog.OnConfirmListener {
    private final QISBaseActivity activity;
    private final String downloadUrl;
    private final int latestVersionCode;
    private final int currentVersionCode;

    NewVersionListener(QISBaseActivity activity, String downloadUrl, int latestVersionCode, int currentVersionCode) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.latestVersionCode = latestVersionCode;
        this.currentVersionCode = currentVersionCode;
    }

    @Override
    public void onClick(Context context, int which) {
        if (which == 0) {
            QISApp.exit();
        } else if (which == 1) {
            VersionController.generalUpdate(context, downloadUrl, String.valueOf(latestVersionCode),
                    String.valueOf(currentVersionCode), true, true);
            activity.showUpgradingDialog();
        }
    }
}
