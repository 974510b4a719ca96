/*
 * Keeps one shared login helper that init fills with a context and a resource. init also saves the
 * resource to preferences. login, relogin and logout each start a new thread running a task that
 * is given this instance, and each reports back through its listener. init must run before any
 * task needs context or resource.
 */
package com.iqiyi.hcim.core.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iqiyi.hcim.core.listener.OnLoginListener;
import com.iqiyi.hcim.core.listener.OnLogoutListener;
import com.iqiyi.hcim.core.listener.OnReloginListener;
import com.iqiyi.hcim.entity.ImLoginInfo;
import com.iqiyi.hcim.utils.HCPrefUtils;

public class HCLogin {
    private static HCLogin instance = new HCLogin();
    String resource;
    /**
     * Posts to the main looper, so work handed to it runs on the UI thread.
     */
    Handler uiThreadHandler = new Handler(Looper.getMainLooper());
    Context context;

    public static HCLogin getInstance() {
        return instance;
    }

    public static void init(Context context, String resource) {
        instance.resource = resource;
        instance.context = context;
        // Saves the resource to preferences so code that reads prefs sees the same value.
        HCPrefUtils.setResource(context, instance.resource);
    }

    public void login(ImLoginInfo info, OnLoginListener listener) {
        new Thread(new LoginTask(this, info, listener)).start();
    }

    public void relogin(String host, OnReloginListener listener) {
        new Thread(new ReloginTask(this, host, listener)).start();
    }

    public void logout(OnLogoutListener listener) {
        new Thread(new LogoutTask(this, listener)).start();
    }

}
