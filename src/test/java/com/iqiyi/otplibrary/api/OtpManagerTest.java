/*
 * Robolectric tests of OtpManager. One checks code generation against RFC 6238 vectors. The other
 * checks that a listener gets codes on the main looper once its secret is set, with the NTP clock
 * pinned through NtpUtils and time moved forward by idling the looper.
 */
package com.iqiyi.otplibrary.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;

import com.iqiyi.otplibrary.ntp.NtpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OtpManagerTest {
    /** Base32 of the RFC 6238 SHA1 test key "12345678901234567890". */
    private static final String SECRET = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";

    @Test
    public void rfc6238Vectors() {
        assertEquals("287082", OtpManager.generateCode(SECRET, 59 * 1000L));
        // Times are in ms, and 1111111109 still fits in an int, so the long multiply does not
        // overflow. 1111111080 s and 1111111109 s both fall in 30 s step 37037036 and share a
        // code, while 1111111110 s starts step 37037037. A lowercase secret decodes the same.
        assertEquals("081804", OtpManager.generateCode(SECRET, 1111111109 * 1000L));
        assertEquals("081804", OtpManager.generateCode(SECRET.toLowerCase(), 1111111080 * 1000L));
        assertNotEquals("081804", OtpManager.generateCode(SECRET, 1111111110 * 1000L));
    }

    @Test
    public void listenerGetsCodesOnMainLooper() {
        OtpManager manager = OtpManager.getInstance(); // QISApp.onCreate registered it
        // The NTP clock reads 1111111108 s now (Robolectric's clock stands still between idles).
        NtpUtils.setNtpTimeInterval(1111111108000L - SystemClock.elapsedRealtime());
        final List<String> codes = new ArrayList<>();
        final List<Integer> progress = new ArrayList<>();
        final String[] secret = {""};
        manager.addListener(new OtpCallback() {
            @Override
            public String getOtpSecret() {
                return secret[0];
            }

            @Override
            public void onUpdate(String code, int progressMs) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                codes.add(code);
                progress.add(progressMs);
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(codes.isEmpty()); // not bound yet: no code

        secret[0] = SECRET;
        // One second later the clock reads 1111111109 s, which is 1000 ms before the step ends at
        // 1111111110 s, as the first progress value expects.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1111111109000L, NtpUtils.getNtpTime());
        assertEquals("081804", codes.get(0));
        assertEquals(1000, (int) progress.get(0));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // next window
        assertEquals(OtpManager.generateCode(SECRET, NtpUtils.getNtpTime()), codes.get(1));
        assertNotEquals(codes.get(0), codes.get(1));
        // At 1111111110 s a new step has just begun, so the full 30000 ms remain.
        assertEquals(30000, (int) progress.get(1));

        manager.removeListener();
        // A full step passes with no listener, and no third code arrives.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        assertEquals(2, codes.size());
    }
}
