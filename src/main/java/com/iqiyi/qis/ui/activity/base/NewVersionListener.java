package com.iqiyi.qis.ui.activity.base;

import com.iqiyi.qis.app.QISApp;

/**
 * Buttons of the forced update dialog: quit the app, or download the new version.
 */
class NewVersionListener extends UpdateConfirmListener {

    NewVersionListener(QISBaseActivity activity, String downloadUrl, int latestVersionCode, int currentVersionCode) {
        super(activity, downloadUrl, latestVersionCode, currentVersionCode, true);
    }

    @Override
    void onFirstButton() {
        QISApp.exit();
    }
}
