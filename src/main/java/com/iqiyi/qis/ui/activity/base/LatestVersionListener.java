package com.iqiyi.qis.ui.activity.base;

import android.content.Context;

import com.iqiyi.qis.ui.dialog.ConfirmDialog;
import com.rendalio.lib.utils.FileUtil;

/**
 * "Already the latest version": on OK the downloaded packages are no longer needed.
 */
class LatestVersionListener extends ConfirmDialog.OnConfirmListener {

    LatestVersionListener(QISBaseActivity activity) {
    }

    @Override
    public void onClick(Context context, int which) {
        FileUtil.delOnlyFolderContained("/sdcard/qis/");
    }
}
