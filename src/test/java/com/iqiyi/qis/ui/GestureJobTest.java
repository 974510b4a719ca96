/*
 * Follows one user's gesture lock end to end: sign in, switch the gesture on from the
 * startup-password screen, enter it twice on the edit pad, and see home's bind info bring it back.
 * It then simulates a new start and unlocks at the verify screen before home. draw turns pad
 * numbers into touch events at cell centres, and the inherited signIn, next, nextIntent and await
 * chain the screens.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.ui.activity.QISGestureEditActivity;
import com.iqiyi.qis.ui.activity.QISGestureVerifyActivity;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISSplashActivity;
import com.iqiyi.qis.ui.activity.QISStartupPasswdEditActivity;
import com.iqiyi.qis.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GestureJobTest extends StandInTest {

    /** Draws the points (1 to 9, row by row) on the 3x3 pad inside the screen's gesture container. */
    private static void draw(Activity a, int... points) {
        View pad = ((ViewGroup) ((ViewGroup) a.findViewById(R.id.gesture_container)).getChildAt(0)).getChildAt(0);
        // Cells are square and the grid is centred, so for a 300x360 pad, cell = 100, left = 0 and
        // top = 30, and point 5 (p = 4) is touched at (150, 180).
        float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
        float left = (pad.getWidth() - 3 * cell) / 2, top = (pad.getHeight() - 3 * cell) / 2;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int p = points[i] - 1;
            // The first point is a DOWN and later ones are MOVEs, all stamped with the same time;
            // the UP below ends the stroke.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE,
                    left + cell * (p % 3 + 0.5f), top + cell * (p / 3 + 0.5f), 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void aGestureSetOnceIsAskedAtTheNextStartBeforeHome() {
        signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
        QISStartupPasswdEditActivity startup = Robolectric.buildActivity(QISStartupPasswdEditActivity.class).setup().get();
        ToggleButton toggle = startup.findViewById(R.id.tb_gesture);
        toggle.setPressed(true);
        toggle.performClick();
        QISGestureEditActivity edit = next(QISGestureEditActivity.class);
        draw(edit, 1, 2, 3);
        // Three points are refused with a tip to connect at least four; the two draws that follow
        // enter and confirm 1-2-3-5.
        assertEquals("最少链接4个点, 请重新输入", ((TextView) edit.findViewById(R.id.text_tip)).getText().toString());
        draw(edit, 1, 2, 3, 5);
        draw(edit, 1, 2, 3, 5);
        await(edit::isFinishing);
        assertTrue(UserInfoUtils.getUserShowGesture());
        // the server keeps it: home's bind info brings it back
        UserInfoUtils.setUserGesture("");
        // With the local copy cleared, a non-empty gesture afterwards can only come from home's
        // bind info.
        Robolectric.buildActivity(QISHomeActivity.class).setup();
        await(() -> !UserInfoUtils.getUserGesture().isEmpty());

        // the next start: only what was stored survives; the gesture is asked before home
        QISApp.setUserInfo(new UserInfo());
        // A blank in-memory user plus the privacy prompt switched off make the splash behave as on
        // a new start.
        UserInfoUtils.setShowPrivacy(false);
        Robolectric.buildActivity(QISSplashActivity.class).setup();
        QISGestureVerifyActivity verify = next(QISGestureVerifyActivity.class);
        TextView prompt = verify.findViewById(R.id.text_phone_number);
        draw(verify, 1, 4, 7, 8);
        // One wrong pattern leaves the prompt counting the remaining tries; the right one leads to
        // home and finishes the verify screen.
        assertTrue(prompt.getText().toString().contains("还可尝试4次"));
        draw(verify, 1, 2, 3, 5);
        nextIntent(QISHomeActivity.class);
        assertTrue(verify.isFinishing());
    }
}
