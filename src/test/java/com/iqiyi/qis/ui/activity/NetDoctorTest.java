/*
 * Covers the network diagnosis screens. The first test runs a whole diagnosis through the library
 * against this machine, reads the shared SolleTorResult, opens the result and detail screens and
 * sends feedback that the server records. The second test checks that a first run's 15 s limit
 * does not cut off a second run started later. The third checks that the phone link in the
 * feedback tip dials without CALL_PHONE and calls once it is granted.
 */
package com.iqiyi.qis.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.SolleTorDomainsItem;
import com.iqiyi.qis.bean.SolleTorResult;
import com.iqiyi.qis.ui.StandInTest;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetDoctorTest extends StandInTest {
    @Test
    public void startButtonDiagnosesAndOpensTheResult() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QISNetDoctor.class).putExtra("sec_type", 2);
        QISNetDoctor doctor = Robolectric.buildActivity(QISNetDoctor.class, open).setup().get();
        TextView start = doctor.findViewById(R.id.tv_solletor_start);
        // Right after setup the button already shows the running label, because the screen starts
        // a diagnosis on its own; the second test relies on this.
        assertEquals("诊断中...", start.getText().toString());

        start.performClick();
        // the native thread answers through the listener, which posts to the main looper
        Intent next = null;
        // Polls at most 300 times at 50 ms, 15 s in all, idling the main looper each round so the
        // listener's posted answer can run and start the result screen.
        for (int i = 0; i < 300 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(doctor).getNextStartedActivity();
        }
        assertNotNull("no diagnosis result within 15 s", next);
        assertEquals(QISNetDoctorResult.class.getName(), next.getComponent().getClassName());

        // no domain is set by the screen: the library probes this machine
        SolleTorResult result = SolleTorResult.getInstance();
        // Results are keyed by domain name; the screen sets none, so the only entry checked is the
        // local host.
        SolleTorDomainsItem localhost = result.getDomains().get("localhost");
        assertEquals(0, localhost.getDomain().getDec());
        assertTrue(Arrays.asList(localhost.getDomain().getIp()).contains("127.0.0.1"));
        assertEquals("127.0.0.1", localhost.getPing().getDstIp());
        assertEquals(4, localhost.getPing().getReqCnt());
        // 4 requests and 0 lost: a refused connection still counts as an answer.
        assertEquals(0, localhost.getPing().getLostCnt()); // a refused connection is an answer too
        assertEquals(17, localhost.getTrace().getProto());
        assertEquals("127.0.0.1", localhost.getTrace().getHoplist().get(0).getRip());
        assertEquals("http://localhost/", result.getSpeeds().get(0).getUrl());
        assertEquals("127.0.0.1", result.getXpings().get(0).getExtIp());
        assertEquals(4, result.getUserInfo().getPlat());
        // The raw JSON starts with the domains object; this exact text is later compared with what
        // the feedback sends.
        assertTrue(result.getRawContent().startsWith("{\"domains\":{\"localhost\":"));

        QISNetDoctorResult screen = Robolectric.buildActivity(QISNetDoctorResult.class, next).setup().get();
        TextView status = screen.findViewById(R.id.tv_solletor_net_status);
        // The status label shows the result's net quality text unchanged.
        assertEquals(result.getNetQuality(), status.getText().toString());
        TextView speed = screen.findViewById(R.id.tv_solletor_net_speed);
        assertTrue(speed.getText().toString().endsWith("MB/s"));

        // the detail's feedback sends the diagnosis along, and the server records it
        screen.findViewById(R.id.btn_check_solletor_detail).performClick();
        next(QISNetDoctorDetail.class).findViewById(R.id.btn_solletor_feedback).performClick();
        QISSolletorExceptFeedbackActivity feedback = next(QISSolletorExceptFeedbackActivity.class);
        type(feedback, R.id.et_feedback_phone, "13800000000");
        type(feedback, R.id.et_feedback_content, "诊断后网页仍打不开");
        // find walks the view tree and returns the first TextView whose text equals the string, so
        // the submit button is found by its label.
        find(feedback.getWindow().getDecorView(), "提交").performClick();
        await(feedback::isFinishing);
        // Equality with the raw content shows the feedback carries the whole diagnosis text as its
        // log.
        assertEquals(result.getRawContent(), lastPrinted("\\[feedback #\\d+ log] (.*)"));
    }

    @Test
    public void aSecondDiagnosisSoonAfterTheFirstIsNotCutOff() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), QISNetDoctor.class).putExtra("sec_type", 2);
        QISNetDoctor doctor = Robolectric.buildActivity(QISNetDoctor.class, open).setup().get();
        Intent[] next = new Intent[1];
        // the diagnosis the screen starts by itself answers
        await(() -> (next[0] = shadowOf(doctor).getNextStartedActivity()) != null, 15_000);
        assertEquals(QISNetDoctorResult.class.getName(), next[0].getComponent().getClassName());

        // 10 s later the user diagnoses again; 6 s on, the first start's 15 s have passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        doctor.findViewById(R.id.tv_solletor_start).performClick();
        // Worked timing: the first run started at 0 s, the second at 10 s, and the clock now reads
        // 16 s, past the first start's 15 s but only 6 s into the second run.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(6));
        shadowOf(Looper.getMainLooper()).idle();
        // No timeout toast here means the first start's limit did not end the second run.
        assertFalse(ShadowToast.showedToast("诊断超时"));

        await(() -> (next[0] = shadowOf(doctor).getNextStartedActivity()) != null, 15_000);
        assertEquals(QISNetDoctorResult.class.getName(), next[0].getComponent().getClassName());
        assertFalse(ShadowToast.showedToast("诊断超时"));
    }

    @Test
    public void theFeedbackTipsPhoneNumberDialsOnlyWithTheCallPermission() {
        QISEditMailActivity mail = Robolectric.buildActivity(QISEditMailActivity.class).setup().get();
        TextView tip = mail.findViewById(R.id.tv_solletor_feedback_tip);
        // The phone link is the second ClickableSpan in the tip text, at index 1.
        ClickableSpan phone = ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[1];

        // the permission asked for on open was denied: the dialer opens with the number
        phone.onClick(tip);
        // ACTION_DIAL needs no permission, so this is what a click gives after the request on open
        // was denied.
        Intent call = shadowOf(mail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:400-000-0000", call.getDataString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        phone.onClick(tip);
        // After the grant the same span starts ACTION_CALL, so the permission is checked on each
        // click, not only on open.
        assertEquals(Intent.ACTION_CALL, shadowOf(mail).getNextStartedActivity().getAction());
    }
}
