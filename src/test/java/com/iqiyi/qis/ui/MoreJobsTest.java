/*
 * Signs in before each test and drives the remaining screens against the inherited server. These
 * are the deep examination with its score and share path, a deep examination destroyed while
 * loading, the support page's camera chooser, the login profile, feedback, the scanned-address
 * verdict and the security broadcast. Each test opens its screen directly with Robolectric, waits
 * with await for asynchronous answers, and checks views, toasts, logs or printed lines.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.QISDeepExamineActivity;
import com.iqiyi.qis.ui.adapter.bean.DeepExamineResult;
import com.iqiyi.qis.ui.adapter.bean.SecurityBroadcastItem;
import com.iqiyi.qis.ui.activity.QISFeedbackActivity;
import com.iqiyi.qis.ui.activity.QISHelpActivity;
import com.iqiyi.qis.ui.activity.QISSecPortraitActivity;
import com.iqiyi.qis.ui.activity.QISSecScanResultActivity;
import com.iqiyi.qis.ui.activity.QISSecurityBroadcast;
import com.iqiyi.qis.ui.activity.QISShareActivity;
import com.iqiyi.qis.ui.activity.wxapi.WXEntryActivity;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest extends StandInTest {

    private QISHomeActivity home;

    @Before
    public void signInFirst() {
        home = signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
    }

    @Test
    public void theDeepExaminationShowsTheServersScore() {
        QISDeepExamineActivity exam = Robolectric.buildActivity(QISDeepExamineActivity.class).setup().get();
        View screen = exam.getWindow().getDecorView();
        // The defeat text begins with 击败 only once a result is shown, so this wait marks the end
        // of loading before the score and percentage are read.
        await(() -> text(screen, R.id.tv_defeat_percent).startsWith("击败"));
        assertEquals("40", text(screen, R.id.tv_examine_score));
        assertEquals("击败了36%的用户", text(screen, R.id.tv_defeat_percent));
        ExpandableListView items = exam.findViewById(R.id.fglv_examine_items);
        // password, mail and the away login fail the check; the other three pass
        assertEquals("问题项(3)", ((DeepExamineResult) items.getExpandableListAdapter().getGroup(0)).getTag());
        assertEquals("无问题项(3)", ((DeepExamineResult) items.getExpandableListAdapter().getGroup(1)).getTag());

        // the title bar's share icon, then "share to WeChat": WeChat takes it and answers the app's WXEntryActivity
        ViewGroup titlebar = exam.findViewById(Integer.MAX_VALUE);
        ((ViewGroup) titlebar.getChildAt(titlebar.getChildCount() - 1)).getChildAt(0).performClick();
        // The share icon is the first child of the last child of the title bar, which is looked up
        // by the id Integer.MAX_VALUE; the share screen then offers the session share.
        next(QISShareActivity.class).findViewById(R.id.tv_share_to_wx).performClick();
        // The printed share line carries the app's title and a short link, and the group captures
        // it whole.
        assertEquals("爱奇艺安全盾-爱奇艺官方出品帐号安全保障利器 http://short.example/q7", lastPrinted("\\[WeChat share to session] (.*)"));
        // The next activity started on the application is the answer aimed at WXEntryActivity,
        // which finishes right away and logs errCode 0 under the tag TAG.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.iqiyi.qis.wxapi.WXEntryActivity", answer.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, answer).setup().get().isFinishing());
        assertEquals("resp.errCode:0,resp.errStr:null", ShadowLog.getLogsForTag("TAG").get(0).msg);
    }

    @Test
    public void aDeepExaminationClosedWhileLoadingLeavesItsScreenAlone() throws InterruptedException {
        // setup, pause, stop and destroy all run before the examination's answer is handled.
        QISDeepExamineActivity exam = Robolectric.buildActivity(QISDeepExamineActivity.class).setup().pause().stop().destroy().get();
        View screen = exam.getWindow().getDecorView();
        String score = text(screen, R.id.tv_examine_score);
        // This spends about one second of wall time in 50 ms steps, idling the main looper each
        // time so a late answer would be run; the score and the loading text 正在体检中… must stay as
        // they were.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(score, text(screen, R.id.tv_examine_score));
        assertEquals("正在体检中…", text(screen, R.id.tv_defeat_percent));
    }

    @Test
    public void theSupportPagesCameraWritesThroughTheAppsFileProvider() {
        Intent open = new Intent(home, QISHelpActivity.class).putExtra(Extra.HelpType.PARAM_HELP_TYPE, Extra.HelpType.TYPE_CUSTOM_SERVICE);
        QISHelpActivity help = Robolectric.buildActivity(QISHelpActivity.class, open).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        WebView page = help.findViewById(R.id.webView);
        // The params ask for images with capture enabled; the file callback ignores its URIs
        // because only the started intent is checked.
        shadowOf(page).getWebChromeClient().onShowFileChooser(page, uris -> { }, new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return true; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });

        // The first initial intent of the started chooser is the camera capture, and its output is
        // a content URI from the app's FileProvider, with a write grant so the camera can fill it.
        Intent camera = (Intent) shadowOf(help).getNextStartedActivity().getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        Uri picture = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content://com.iqiyi.qis.fileProvider/web_camera/temp.jpg", picture.toString());
        assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void theLoginProfileShowsTheServersCitiesPlatformsAndTimes() {
        QISSecPortraitActivity portrait = Robolectric.buildActivity(QISSecPortraitActivity.class).setup().get();
        View screen = portrait.getWindow().getDecorView();
        LinearLayout plats = portrait.findViewById(R.id.ll_plat);
        // Platform rows are added asynchronously, so the test waits for the first before reading
        // the screen.
        await(() -> plats.getChildCount() > 0);
        // the seeded Android login and this sign-in in Shanghai, the seeded web login in Beijing
        assertEquals("当前登录地：上海", text(screen, R.id.tv_current_login));
        // The most-login text puts the city and its count on two lines.
        assertEquals("上海\n2次", text(screen, R.id.tv_most_login));
        assertEquals(2, plats.getChildCount());
        // Each row pairs a platform label with its count: phone 2 and web 1, matching the seeded
        // logins and this sign-in.
        assertEquals("手机 2次", text(plats.getChildAt(0), R.id.tv_login_plat) + " " + text(plats.getChildAt(0), R.id.tv_login_cnt));
        assertEquals("网页 1次", text(plats.getChildAt(1), R.id.tv_login_plat) + " " + text(plats.getChildAt(1), R.id.tv_login_cnt));
    }

    @Test
    public void aFeedbackIsSentAndTheServerRecordsIt() {
        QISFeedbackActivity feedback = Robolectric.buildActivity(QISFeedbackActivity.class).setup().get();
        type(feedback, R.id.et_feedback_content, "扫码登录后没有提示");
        // The send action is found by its string's text rather than by id.
        find(feedback.getWindow().getDecorView(), feedback.getString(R.string.action_feedback_send)).performClick();
        await(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        // The server's feedback line names the category and qyid before the content, and only the
        // content is captured.
        assertEquals("扫码登录后没有提示", lastPrinted("\\[feedback 改善建议 qyid=\\S*] (.*)"));
    }

    @Test
    public void aScannedAddressShowsTheServersVerdict() {
        // A one-element array carries the intent out of the callback, so await can tell when the
        // verdict has arrived.
        Intent[] result = new Intent[1];
        // what QISCaptureActivity.scanUrlSeurity does with a decoded web address
        String url = "http://example.org/page";
        HttpActionHandler.scanUrlSeurity(home, url, new UIUtils.UIResponseCallback2<Integer>() {
            @Override public void uiCallback(Context c, Integer safety) {
                result[0] = new Intent(c, QISSecScanResultActivity.class).putExtra("scanResult", url).putExtra("safety", safety);
            }
            @Override public void uiCallbackError(Context c, String code, String msg) { }
        });
        await(() -> result[0] != null);
        QISSecScanResultActivity scan = Robolectric.buildActivity(QISSecScanResultActivity.class, result[0]).setup().get();
        View screen = scan.getWindow().getDecorView();
        // This address gets the unknown verdict, and for that verdict the appeal button is shown.
        assertEquals("该网址安全性未知", text(screen, R.id.tv_scan_result_safety));
        assertEquals("网址：http://example.org/page", text(screen, R.id.tv_scan_result));
        assertTrue(scan.findViewById(R.id.btn_appeal).isShown());
    }

    @Test
    public void theSecurityBroadcastListsTheServersArticles() {
        ((RadioButton) home.findViewById(R.id.rb_tool)).setChecked(true);
        GridView tools = home.findViewById(R.id.gv_tools_account_protect);
        // getView(5, null, tools) builds the sixth tool cell afresh, and its click opens the
        // security broadcast screen.
        tools.getAdapter().getView(5, null, tools).performClick();
        QISSecurityBroadcast broadcast = next(QISSecurityBroadcast.class);
        ListView list = broadcast.findViewById(R.id.lv_security_broadcast);
        await(() -> list.getAdapter().getCount() > 0);
        // Three articles are listed once loading ends, and the first is about checking the login
        // device before a scan login.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("扫码登录前请看清登录设备", ((SecurityBroadcastItem) list.getAdapter().getItem(0)).getTitle());
    }
}
