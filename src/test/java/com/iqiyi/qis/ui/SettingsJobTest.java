/*
 * Drives two settings flows with Robolectric on top of the StandInTest servers. The appeal test
 * signs in, opens the scan result screen from a hand-built intent and submits an appeal, then
 * checks both the toast and the line the server prints to its console. The notification test opens
 * the notification item from the settings screen and checks its label and the system page its row
 * starts.
 */
package com.iqiyi.qis.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.QISLoginActivity;
import com.iqiyi.qis.ui.activity.QISSecScanResultActivity;
import com.iqiyi.qis.ui.activity.QISSettingsActivity;
import com.iqiyi.qis.ui.activity.QISSettingsItemsActivity;
import com.iqiyi.qis.ui.activity.QISUrlAppealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends StandInTest {

    @Test
    public void anAppealFromTheScanResultIsRecordedByTheServer() {
        signIn(Robolectric.buildActivity(QISLoginActivity.class).setup().get(), "13800000000", "qis123456");
        // The result screen is built from these extras alone; the URL given here is the one the
        // server later prints as the appealed page.
        Intent verdict = new Intent().putExtra("scanResult", "http://example.org/page").putExtra("safety", 0);
        Robolectric.buildActivity(QISSecScanResultActivity.class, verdict).setup().get().findViewById(R.id.btn_appeal).performClick();
        // next() waits for a started intent naming this class, passing over any other starts, and
        // builds the activity from that intent.
        QISUrlAppealActivity appeal = next(QISUrlAppealActivity.class);
        type(appeal, R.id.et_url_content_appeal, "这是我的博客");
        type(appeal, R.id.et_email_appeal, "me@example.org");
        appeal.findViewById(R.id.btn_appeal_report).performClick();
        // The appeal screen finishes only after its request is answered, and await idles the main
        // looper, where Volley delivers that answer.
        await(appeal::isFinishing);
        assertEquals("申诉成功！", ShadowToast.getTextOfLatestToast());
        // lastPrinted keeps the last match, so this is the newest appeal line; the server joins
        // URL, content and email with " / " after a numeric uid.
        assertEquals("http://example.org/page / 这是我的博客 / me@example.org", lastPrinted("\\[appeal uid \\d+] (.*)"));
    }

    @Test
    public void theNotificationSettingShowsTheSystemsStateAndOpensItsPage() {
        QISSettingsActivity settings = Robolectric.buildActivity(QISSettingsActivity.class).setup().get();
        settings.findViewById(R.id.layout_setting_notify).performClick();
        QISSettingsItemsActivity item = next(QISSettingsItemsActivity.class);
        TextView state = item.findViewById(R.id.tv_settings_item_notify);
        // This label is what the item shows for the notification state Robolectric reports.
        assertEquals("去开启", state.getText().toString());
        ((View) state.getParent()).performClick();
        // The row starts the system page for a result, so it is read with
        // getNextStartedActivityForResult; getNextStartedActivity would not return it.
        Intent open = shadowOf(item).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, open.getAction());
        // The package extra must be this app's, or the system page would open for another app.
        assertEquals(item.getPackageName(), open.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
