package com.iqiyi.qis.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.QISHomeActivity;
import com.iqiyi.qis.ui.activity.QISIdentityActivity;
import com.iqiyi.qis.utils.SpData;
import com.rendalio.lib.vollyhttp.VolleyHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.StandInPushServer;
import standin.server.StandInServer;

/** Base of the job tests: the stand-in servers (HTTP, push) on free loopback ports, the app pointed at them. */
public abstract class StandInTest {

    protected StandInServer server;
    protected StandInPushServer push;
    /** The server's console, which stands for the user's phone (SMS codes, captcha texts). */
    private final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream out;
    /** The app's requests not yet answered and handled, on the app's one Volley queue. */
    private static final Set<Request<?>> pending = Collections.synchronizedSet(Collections.newSetFromMap(new IdentityHashMap<>()));
    private static RequestQueue watched;

    @Before
    public void startServer() {
        // SpData keeps the first application's preferences in a static: each test starts from its own
        ReflectionHelpers.setStaticField(SpData.class, "mSelf", null);
        // FileProvider keeps each authority's folders, under the first test's files directory, in a static
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        out = System.out;
        System.setOut(new PrintStream(new OutputStream() {
            @Override public void write(int b) { out.write(b); console.write(b); }
        }, true));
        server = StandInServer.start(0);
        System.setProperty("qis.server", server.baseUrl());
        push = StandInPushServer.start(0);
        server.pushServer = push;
        System.setProperty("qis.push", push.address());
        pending.clear();
        RequestQueue queue = VolleyHelper.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        if (queue != watched) {
            watched = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.add(request);
                else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.remove(request);
            });
        }
    }

    @After
    public void stopServer() {
        server.stop();
        push.stop();
        System.clearProperty("qis.server");
        System.clearProperty("qis.push");
        System.setOut(out);
        ReflectionHelpers.setStaticField(SpData.class, "mSelf", null);
    }

    /** Runs the main looper (Volley answers arrive there) until the condition holds, at most 10 s. */
    protected static void await(BooleanSupplier condition) {
        await(condition, 10_000);
    }

    protected static void await(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
    }

    /** The last group 1 of the regex in what the server's console printed. */
    protected String lastPrinted(String regex) {
        Matcher m = Pattern.compile(regex).matcher(console.toString());
        String found = null;
        while (m.find()) found = m.group(1);
        return found;
    }

    /** Waits until an activity of the class is started (others, and permission requests, are passed over). */
    protected static Intent nextIntent(Class<? extends Activity> cls) {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && intent[0].getComponent() != null && cls.getName().equals(intent[0].getComponent().getClassName()));
        return intent[0];
    }

    /** The controller of the last activity that next() created. */
    protected static ActivityController<?> controller;

    protected static <T extends Activity> T next(Class<T> cls) {
        ActivityController<T> c = Robolectric.buildActivity(cls, nextIntent(cls)).setup();
        controller = c;
        return c.get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Signs in on a login form already on screen, confirms the phone by SMS and returns the home screen. */
    protected QISHomeActivity signIn(Activity form, String account, String passwd) {
        type(form, R.id.et_login_account, account);
        type(form, R.id.et_login_passwd, passwd);
        form.findViewById(R.id.btn_sign_in).performClick();
        QISIdentityActivity identity = next(QISIdentityActivity.class);
        String sms = "\\[SMS to \\d+] \\S+ (\\d{6})", before = lastPrinted(sms);
        identity.findViewById(R.id.btn_send_authcode).performClick();
        await(() -> lastPrinted(sms) != null && !lastPrinted(sms).equals(before));
        type(identity, R.id.et_authcode, lastPrinted(sms));
        identity.findViewById(R.id.btn_sign_in).performClick();
        QISHomeActivity home = next(QISHomeActivity.class);
        TextView bindTime = home.findViewById(R.id.tv_me_last_bind_time);
        await(() -> bindTime.getText().length() > 0);
        // the reads the home screen started (profile, security data) are answered too
        await(pending::isEmpty);
        return home;
    }

    /** Clicks the button with this text in the confirm dialog the activity shows. */
    protected static void clickInDialog(FragmentActivity a, String text) {
        await(() -> a.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog") != null);
        DialogFragment dialog = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("BaseConfirmDialog");
        View button = find(dialog.getDialog().getWindow().getDecorView(), text);
        if (button == null) fail("no button " + text);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
