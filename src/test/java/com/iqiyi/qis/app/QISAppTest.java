/*
 * Checks under Robolectric that the application object starts with crash reporting, image loading,
 * a crash directory and its database ready, then round-trips one user through the user table.
 */
package com.iqiyi.qis.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.manager.QisFiles;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class QISAppTest {

    @Test
    public void applicationStartsAndItsDatabaseKeepsAUser() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof QISApp);
        assertTrue(ACRA.isInitialised());
        assertTrue(Fresco.hasBeenInitialized());
        assertTrue(new File(QisFiles.getInstance().getJavaCrashDir()).isDirectory());
        assertTrue(Dao.getInstance().hasInit());

        // The field values are arbitrary; uid 10001 is the key the query below reads the row back
        // by.
        UserInfo user = new UserInfo();
        user.setUid(10001L);
        user.setNickName("tester");
        user.setPhoneNum("13800000000");
        user.setTotpSecret("GEZDGNBVGY3TQOJQ");
        Dao.userinfo.insertOrUpdate(user);

        UserInfo stored = Dao.userinfo.query(10001L);
        assertEquals("tester", stored.getNickName());
        assertEquals("13800000000", stored.getPhoneNum());
        assertEquals("GEZDGNBVGY3TQOJQ", stored.getTotpSecret());
        // Exactly one row is expected, because each Robolectric test gets a fresh application and
        // data directory and the insert used insertOrUpdate on a single uid.
        assertEquals(1, Dao.userinfo.getAllList().size());
    }
}
