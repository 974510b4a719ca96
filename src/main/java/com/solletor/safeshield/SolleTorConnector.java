/*
 * Bridges Java and a native detection engine. Each constructor loads the native library, either
 * from a given file path or by library name. After that, the native methods can initialise the
 * engine, set options, start or stop detection, report the library version and register a
 * listener. The private helper factory builds a fresh network-query helper from the stored
 * application context on every call.
 */
package com.solletor.safeshield;

import android.content.Context;

import com.solletor.SolleTorHelper;

/**
 * @class SolleTorConnector
 * android端JNI接口的对应类
 */
public class SolleTorConnector {
    private Context ctx = null;

    /**
     * Loads the native library from an absolute file path. The load must finish before any native
     * method is called.
     */
    public SolleTorConnector(Context context, String libPath) {
        System.load(libPath);
        ctx = context.getApplicationContext();
    }

    /**
     * Loads the library named netdoctor_safeshield from the app's native library directories.
     */
    public SolleTorConnector(Context context) {
        System.loadLibrary("netdoctor_safeshield");
        ctx = context.getApplicationContext();
    }

    // 初始化探测引擎
    public native boolean initNetDoctor();

    // 反初始化探测引擎
    public native boolean uninitNetDoctor();

    // 启动探测动作
    public native boolean startNetDoctorDetect();

    // 停止探测动作
    public native void    stopNetDoctorDetect();

    // 配置诊断选项字段
    public native boolean setNetDoctor(int key, Object value);

    // 查询版本信息
    public native String getLibVersion();

    // 设置监听器
    public native void    setListener(SolleTorListener solletor_listener);

    /**
     * Creates a new helper on each call. Returns null only when no context is held.
     */
    private SolleTorHelper getSolleTorHelper() {
        SolleTorHelper nhelper = null;
        if (ctx != null) {
            nhelper = new SolleTorHelper(ctx);
        }

        return nhelper;
    }
};
