package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iqiyi.hcim.connector.Connector;
import com.iqiyi.hcim.service.IMService;
import com.iqiyi.impushservice.manager.PushServiceManager;
import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.PushInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISOneKeyConfirmActivity;
import com.iqiyi.qis.ui.activity.QISSecNoticActivity;
import com.iqiyi.qis.ui.fragment.QISSecurityFragment;
import com.iqiyi.qis.ui.service.QISSecService;
import com.iqiyi.qis.utils.DeviceTools;
import com.iqiyi.qis.utils.UIUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

/** Push and the hourly rescan; the app starts (and starts its push client) once both stand-in servers run. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushJobTest extends StandInTest {

    /** Connecting takes up to the client's 10 s wait for the connect answer, and its retry another. */
    private static final long CONNECT = 25_000;

    private String device;

    /** The push client's singletons outlive the apps of earlier tests in this JVM: this app starts it afresh. */
    @Override
    @Before
    public void startServer() {
        ReflectionHelpers.setField(Connector.INSTANCE, "connectorHost", null);
        ReflectionHelpers.setField(Connector.INSTANCE, "xmppConn", null);
        ReflectionHelpers.callInstanceMethod(manager(), "stopTryConnectTask");
        ReflectionHelpers.setStaticField(PushServiceManager.class, "mStart", false);
        super.startServer();
        device = DeviceTools.getUniqDeviceId(RuntimeEnvironment.getApplication());
    }

    private static Object manager() {
        return ReflectionHelpers.getStaticField(PushServiceManager.class, "mInstance");
    }

    /** The host's part: creates and starts the service of this class that the app asked for. */
    private static <T extends Service> ServiceController<T> startAsked(Class<T> cls) {
        for (Intent asked; (asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (cls.getName().equals(asked.getComponent().getClassName())) {
                return Robolectric.buildService(cls, asked).create().startCommand(0, 1);
            }
        }
        throw new AssertionError("the app started no " + cls.getSimpleName());
    }

    /** Starts the push service and waits until the push server has answered its connect. */
    private void connect() {
        startAsked(IMService.class);
        await(() -> (boolean) ReflectionHelpers.getStaticField(PushServiceManager.class, "mStart"), CONNECT);
        assertEquals(device, lastPrinted("\\[push] (\\S+) connected \\(app 1016\\)"));
    }

    /** A payload as the app's server pushes it: its msg_id and the PushInfo content home reads. */
    private static String payload(long msgId, int pushType) throws Exception {
        return new JSONObject().put("msg_id", msgId).put("content", new JSONObject().put("uid", 10001)
                .put("id", msgId).put("push_type", pushType).put("actionTitle", "").put("actionMsg", "").toString()).toString();
    }

    /** Pushes to this device and waits until its push client has acknowledged, then until home has handled it. */
    private void pushAndAwaitAck(int appId, String payload) {
        long id = push.push(device, appId, payload);
        await(() -> lastPrinted("(acknowledged msg_id " + id + ")\\b") != null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ImageView unreadDot(QISHomeActivity home) {
        QISSecurityFragment sec = ReflectionHelpers.getField(home, "mFragSec");
        return ReflectionHelpers.getField(sec, "mIvTitlebarRight");
    }

    private static boolean dotShown(QISHomeActivity home) {
        return shadowOf(unreadDot(home).getDrawable()).getCreatedFromResId() == R.mipmap.qis_sec_notic_ic_dot;
    }

    /** Opens the notices (which clears the dot) once everything pushed before has been handled. */
    private void readNotices(QISHomeActivity home) {
        await(() -> push.unacknowledged(device) == 0);
        shadowOf(Looper.getMainLooper()).idle();
        ((View) unreadDot(home).getParent()).performClick();
        nextIntent(QISSecNoticActivity.class);
        assertFalse(dotShown(home));
    }

    @Test
    public void thePushClientConnectsWhenTheAppStarts() {
        connect();
        await(() -> device.equals(lastPrinted("\\[push] registered (\\S+) \\(app 1016\\)")));
    }

    @Test
    public void aLoginOnAnotherDeviceAsksHereWhetherItWasTheUser() throws Exception {
        QISHomeActivity home = signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
        connect();

        // the account's password, typed on a web page elsewhere
        String query = "account=13800000000&passwd=" + URLEncoder.encode(Base64.getEncoder()
                .encodeToString("qis123456".getBytes(StandardCharsets.UTF_8)), "UTF-8") + "&agenttype=1&device_id=web0therpc";
        HttpURLConnection web = (HttpURLConnection) new URL(server.baseUrl() + "/apis/reglogin/mobile_login.action?" + query).openConnection();
        web.setRequestMethod("POST");
        web.getInputStream().readAllBytes();

        QISOneKeyConfirmActivity confirm = next(QISOneKeyConfirmActivity.class);
        PushInfo asked = confirm.getIntent().getParcelableExtra("object");
        assertTrue(text(confirm.getWindow().getDecorView(), R.id.tv_msg).endsWith("是否本人操作？"));
        confirm.findViewById(R.id.btn_confirm).performClick();
        await(confirm::isFinishing);
        // the server took the answer: the question is no longer waiting
        Object[] left = new Object[1];
        HttpActionHandler.requestUnexpireInfo(home, new UIUtils.UIResponseCallback2<List<PushInfo>>() {
            @Override public void uiCallback(Context c, List<PushInfo> l) { left[0] = l; }
            @Override public void uiCallbackError(Context c, String code, String msg) { left[0] = msg; }
        });
        await(() -> left[0] != null);
        for (Object waiting : (List<?>) left[0]) assertTrue(((PushInfo) waiting).getId() != asked.getId());
        await(() -> push.unacknowledged(device) == 0);
    }

    @Test
    public void aPushedNoticeShowsTheDotAndABindingElsewhereSignsOut() throws Exception {
        QISHomeActivity home = signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
        connect();
        readNotices(home);

        pushAndAwaitAck(1016, payload(9001, 2));
        assertTrue(dotShown(home));

        pushAndAwaitAck(1016, payload(9002, 3));
        clickInDialog(home, "重新登录");
        nextIntent(QISLoginActivity.class);
    }

    @Test
    public void aRepeatedMessageAndOneForAnotherAppAreNotShown() throws Exception {
        QISHomeActivity home = signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
        connect();
        pushAndAwaitAck(1016, payload(9001, 2));
        readNotices(home);

        pushAndAwaitAck(1016, payload(9001, 2));
        assertFalse(dotShown(home));
        pushAndAwaitAck(1017, payload(9003, 2));
        assertFalse(dotShown(home));
    }

    @Test
    public void aConnectLeftUnansweredIsTriedAgain() {
        // the app's first try, before its socket was open, has failed and waits for the retry timer
        await(() -> ReflectionHelpers.getField(manager(), "mConnectTimer") != null);
        push.unansweredConnects = 1;
        long start = System.currentTimeMillis();
        connect();
        assertEquals(device, lastPrinted("\\[push] connect of (\\S+) left unanswered"));
        assertTrue(System.currentTimeMillis() - start >= 10_000); // the client waited for the answer, then tried again
    }

    @Test
    public void theHourlyRescanFetchesTheProfileAndHomeRescans() {
        QISHomeActivity home = signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
        ServiceController<QISSecService> service = startAsked(QISSecService.class);
        try {
            assertNotNull(ReflectionHelpers.getStaticField(QISSecService.class, "timer"));
            QISSecurityFragment sec = ReflectionHelpers.getField(home, "mFragSec");
            TextView title = ReflectionHelpers.getField(sec, "mTvTitleBar");
            String scanning = home.getString(R.string.prompt_sec_scanning);
            assertFalse(scanning.contentEquals(title.getText()));
            // an hour on, the timer runs the service's fetch
            ReflectionHelpers.callInstanceMethod(service.get(), "fetchUserInfo");
            await(() -> scanning.contentEquals(title.getText()));
        } finally {
            service.destroy();
        }
    }
}
