/*
 * Covers the me tab after a sign-in in @Before: unbinding, adding and switching accounts, and the
 * version update with its signature check. The update helper offers version 2166 through the
 * inherited server and sets the installed package's and the download target's signatures through
 * Robolectric's package manager shadow. It then taps update and runs the started download service
 * by hand, since Robolectric only records started services.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.LoginInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.QISAddAccountActivity;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.service.QISVersionUpdateService;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest extends StandInTest {

    /**
     * Replaced whenever a sign-in returns a new home screen.
     */
    private QISHomeActivity home;

    @Before
    public void signInAndOpenTheMeTab() {
        home = signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
        ((RadioButton) home.findViewById(R.id.rb_me)).setChecked(true);
    }

    @Test
    public void unbindForgetsTheBindingAndTheUserAndShowsLogin() {
        home.findViewById(R.id.tv_me_unbind).performClick();
        // The dialog's button is picked by its label, 解除绑定.
        clickInDialog(home, "解除绑定");
        nextIntent(QISLoginActivity.class);
        assertTrue(UserInfoUtils.getUserUid().isEmpty());
        assertNull(Dao.userinfo.query(10001L));
        // the server forgets the binding: this device's bind info now says "not bound"
        Boolean[] bound = new Boolean[1];
        HttpActionHandler.requesBindInfo(home, 0, new UIUtils.UIResponseCallback2<LoginInfo>() {
            @Override public void uiCallback(Context c, LoginInfo info) { bound[0] = info.isHasBind(); }
            @Override public void uiCallbackError(Context c, String code, String msg) { }
        });
        await(() -> bound[0] != null);
        assertFalse(bound[0]);
    }

    @Test
    public void anAddedAccountBecomesCurrentAndTheFirstCanBeSwitchedBackTo() {
        home.findViewById(R.id.tv_me_add_account).performClick();
        QISAddAccountActivity add = next(QISAddAccountActivity.class);
        // The second account signs in from the add screen and gets uid 10003, while the first
        // account's row is kept, giving two rows.
        home = signIn(add, "13900000000", "family2024");
        assertEquals("10003", UserInfoUtils.getUserUid());
        assertEquals(2, Dao.userinfo.getAllList().size());

        // the me tab lists both; a tap on the other one switches back to it
        ViewGroup accounts = home.findViewById(R.id.layout_me_accounts);
        // Rows are added asynchronously; the one labelled with the first account's name is the one
        // tapped.
        await(() -> accounts.getChildCount() == 2);
        for (int i = 0; i < accounts.getChildCount(); i++) {
            if ("安全小能手".contentEquals(((TextView) accounts.getChildAt(i)).getText())) accounts.getChildAt(i).performClick();
        }
        assertEquals("10001", UserInfoUtils.getUserUid());
        // home comes back to the top: the security tab, with the switched user's bind info and profile
        controller.newIntent(nextIntent(QISHomeActivity.class));
        ViewPager pager = home.findViewById(R.id.frag_container);
        assertEquals(0, pager.getCurrentItem());
        TextView name = home.findViewById(R.id.tv_me_name);
        await(() -> "安全小能手".contentEquals(name.getText()));
        assertEquals(10001L, QISApp.getUserInfo().getUid());
    }

    @Test
    public void aNewerVersionIsDownloadedCheckedAndHandedToTheInstaller() {
        File apk = update(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        // Started activities are drained until a VIEW intent appears, which hands the file over
        // with the package-archive MIME type.
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(apk.isFile());
    }

    @Test
    public void aPackageSignedOtherwiseIsDeletedAndTheUpdateFails() {
        File apk = update(false);
        Application app = RuntimeEnvironment.getApplication();
        // A broadcast with the update fail action marks the end. Because the download is logged as
        // successful, the refusal comes from the signature check, which also removes the file.
        await(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(i -> "com.iqiyi.sec.versionupdate.fail".equals(i.getAction())));
        // downloaded, then refused for its signatures
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("onSuccess response")));
        assertFalse(apk.exists());
    }

    /** Offers version 2166, taps "立即更新" and runs the download service; the archive is signed as the app or not. */
    private File update(boolean signedAsTheApp) {
        server.latestVersion = 2166;
        Application app = RuntimeEnvironment.getApplication();
        // the package manager reads the archive's signatures
        Signature[] own = {new Signature("0a0b0c")};
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = own;
        // The path uses the service's own format with the version, so the shadow's archive info is
        // keyed to the file the download writes.
        File apk = new File(app.getFilesDir(), String.format(QISVersionUpdateService.sPathApkDownload, 2166));
        PackageInfo archive = new PackageInfo();
        archive.signatures = signedAsTheApp ? own : new Signature[]{new Signature("0d0e0f")};
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);

        home.findViewById(R.id.tv_me_check_update).performClick();
        clickInDialog(home, "立即更新");
        Intent download;
        // Any other started service is skipped until the update service's intent comes up.
        do download = shadowOf(app).getNextStartedService();
        while (!QISVersionUpdateService.class.getName().equals(download.getComponent().getClassName()));
        // Runs create, then one start command with flags 0 and start id 1, for that intent.
        Robolectric.buildService(QISVersionUpdateService.class, download).create().startCommand(0, 1);
        return apk;
    }
}
