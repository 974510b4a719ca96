/*
 * Exercises the login screen against the inherited server: a sign-in that lands on home with its
 * tabs and security results, the form's field checks, server error toasts and the captcha that
 * follows repeated failures. It also checks that a recreated screen holds one form. Results are
 * read from views, UserInfoUtils, the user table and printed lines that lastPrinted picks out by
 * regex.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.qis.R;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISIdentityActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISSecDetailActivity;
import com.iqiyi.qis.utils.UserInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginJobTest extends StandInTest {

    @Test
    public void loginConfirmsThePhoneBindsAndOpensHomeWithItsThreeTabs() {
        QISLoginActivity login = Robolectric.buildActivity(QISLoginActivity.class).setup().get();
        QISHomeActivity home = signIn(login, "13800000000", "qis123456");

        // 10001 is the uid expected for this phone number, and the same uid keys the stored user
        // row.
        assertEquals("10001", UserInfoUtils.getUserUid());
        assertFalse(UserInfoUtils.getUserToken().isEmpty());
        assertEquals("13800000000", Dao.userinfo.query(10001L).getPhoneNum());
        ViewPager pager = home.findViewById(R.id.frag_container);
        // There are three pages, security at 0, tool at 1 and me at 2, as the radio checks below
        // confirm.
        assertEquals(3, pager.getAdapter().getCount());
        // bind info (latest login), then the profile: the security tab shows its result
        TextView city = home.findViewById(R.id.tv_security_scan_result_recent_city);
        TextView tip = home.findViewById(R.id.tv_security_scan_result_tip);
        // Both texts fill in only after requests complete, so the test waits; the tip must then
        // differ from the no-network message.
        await(() -> city.getText().length() > 0 && tip.getText().length() > 0);
        assertEquals("上海", city.getText().toString());
        assertNotEquals(home.getString(R.string.prompt_no_network), tip.getText().toString());
        // the server scores the password medium and no mail is bound: two problems, and the detail names the level
        assertEquals("2", text(home.getWindow().getDecorView(), R.id.tv_security_scan_problems_num));
        home.findViewById(R.id.layout_main_security_scan_outer_rectangle).performClick();
        assertEquals("密码强度中，建议修改", text(next(QISSecDetailActivity.class).getWindow().getDecorView(), R.id.tv_manage_passwd));
        assertEquals("安全小能手", ((TextView) home.findViewById(R.id.tv_me_name)).getText().toString());
        ((RadioButton) home.findViewById(R.id.rb_me)).setChecked(true);
        assertEquals(2, pager.getCurrentItem());
        ((RadioButton) home.findViewById(R.id.rb_tool)).setChecked(true);
        // In the wait that follows, the enhanced for gives each lambda its own page and the group
        // names it literally, so one tab's pingback cannot satisfy another tab's wait.
        assertEquals(1, pager.getCurrentItem());
        // each tab shown sends its pingback, which the server records
        for (String page : new String[]{"security", "tool", "mine"}) await(() -> lastPrinted("\\[pingback (" + page + ") show]") != null);
    }

    @Test
    public void loginFormChecksFieldsShowsServerMessagesAndAsksForTheCaptcha() {
        QISLoginActivity login = Robolectric.buildActivity(QISLoginActivity.class).setup().get();
        View button = login.findViewById(R.id.btn_sign_in), captcha = login.findViewById(R.id.vv_vcode);

        // an empty password: the field takes the focus and nothing is sent
        type(login, R.id.et_login_account, "13800000000");
        // With the password empty, the click only moves focus and the sign-in button stays
        // visible.
        button.performClick();
        assertTrue(login.findViewById(R.id.et_login_passwd).hasFocus());
        assertEquals(View.VISIBLE, button.getVisibility());

        // a wrong password: the server's message as a toast; after three the server asks for a captcha
        type(login, R.id.et_login_passwd, "wrong-password");
        for (int i = 0; i < 3; i++) {
            // Resetting before each click lets await see only the toast from this attempt.
            ShadowToast.reset();
            button.performClick();
            await(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        }
        // After three failures the captcha is still hidden; the fourth click brings it up, with a
        // toast asking for the picture code.
        assertEquals(View.GONE, captcha.getVisibility());
        button.performClick();
        await(() -> captcha.getVisibility() == View.VISIBLE);
        assertEquals("请输入图片验证码", ShadowToast.getTextOfLatestToast());

        // the captcha's text and the right password sign in
        type(login, R.id.et_vcode, lastPrinted("\\[captcha [^]]*] (\\w{4})"));
        // The captcha typed just before comes from the regex's four word characters after the last
        // printed captcha line's bracket.
        type(login, R.id.et_login_passwd, "qis123456");
        button.performClick();
        // A correct login with the captcha goes on to identity confirmation rather than straight
        // to home.
        nextIntent(QISIdentityActivity.class);
    }

    @Test
    public void theLoginScreenRecreatedHoldsOneLoginForm() {
        // After recreate the container must hold exactly one child, so the form is not added a
        // second time.
        QISLoginActivity login = Robolectric.buildActivity(QISLoginActivity.class).setup().recreate().get();
        assertEquals(1, ((ViewGroup) login.findViewById(R.id.frag_container)).getChildCount());
    }
}
