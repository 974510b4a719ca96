package com.iqiyi.qis.ui.activity;

import android.os.CountDownTimer;

/**
 * Wait before the SMS code may be sent again; the send button is off meanwhile.
 */
class CodeCountDownTimer extends CountDownTimer {
    private final QISSendIdentityCodeActivity activity;

    CodeCountDownTimer(QISSendIdentityCodeActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.sendCodeButton.setEnabled(false);
        activity.countdownText.setText(millisUntilFinished / 1000 + "s后重新发送");
    }

    @Override
    public void onFinish() {
        activity.countdownText.setText("");
        activity.sendCodeButton.setEnabled(true);
    }
}
