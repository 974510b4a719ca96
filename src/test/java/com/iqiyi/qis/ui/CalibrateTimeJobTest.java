/*
 * Drives the time-calibration screen against the SNTP responder of the inherited server. Each test
 * swaps the static NtpUtils.ntpServerHost for the server's host and restores it in finally, so the
 * field does not keep that host afterwards. The first test checks that a calibration adopts the
 * server's shifted clock on screen and in the result dialog. The second leaves the screen
 * mid-request and expects the progress dialog to go away.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.widget.TextView;

import com.iqiyi.otplibrary.ntp.NtpUtils;
import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.QISCalibrateTimeActivity;
import com.iqiyi.qis.utils.TimeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import androidx.fragment.app.DialogFragment;

@RunWith(RobolectricTestRunner.class)
public class CalibrateTimeJobTest extends StandInTest {

    @Test
    public void calibratingTakesTheStandInsClock() {
        String[] hosts = NtpUtils.ntpServerHost; // read from qis.ntp.hosts when the class was first used
        NtpUtils.ntpServerHost = new String[]{server.ntpHost()};
        // The offset is 259,200,000 ms, and the check below allows under 2000 ms between the
        // fetched time and the local clock plus this offset.
        server.ntpOffset = 3 * 24 * 3600_000L; // the network's clock is three days ahead of this machine's
        try {
            QISCalibrateTimeActivity screen = Robolectric.buildActivity(QISCalibrateTimeActivity.class).setup().get();
            screen.findViewById(R.id.btn_confirm).performClick();
            // Waiting for the result dialog means the fetched time is in place before anything is
            // read below.
            await(() -> screen.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog") != null);

            long ntp = NtpUtils.getNtpTime();
            assertTrue(Math.abs(ntp - System.currentTimeMillis() - server.ntpOffset) < 2000);
            // The date label and the dialog's texts are formatted from the same fetched time, so
            // they show the server's day, not this machine's.
            assertEquals(DateFormat.format("yyyy年MM月dd日", ntp).toString(),
                    ((TextView) screen.findViewById(R.id.tv_time_date)).getText().toString());
            DialogFragment done = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog");
            assertNotNull(find(done.getDialog().getWindow().getDecorView(), screen.getString(R.string.title_calibrate_time)));
            assertNotNull(find(done.getDialog().getWindow().getDecorView(), TimeUtil.getLocalTime(ntp, "yyyy年MM月dd日 HH:mm")));
        } finally {
            NtpUtils.ntpServerHost = hosts;
        }
    }

    @Test
    public void leavingWhileFetchingClosesTheProgressDialog() {
        String[] hosts = NtpUtils.ntpServerHost;
        NtpUtils.ntpServerHost = new String[]{server.ntpHost()};
        try {
            ActivityController<QISCalibrateTimeActivity> c = Robolectric.buildActivity(QISCalibrateTimeActivity.class).setup();
            QISCalibrateTimeActivity screen = c.get();
            screen.findViewById(R.id.btn_confirm).performClick();
            // the user leaves before the answer is handled on the main looper
            c.pause().stop();
            // Pausing and stopping before the looper runs puts the answer's handling after the
            // screen has stopped, and the progress dialog must still be there at this point.
            assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("BaseProgressDialog"));

            await(() -> screen.getSupportFragmentManager().findFragmentByTag("BaseProgressDialog") == null);
        } finally {
            NtpUtils.ntpServerHost = hosts;
        }
    }
}
