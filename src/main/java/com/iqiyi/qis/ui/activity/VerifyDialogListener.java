package com.iqiyi.qis.ui.activity;

import com.iqiyi.qis.ui.dialog.VcodeDialog;

/**
 * The image-code dialog has sent the SMS code again: start the wait for the next send anew.
 */
class VerifyDialogListener implements VcodeDialog.UIListener {
    private final QISSendIdentityCodeActivity activity;

    VerifyDialogListener(QISSendIdentityCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refreshUI() {
        activity.countDownTimer.start();
    }
}
