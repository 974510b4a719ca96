/*
 * Exercises the account tools reached after sign-in: the dynamic password, a scanned QR login,
 * online devices, login history and logins waiting for confirmation. The Before method signs in
 * and keeps the home activity, which serves as the context for the server requests the tests make
 * themselves. devices asks the server for the account's online device list and blocks until the
 * success callback fills it, so a test can compare counts before and after an action taken on a
 * screen. Outcomes are checked through that list and through requestUnexpireInfo, not only through
 * what the screens show.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.PushInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.bean.AuthCookieInfo;
import com.iqiyi.qis.ui.activity.QISDeviceManageActivity;
import com.iqiyi.qis.ui.activity.QISDynamicPasswdActivity;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISLoginDetailActivity;
import com.iqiyi.qis.ui.activity.QISLoginHistoryActivity;
import com.iqiyi.qis.ui.activity.QISOneKeyConfirmActivity;
import com.iqiyi.qis.ui.activity.QISOneKeyConfirmListActivity;
import com.iqiyi.qis.ui.activity.QISSecScanLoginActivity;
import com.iqiyi.qis.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityToolsJobTest extends StandInTest {

    /**
     * Set before each test by the sign-in; later tests open screens from it or pass it to
     * HttpActionHandler.
     */
    private QISHomeActivity home;

    @Before
    public void signInFirst() {
        home = signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
    }

    /** The account's online devices, as the server lists them now. */
    private List<AuthCookieInfo> devices() {
        // A one-element array, because the anonymous callback can only write into an effectively
        // final local.
        Object[] list = new Object[1];
        HttpActionHandler.getAuthCookieList(home, new UIUtils.UIResponseCallback2<List<AuthCookieInfo>>() {
            @Override public void uiCallback(Context c, List<AuthCookieInfo> l) { list[0] = l; }
            // An error sets nothing, so list[0] stays null and the await below is never met,
            // rather than returning an empty list.
            @Override public void uiCallbackError(Context c, String code, String msg) { }
        });
        await(() -> list[0] != null);
        @SuppressWarnings("unchecked") List<AuthCookieInfo> l = (List<AuthCookieInfo>) list[0];
        return l;
    }

    @Test
    public void theDynamicPasswordIsSixDigitsTheServerAccepts() {
        QISDynamicPasswdActivity otp = Robolectric.buildActivity(QISDynamicPasswdActivity.class).setup().get();
        // Reading starts only once the sixth digit view holds a character, so the whole code is on
        // screen.
        await(() -> text(otp.getWindow().getDecorView(), R.id.tv_pincode_6).length() == 1);
        StringBuilder code = new StringBuilder();
        for (int id : new int[]{R.id.tv_pincode_1, R.id.tv_pincode_2, R.id.tv_pincode_3, R.id.tv_pincode_4,
                R.id.tv_pincode_5, R.id.tv_pincode_6}) code.append(text(otp.getWindow().getDecorView(), id));
        // Six one-digit views joined give the code; the verify button then sends it and the toast
        // carries the server's acceptance.
        assertTrue(code.toString().matches("\\d{6}"));
        otp.findViewById(R.id.btn_verity).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("验证成功啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedPassportQrLogsTheOtherDeviceIn() {
        // Counted first, so the QR login can be shown to add exactly one device.
        int before = devices().size();
        // what QISCaptureActivity.tokenLogin starts for a decoded passport QR login
        Intent scanned = new Intent(RuntimeEnvironment.getApplication(), QISSecScanLoginActivity.class)
                .putExtra("qrcode_type", 0).putExtra("login_token", "qr0001");
        QISSecScanLoginActivity scan = Robolectric.buildActivity(QISSecScanLoginActivity.class, scanned).setup().get();
        // Confirm is clicked once it is shown, not as soon as the activity has been set up.
        await(() -> scan.findViewById(R.id.btn_confirm).isShown());
        ShadowToast.reset();
        scan.findViewById(R.id.btn_confirm).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, devices().size());
    }

    @Test
    public void theDeviceListComesFromTheServerAndOneCanBeLoggedOut() {
        home.findViewById(R.id.layout_main_security_curr_online).performClick();
        QISDeviceManageActivity manage = next(QISDeviceManageActivity.class);
        ListView list = manage.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        // Position 1 is built with no recycled view; its name must equal the server's second
        // entry, so the screen keeps the server's order.
        View row = list.getAdapter().getView(1, null, list);
        String name = text(row, R.id.tv_device_name);
        assertEquals(devices().get(1).getAgentTypeName(), name);
        row.findViewById(R.id.iv_device_offline).performClick();
        // Confirms in the dialog that the log-out button opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_passwd_modify_confirm_yes).performClick();
        // The list, the subtitle and the server's own list must all drop to one device.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("当前1在线", text(manage.getWindow().getDecorView(), R.id.tv_subtitle));
        assertEquals(1, devices().size());
    }

    @Test
    public void theLoginHistoryShowsTheServersRecordsAndOnesDetail() {
        home.findViewById(R.id.layout_main_security_recent_login).performClick();
        QISLoginHistoryActivity history = next(QISLoginHistoryActivity.class);
        ListView list = history.findViewById(R.id.list);
        await(() -> list.getAdapter().getCount() >= 3 + 1); // three logins and the footer
        View row = list.getAdapter().getView(1, null, list);
        // The subtitle gives the city of the most recent login.
        assertEquals("最近登录城市：上海", text(history.getWindow().getDecorView(), R.id.tv_subtitle));
        assertEquals("PC网页端", text(row, R.id.tv_device_name));
        row.findViewById(R.id.rl_base).performClick();
        QISLoginDetailActivity detail = next(QISLoginDetailActivity.class);
        // The detail shows the address and device of the row clicked.
        assertEquals("198.51.100.23", text(detail.getWindow().getDecorView(), R.id.et_login_ip));
        assertEquals("PC网页端", text(detail.getWindow().getDecorView(), R.id.et_login_device));
    }

    @Test
    public void aWebLoginWaitingForConfirmationIsAnsweredNotMe() {
        // after the login home lists what waits for an answer: the earlier web login
        QISOneKeyConfirmListActivity pending = next(QISOneKeyConfirmListActivity.class);
        ListView list = pending.findViewById(R.id.list);
        // Exactly one login waits for an answer.
        assertEquals(1, list.getAdapter().getCount());
        PushInfo push = (PushInfo) list.getAdapter().getItem(0);
        assertEquals("北京 PC网页端登录", text(list.getAdapter().getView(0, null, list), R.id.tv_device_name));

        // tapping its row opens the question; "not me" answers it
        ActivityController<?> listShown = controller;
        list.getAdapter().getView(0, null, list).findViewById(R.id.rl_base).performClick();
        QISOneKeyConfirmActivity confirm = next(QISOneKeyConfirmActivity.class);
        assertEquals(push.getMsg(), text(confirm.getWindow().getDecorView(), R.id.tv_msg));
        // Counted before refusing, so the refusal can be shown to log one device out.
        int before = devices().size();
        confirm.findViewById(R.id.btn_refuse).performClick();
        await(confirm::isFinishing);
        // the server took the answer: nothing waits any more and the web login is logged out
        assertEquals(before - 1, devices().size());
        Object[] left = new Object[1];
        HttpActionHandler.requestUnexpireInfo(home, new UIUtils.UIResponseCallback2<List<PushInfo>>() {
            @Override public void uiCallback(Context c, List<PushInfo> l) { left[0] = l; }
            // An error stores the message String, so the cast below fails the test with a
            // ClassCastException rather than waiting.
            @Override public void uiCallbackError(Context c, String code, String msg) { left[0] = msg; }
        });
        await(() -> left[0] != null);
        assertTrue(((List<?>) left[0]).isEmpty());
        // back on the list, the answered item is gone
        listShown.pause().resume();
        // After the resume the list screen shows its error view in place of the list, as it does
        // when nothing waits.
        await(() -> pending.findViewById(R.id.tv_err).isShown());
        assertFalse(pending.findViewById(R.id.list).isShown());
    }
}
