/*
 * Drives the security-centre screens of a signed-in account and checks each change against the
 * server the app talks to. Verification codes are not known in advance: codeAfter clicks a send
 * button and reads the six-digit code from the newest matching line the server printed, so SMS and
 * mail steps can be filled in as a user would fill them. Each result is confirmed by state the
 * acting screen did not set itself: a reopened lock screen, the stored notices, a fresh sign-in,
 * or user info fetched again. The Before method signs in first, so every test opens its screens
 * with an account already in place.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.NoticInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.AccountLockActivity;
import com.iqiyi.qis.ui.activity.ModifySuccessActivity;
import com.iqiyi.qis.ui.activity.QISIdentityActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISModifyMailActivity;
import com.iqiyi.qis.ui.activity.QISModifyPasswdActivity;
import com.iqiyi.qis.ui.activity.QISModifyPhoneNumActivity;
import com.iqiyi.qis.ui.activity.QISPhoneVerifyActivity;
import com.iqiyi.qis.ui.activity.QISSecNoticActivity;
import com.iqiyi.qis.ui.activity.QISSecNoticDetailActivity;
import com.iqiyi.qis.utils.UIUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SecurityJobTest extends StandInTest {

    /**
     * Matches the line the server prints for a sent SMS: a bracketed numeric recipient, one word,
     * then the code, whose six digits are the one captured group.
     */
    private static final String SMS = "\\[SMS to \\d+] \\S+ (\\d{6})";

    /**
     * Runs before each test, so every test starts signed in with the same account and the password
     * the password tests start from.
     */
    @Before
    public void signInOnce() {
        signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
    }

    /** Clicks a button and returns the code the server's console then shows for the pattern, once the answer is in. */
    private String codeAfter(View button, String regex) {
        // Remembers the code shown before the click, so a code left from an earlier send is not
        // taken for the new one.
        String before = lastPrinted(regex);
        button.performClick();
        // Done only when a different code has been printed and no showing dialog holds the
        // verification list; a new code equal to the old one by chance would not count as new and
        // would keep this waiting.
        await(() -> lastPrinted(regex) != null && !lastPrinted(regex).equals(before)
                && ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.isShowing() && d.findViewById(R.id.lv_verify_info) != null));
        return lastPrinted(regex);
    }

    /** Clicks the title bar's text on the right (confirm, or next). */
    private static void confirm(Activity a, String text) {
        // With FIND_VIEWS_WITH_TEXT, findViewsWithText collects views whose text contains the
        // given text, ignoring case, so a longer label holding it matches too.
        ArrayList<View> found = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match in tree order; if none matched, get(0) throws
        // IndexOutOfBoundsException and the test fails right here.
        found.get(0).performClick();
    }

    /** Fills the change-password form, confirms the SMS code and the strength dialog. */
    private QISModifyPasswdActivity changePasswd(String oldPasswd, String passwd) {
        QISModifyPasswdActivity m = Robolectric.buildActivity(QISModifyPasswdActivity.class).setup().get();
        type(m, R.id.et_old_password, oldPasswd);
        type(m, R.id.et_password, passwd);
        type(m, R.id.et_password_confirm, passwd);
        type(m, R.id.input_phone_num, "13800000000");
        // The three password fields and the phone are typed before the code is sent, and the code
        // goes into its field only once codeAfter has seen the server print it.
        type(m, R.id.et_authcode, codeAfter(m.findViewById(R.id.btn_send_authcode), SMS));
        confirm(m, m.getString(R.string.action_confirm));
        // Waits for a dialog holding the yes button rather than for any latest dialog, so an older
        // dialog is not clicked by mistake.
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.btn_passwd_modify_confirm_yes) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_passwd_modify_confirm_yes).performClick();
        // The change's outcome is not awaited here; callers check it through a toast or the next
        // screen.
        return m;
    }

    /**
     * Fetches the user info from the server again and waits for success only; the error callback
     * sets nothing, so a refused request leaves done false and the await unmet.
     */
    private void reloadUserInfo() {
        boolean[] done = new boolean[1];
        HttpActionHandler.requestUserInfo(QISApp.getContext(), new UIUtils.UIResponseCallback2<Boolean>() {
            @Override public void uiCallback(Context c, Boolean ok) { done[0] = true; }
            @Override public void uiCallbackError(Context c, String code, String msg) { }
        });
        await(() -> done[0]);
    }

    /**
     * Returns the lock checkbox of the row whose business name equals name exactly, and fails with
     * an AssertionError if no such row is found.
     */
    private static View lockRow(ListView list, String name) {
        // The rows come from the server's answer, so the search waits until at least four rows are
        // laid out; only laid-out children are searched.
        await(() -> list.getChildCount() >= 4);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // contentEquals compares the characters of the CharSequence, so a styled text still
            // matches the plain name.
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_lock_business_name)).getText()))
                return row.findViewById(R.id.cb_lock_business_locked);
        }
        throw new AssertionError("no row " + name);
    }

    @Test
    public void aLockedBusinessStaysLockedOnTheServerAndRefusesItsJob() {
        AccountLockActivity locks = Robolectric.buildActivity(AccountLockActivity.class).setup().get();
        View passwdLock = lockRow(locks.findViewById(R.id.lv_all_lock_business), "修改密码");
        assertFalse(passwdLock.isSelected());
        passwdLock.performClick();
        // Selection is awaited rather than asserted, since the click alone does not have to show
        // it at once.
        await(passwdLock::isSelected);

        // the screen opened again shows the server's state
        locks = Robolectric.buildActivity(AccountLockActivity.class).setup().get();
        // A new activity reads the locks again, so the password row being selected reflects the
        // stored state; the payment row staying off shows the lock was set for that one business
        // only.
        assertTrue(lockRow(locks.findViewById(R.id.lv_all_lock_business), "修改密码").isSelected());
        assertFalse(lockRow(locks.findViewById(R.id.lv_all_lock_business), "支付").isSelected());

        // the server refuses a password change while it is locked
        ShadowToast.reset();
        changePasswd("qis123456", "newpass2024");
        // The toasts were cleared just before the change, so the first toast now is the refusal
        // for this attempt.
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("“修改密码”已锁定，请先在安全中心解锁", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNoticesListComesFromTheServerIsStoredAndOpensADetail() {
        QISSecNoticActivity notices = Robolectric.buildActivity(QISSecNoticActivity.class).setup().get();
        ListView list = notices.findViewById(R.id.lv_account);
        // Waits for more than one item, as the adapter holds one item besides the stored notices.
        await(() -> list.getAdapter().getCount() > 1);
        long uid = QISApp.getUserInfo().getUid();
        // That extra item is why the notices stored for this uid are expected to be exactly one
        // fewer than the adapter's count.
        assertEquals(list.getAdapter().getCount() - 1, Dao.noticinfo.getNoticList(uid, 60, 0).size());

        // The first item opens a detail whose title is the binding notice; position and id are
        // both passed as the index.
        list.performItemClick(list.getChildAt(0), 0, 0);
        QISSecNoticDetailActivity detail = next(QISSecNoticDetailActivity.class);
        assertEquals("绑定安全中心", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());

        // the seeded login notice shows its own time, and no address, device or IP it does not hold
        NoticInfo login = (NoticInfo) list.getAdapter().getItem(1);
        // The item is read before the click, so its own time can be formatted below the way the
        // detail shows it.
        list.performItemClick(list.getChildAt(1), 1, 1);
        detail = next(QISSecNoticDetailActivity.class);
        assertEquals("账号登录提醒", text(detail.getWindow().getDecorView(), R.id.tv_title));
        // The expected text uses the JVM's default time zone and locale, in the same pattern as
        // the detail's time field.
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(login.getTime()), text(detail.getWindow().getDecorView(), R.id.tv_notic_time_value));
        // isShown is false when the view or any of its ancestors is not visible, so each of the
        // three rows counts as hidden either way.
        for (int row : new int[]{R.id.tv_notic_address_value, R.id.tv_notic_device_value, R.id.tv_notic_ip_value})
            assertFalse(detail.findViewById(row).isShown());
    }

    @Test
    public void aNoticeRowReusedInDeleteModeKeepsEachNoticesSelection() {
        QISSecNoticActivity notices = Robolectric.buildActivity(QISSecNoticActivity.class).setup().get();
        View screen = notices.getWindow().getDecorView();
        ListView list = notices.findViewById(R.id.lv_account);
        // More than two items, so index 1 is a real notice row as well.
        await(() -> list.getAdapter().getCount() > 2);
        find(screen, "编辑").performClick();
        // Idles the main looper so the work posted by switching to edit mode runs before the rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(0);
        CheckBox box = row.findViewById(R.id.cb_select);
        box.performClick();
        assertEquals("删除(1)", text(screen, R.id.tv_delete));

        // the row scrolled out shows the second notice, then the first again
        list.getAdapter().getView(1, row, list);
        // Binding the same row view to position 1, as a ListView does when recycling, must clear
        // the box while the count stays one, so selection belongs to the notice and not to the
        // view.
        assertFalse(box.isChecked());
        assertEquals("删除(1)", text(screen, R.id.tv_delete));
        list.getAdapter().getView(0, row, list);
        // Binding back to position 0 restores the check from the first notice's own state.
        assertTrue(box.isChecked());
        assertEquals("删除(1)", text(screen, R.id.tv_delete));
    }

    @Test
    public void aChangedPasswordSignsInAndTheOldOneNoLonger() {
        QISModifyPasswdActivity m = changePasswd("qis123456", "newpass2024");
        // The success screen is awaited before the toast is read, so the toast checked is the
        // success message.
        nextIntent(ModifySuccessActivity.class);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());

        QISLoginActivity login = Robolectric.buildActivity(QISLoginActivity.class).setup().get();
        type(login, R.id.et_login_account, "13800000000");
        type(login, R.id.et_login_passwd, "qis123456");
        // Cleared so the toast awaited next comes from this sign-in with the old password.
        ShadowToast.reset();
        login.findViewById(R.id.btn_sign_in).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        // The same activity is used again: only the password field changes, and signing in with
        // the new one reaches the identity screen.
        type(login, R.id.et_login_passwd, "newpass2024");
        login.findViewById(R.id.btn_sign_in).performClick();
        nextIntent(QISIdentityActivity.class);
    }

    @Test
    public void aNewPhoneIsRecordedOnTheServer() {
        QISPhoneVerifyActivity verify = Robolectric.buildActivity(QISPhoneVerifyActivity.class).setup().get();
        type(verify, R.id.input_phone_num, "13800000000");
        type(verify, R.id.et_authcode, codeAfter(verify.findViewById(R.id.btn_send_authcode), SMS));
        // The verified phone leads to the number change screen, where the new number gets its own
        // code.
        confirm(verify, "下一步");
        QISModifyPhoneNumActivity modify = next(QISModifyPhoneNumActivity.class);
        type(modify, R.id.et_phone_num, "13700000000");
        type(modify, R.id.et_authcode, codeAfter(modify.findViewById(R.id.btn_send_authcode), SMS));
        confirm(modify, modify.getString(R.string.action_confirm));
        // The confirm text labels both the title bar button and the dialog it opens, so the dialog
        // needs its own click.
        clickInDialog(modify, modify.getString(R.string.action_confirm));
        nextIntent(ModifySuccessActivity.class);

        // Blanking the local number first means the check can only pass if the reload writes the
        // server's value back.
        QISApp.getUserInfo().setPhoneNum("");
        reloadUserInfo();
        assertEquals("13700000000", QISApp.getUserInfo().getPhoneNum());
    }

    @Test
    public void aNewMailIsBoundOnTheServer() {
        QISModifyMailActivity mail = Robolectric.buildActivity(QISModifyMailActivity.class).setup().get();
        type(mail, R.id.input_phone_num, "13800000000");
        type(mail, R.id.et_authcode, codeAfter(mail.findViewById(R.id.btn_send_authcode), SMS));
        type(mail, R.id.et_mailbox, "safe@mail.test");
        // The mail code is read with its own pattern, from the line the server prints for a mail.
        type(mail, R.id.et_mail_authcode, codeAfter(mail.findViewById(R.id.btn_send_mail_authcode), "\\[MAIL to \\S+] \\S+ (\\d{6})"));
        confirm(mail, mail.getString(R.string.action_confirm));
        clickInDialog(mail, mail.getString(R.string.action_confirm));
        nextIntent(ModifySuccessActivity.class);

        // Blanked for the same reason as the phone, so only the reload can bring the bound mailbox
        // back.
        QISApp.getUserInfo().setMail("");
        reloadUserInfo();
        assertEquals("safe@mail.test", QISApp.getUserInfo().getMail());
    }

    @Test
    public void aMistypedMailboxIsPromptedUntilItIsCorrected() {
        QISModifyMailActivity mail = Robolectric.buildActivity(QISModifyMailActivity.class).setup().get();
        TextView prompt = mail.findViewById(R.id.tv_login_err_prompt_mail);
        type(mail, R.id.et_mailbox, "safe@mail");
        type(mail, R.id.et_authcode, "123456");
        // The prompt is still showing after the code field is typed, so typing elsewhere does not
        // clear it.
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals(mail.getString(R.string.error_invalid_mail), prompt.getText().toString());
        // the corrected mailbox clears it
        type(mail, R.id.et_mailbox, "safe@mail.test");
        // GONE rather than INVISIBLE, so the prompt takes no layout space once the mailbox is
        // valid.
        assertEquals(View.GONE, prompt.getVisibility());
    }

    @Test
    public void aShownPasswordStaysATextField() {
        QISModifyPasswdActivity m = Robolectric.buildActivity(QISModifyPasswdActivity.class).setup().get();
        m.findViewById(R.id.cb_passwd_visible).performClick();
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so the password variation flags
        // the toggle changes do not matter; the field must still be of the text class.
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) m.findViewById(R.id.et_password)).getInputType() & InputType.TYPE_MASK_CLASS);
    }
}
