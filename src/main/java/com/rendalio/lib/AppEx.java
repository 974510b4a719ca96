package com.rendalio.lib;

import android.app.Application;
import android.content.Context;

import com.rendalio.lib.bean.Screen;

import java.io.File;

/**
 * Base application: keeps the application context in a static field, so the library's helpers
 * (ResLoader, ToastUtil, adapters...) work without a Context argument.
 */
public abstract class AppEx extends Application {

    protected static Context sContext;
    private static Screen sScreen;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
    }

    public static Context ct() {
        return sContext;
    }

    public static Screen getScreenParams() {
        if (sScreen == null) {
            sScreen = new Screen(sContext);
        }
        return sScreen;
    }

    /**
     * Disk cache folder for loaded images; null for the image loader's default.
     */
    protected abstract File getAsyncImageCacheDir();
}
