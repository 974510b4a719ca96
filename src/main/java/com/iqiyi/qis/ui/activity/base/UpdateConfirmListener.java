/*
 * Maps ConfirmDialog button indexes to actions for the update dialogs; the forced variant,
 * NewVersionListener, reuses onClick and replaces only onFirstButton. The fields are fixed at
 * construction and are passed to VersionController.generalUpdate when the second button is tapped.
 */
package com.iqiyi.qis.ui.activity.base;

import android.content.Context;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.qis.manager.VersionController;
import com.iqiyi.qis.ui.dialog.ConfirmDialog;
import com.iqiyi.qis.utils.UserInfoUtils;

/**
 * Buttons of the optional update dialog: "later" remembers when it was asked, "update now"
 * downloads the new version and shows the upgrading dialog.
 */
class UpdateConfirmListener extends ConfirmDialog.OnConfirmListener {
    private final QISBaseActivity activity;
    private final String downloadUrl;
    private final int latestVersionCode;
    private final int currentVersionCode;
    /**
     * False when built with the four-argument constructor, true when built by NewVersionListener.
     */
    private final boolean forceUpdate;

    UpdateConfirmListener(QISBaseActivity activity, String downloadUrl, int latestVersionCode, int currentVersionCode) {
        this(activity, downloadUrl, latestVersionCode, currentVersionCode, false);
    }

    UpdateConfirmListener(QISBaseActivity activity, String downloadUrl, int latestVersionCode, int currentVersionCode,
                          boolean forceUpdate) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        this.latestVersionCode = latestVersionCode;
        this.currentVersionCode = currentVersionCode;
        this.forceUpdate = forceUpdate;
    }

    @Override
    public void onClick(Context context, int which) {
        // which 0 is the first button and 1 the second; any other value does nothing.
        if (which == 0) {
            onFirstButton();
        } else if (which == 1) {
            // The version codes travel as strings; the final true differs from the false that
            // UpdateReceiver passes for its quiet automatic download.
            VersionController.generalUpdate(context, downloadUrl, String.valueOf(latestVersionCode),
                    String.valueOf(currentVersionCode), forceUpdate, true);
            activity.showUpgradingDialog();
        }
    }

    /**
     * The first button: "later" here, "quit" in the forced dialog.
     */
    void onFirstButton() {
        UserInfoUtils.setUpdateTime(NtpUtils.getNtpTime());
    }
}
