/*
 * Checks where the splash sends a user who is already stored: straight to home with its three
 * tabs, or first to the gesture check when a gesture is set. storeUser writes the same user to the
 * Dao row and to the UserInfoUtils preferences before each test. freshStore drops the SpData
 * static around every test, so those preferences land in the current test's application.
 */
package com.iqiyi.qis.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.ui.fragment.QISMeFragment;
import com.iqiyi.qis.ui.fragment.QISSecurityFragment;
import com.iqiyi.qis.ui.fragment.QISToolFragment;
import com.iqiyi.qis.utils.SpData;
import com.iqiyi.qis.utils.UserInfoUtils;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /** SpData keeps the first test's preferences in a static; each test starts from its own. */
    @After
    public void freshStore() {
        ReflectionHelpers.setStaticField(SpData.class, "mSelf", null);
    }

    @Before
    public void storeUser() {
        // Clearing here as well as after the test means the values below go to this test's
        // application, even if an earlier class left an SpData instance behind.
        freshStore();
        UserInfo user = new UserInfo();
        user.setUid(10001L);
        user.setNickName("tester");
        user.setPhoneNum("13800000000");
        user.setAuthCookie("cookie-10001");
        // The uid and cookie written to preferences below match this row, so the app finds the
        // same user both ways.
        Dao.userinfo.insertOrUpdate(user);
        UserInfoUtils.setUserUid("10001");
        UserInfoUtils.setUserAuthcookie("cookie-10001");
        // With the privacy flag off, the splash skips the privacy screen that a first run opens.
        UserInfoUtils.setShowPrivacy(false);
    }

    @Test
    public void storedUserGoesFromSplashToHomeWithThreeTabs() {
        QISSplashActivity splash = Robolectric.buildActivity(QISSplashActivity.class).setup().get();
        // This is read straight after setup with no wait, so the splash must start home during
        // setup itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QISHomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        QISHomeActivity home = Robolectric.buildActivity(QISHomeActivity.class, next).setup().get();
        // Idling runs the posted work that attaches the pager's fragments before they are
        // inspected.
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = home.findViewById(R.id.frag_container);
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(home.findViewById(R.id.rb_sec).isShown());
        assertTrue(home.findViewById(R.id.rb_tool).isShown());
        assertTrue(home.findViewById(R.id.rb_me).isShown());
        // The fragment manager lists the tabs in pager order, so index 0 to 2 is security, tool,
        // me.
        List<Fragment> tabs = home.getSupportFragmentManager().getFragments();
        assertTrue(tabs.get(0) instanceof QISSecurityFragment);
        assertTrue(tabs.get(1) instanceof QISToolFragment);
        assertTrue(tabs.get(2) instanceof QISMeFragment);
        // the stored user is the one the home screen works for
        assertEquals(10001L, QISApp.getUserInfo().getUid());
        assertEquals("tester", QISApp.getUserInfo().getNickName());
    }

    @Test
    public void storedUserWithGestureIsAskedForItFirst() {
        UserInfoUtils.setUserShowGesture(true);
        // With the show flag on and a gesture stored, the splash goes to verification instead of
        // home.
        UserInfoUtils.setUserGesture("0e6a7e9f3c0d9b3b7d9d6c6b5d9a8e7f");
        QISSplashActivity splash = Robolectric.buildActivity(QISSplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(QISGestureVerifyActivity.class.getName(), next.getComponent().getClassName());
        // The extra checked is the origin value the splash passes to the verify screen.
        assertEquals("login", next.getStringExtra("PARAM_FROM"));
    }
}
