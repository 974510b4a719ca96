package com.iqiyi.qis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.iqiyi.hcim.service.IMService;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.config.ConfigurationRegistry;
import standin.server.StandInPushServer;
import standin.server.StandInServer;

/**
 * "Start the app": not a test by name (surefire's default includes skip it), run it with
 *   mvn -q test -Dtest=RunApp -Drobolectric.graphicsMode=NATIVE
 * Starts the manifest's launcher activity, follows the activities it starts, prints each
 * screen's visible texts and, in NATIVE graphics mode, writes target/screenshots/RunApp.png
 * of the last one. The stand-in servers run meanwhile on free loopback ports, started before the
 * app, and the app is pointed at them (qis.server, qis.ntp.hosts at the SNTP responder, qis.push at
 * the push server), unless qis.server already names a server. The push service the app starts is
 * run too, so push connects.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RunApp {

  @Test
  public void run() throws Exception {
    StandInServer server = null;
    StandInPushServer push = null;
    if (System.getProperty("qis.server") == null) {
      server = StandInServer.start(0);
      System.setProperty("qis.server", server.baseUrl());
      System.setProperty("qis.ntp.hosts", server.ntpHost()); // read when NtpUtils is first used
      push = StandInPushServer.start(0);
      server.pushServer = push;
      System.setProperty("qis.push", push.address());
    }
    Application app = RuntimeEnvironment.getApplication();
    for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
      if (IMService.class.getName().equals(s.getComponent().getClassName())) {
        Robolectric.buildService(IMService.class, s).create().startCommand(0, 1);
      }
    }
    System.out.println("[RunApp] application " + app.getClass().getName());
    Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    Activity activity = null;
    for (int i = 0; intent != null && i < 10; i++) {
      System.out.println("[RunApp] start " + intent.getComponent().getClassName());
      @SuppressWarnings("unchecked")
      Class<? extends Activity> cls =
          (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
      activity = Robolectric.buildActivity(cls, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      print(activity.getWindow().getDecorView());
      intent = shadowOf(activity).getNextStartedActivity();
    }
    if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
      File png = new File("target/screenshots/RunApp.png");
      Screenshots.save(activity.getWindow().getDecorView(), png);
      System.out.println("[RunApp] screenshot " + png.getAbsolutePath());
    }
    if (server != null) {
      server.stop();
      push.stop();
      System.clearProperty("qis.server");
      System.clearProperty("qis.ntp.hosts");
      System.clearProperty("qis.push");
    }
  }

  private static void print(View v) {
    if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
      System.out.println("[RunApp]   " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
    }
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
    }
  }
}
