/*
 * Follows a first run of the app. The splash shows its version and opens the privacy screen for a
 * result without finishing. Agreeing returns RESULT_OK and turns the show-privacy flag off, and
 * the result handed back makes the splash open login from its timer thread, with a QR image
 * already written to its files directory. The login activity then shows the login fragment with
 * its account, password and sign-in views.
 */
package com.iqiyi.qis.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.fragment.QISLoginFragment;
import com.iqiyi.qis.utils.SpData;
import com.iqiyi.qis.utils.UserInfoUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /** SpData keeps the first test's preferences in a static; each test starts from its own. */
    @Before
    @After
    public void freshStore() {
        // Running before and after each test keeps a test from reading preferences another test
        // wrote.
        ReflectionHelpers.setStaticField(SpData.class, "mSelf", null);
    }

    @Test
    public void firstRunOpensThePrivacyScreenFirst() {
        QISSplashActivity splash = Robolectric.buildActivity(QISSplashActivity.class).setup().get();

        TextView version = splash.findViewById(R.id.text_version_name);
        assertEquals("V 2.1.6.5", version.getText().toString());
        // The privacy screen is started for a result, so the splash stays open waiting for the
        // answer.
        ShadowActivity.IntentForResult next = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(QISPrivacyActivity.class.getName(), next.intent.getComponent().getClassName());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void agreeingReturnsOkAndTheSplashGoesOnToTheLoginForm() throws Exception {
        QISSplashActivity splash = Robolectric.buildActivity(QISSplashActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(splash).getNextStartedActivityForResult();
        QISPrivacyActivity privacy =
                Robolectric.buildActivity(QISPrivacyActivity.class, request.intent).setup().get();

        privacy.findViewById(R.id.btn_privacy_agree).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(privacy).getResultCode());
        assertTrue(privacy.isFinishing());
        // With the flag off after agreeing, a later launch skips the privacy screen.
        assertFalse(UserInfoUtils.getShowPrivacy());

        // Clearing first means the next intent read below can only come from handling the result.
        shadowOf(splash).clearNextStartedActivities();
        // Activities built separately are not linked, so the privacy answer is handed to the
        // splash by hand.
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_OK, null);
        Intent login = waitForStarted(splash);
        assertEquals(QISLoginActivity.class.getName(), login.getComponent().getClassName());
        // The QR image is in the files directory, non-empty, by the time login starts.
        assertTrue(new File(splash.getFilesDir(), "qr.jpg").length() > 0);

        QISLoginActivity loginActivity = Robolectric.buildActivity(QISLoginActivity.class, login).setup().get();
        // Idling lets the login fragment's transaction commit before the container is queried.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loginActivity.getSupportFragmentManager().findFragmentById(R.id.frag_container)
                instanceof QISLoginFragment);
        assertTrue(loginActivity.findViewById(R.id.et_login_account).isShown());
        assertTrue(loginActivity.findViewById(R.id.et_login_passwd).isShown());
        assertTrue(loginActivity.findViewById(R.id.btn_sign_in).isShown());
    }

    /** The splash opens login from its 1.5 s timer thread. */
    private static Intent waitForStarted(Activity activity) throws InterruptedException {
        // The timer runs on a real thread, so this sleeps in real time: 50 tries at 100 ms give 5
        // s for a 1.5 s timer.
        for (int i = 0; i < 50; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("nothing started");
    }
}
