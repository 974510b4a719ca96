/*
 * Checks what the app does on its next start with the session a sign-in stored. restart drops the
 * in-memory user and skips the privacy prompt, then launches the splash screen and takes the home
 * activity it starts. A valid session stays home and loads the profile; a refused authcookie or an
 * unbound device goes back to login and clears the stored uid.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISSplashActivity;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SessionJobTest extends StandInTest {

    @Before
    public void signInOnce() {
        signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
    }

    /** The app's next start: a new process keeps only what was stored (the privacy terms were agreed on the first). */
    private QISHomeActivity restart() {
        // Only the in-memory user is reset; stored values survive, as across a process restart.
        QISApp.setUserInfo(new UserInfo());
        UserInfoUtils.setShowPrivacy(false);
        Robolectric.buildActivity(QISSplashActivity.class).setup();
        // Home is reached first in every case; moving on to login follows the server's answer.
        return next(QISHomeActivity.class);
    }

    @Test
    public void theNextStartGoesFromTheSplashStraightHome() {
        QISHomeActivity home = restart();
        TextView city = home.findViewById(R.id.tv_security_scan_result_recent_city);
        // The recent city filling in shows the profile has loaded before the user is checked.
        await(() -> city.getText().length() > 0);
        assertEquals(10001L, QISApp.getUserInfo().getUid());
        assertEquals("安全小能手", ((TextView) home.findViewById(R.id.tv_me_name)).getText().toString());
    }

    @Test
    public void anAuthcookieTheServerRefusesAsksToSignInAgain() {
        // Stored before the restart, so the splash starts with a cookie the server refuses.
        UserInfoUtils.setUserAuthcookie("expired");
        QISHomeActivity home = restart();
        clickInDialog(home, "重新登录");
        nextIntent(QISLoginActivity.class);
        assertTrue(UserInfoUtils.getUserUid().isEmpty());
        assertTrue(UserInfoUtils.getUserAuthcookie().isEmpty());
    }

    @Test
    public void aDeviceNoLongerBoundReturnsToLogin() {
        boolean[] unbound = new boolean[1];
        // The account is unbound on the server first, so the stored token no longer matches on the
        // next start.
        HttpActionHandler.unBindAccount(QISApp.getContext(), 10001L, UserInfoUtils.getUserToken(), new UIUtils.UIResponseCallback2<String>() {
            @Override public void uiCallback(Context context, String obj) { unbound[0] = true; }
            @Override public void uiCallbackError(Context context, String code, String msg) { }
        });
        await(() -> unbound[0]);
        restart();
        nextIntent(QISLoginActivity.class);
        assertTrue(UserInfoUtils.getUserUid().isEmpty());
    }
}
