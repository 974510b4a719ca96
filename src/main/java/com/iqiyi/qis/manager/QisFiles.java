/*
 * Holds the app's cache root and the three log directories beneath it. The lazy, synchronized
 * singleton is filled in by init. init asks FileUtil for the cache root and, if it is non-null,
 * sets each directory to <root>/qis/<name> and asks FileUtil to ensure it exists. All getters
 * return null until init has run with a non-null root, and CrashManager builds its crash file
 * paths from getJavaCrashDir.
 */
package com.iqiyi.qis.manager;

import android.os.Build;

import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.log.LogMgr;
import com.rendalio.lib.utils.FileUtil;

import java.io.File;

public class QisFiles {
	
	private final static String KHomePath = "qis";
	private final static String KJAVA_CRASH_DIR = "java_crash_log";
	private final static String KNATIVE_CRASH_DIR = "native_crash_log";
	private final static String KGENERAL_LOG_DIR = "general_log";

    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private final String TAG = "QijuFiles";
    
    private static QisFiles sInstance = null;
    public static synchronized QisFiles getInstance()
    {
        if (sInstance == null)
            sInstance = new QisFiles();

        return sInstance;
    }

	private QisFiles() {

	}

    // Initialize cache
    public void init() {
		mDirCacheRoot = FileUtil.getCacheRootPath(QISApp.ct());
		LogMgr.i("init DirCacheRoot: " + mDirCacheRoot);

		// A null root leaves all three directory fields null.
		if (null != mDirCacheRoot) {
			boolean r1 = setJavaCrashDir();
			boolean r2 = setNativeCrashDir();
			setGeneralLogDir();
			// Only the Java and native crash directories are checked here. A failure for the
			// general log directory goes unreported.
			if (!r1 || !r2) {
				LogMgr.e("create crash dir failed and sdk_init: " + Build.VERSION.SDK_INT);
			}
		}
	}

	private boolean setJavaCrashDir() {
        mDirJavaCrash = mDirCacheRoot + File.separator + KHomePath + File.separator + KJAVA_CRASH_DIR;
		LogMgr.i("mDirJavaCrash: " + mDirJavaCrash); 

		return FileUtil.ensureFileExist(mDirJavaCrash);
    }

	private boolean setNativeCrashDir() {
        mDirNativeCrash = mDirCacheRoot + File.separator + KHomePath + File.separator + KNATIVE_CRASH_DIR;

		return FileUtil.ensureFileExist(mDirNativeCrash);
    }

	private boolean setGeneralLogDir() {
        mDirGeneralLog = mDirCacheRoot + File.separator + KHomePath + File.separator + KGENERAL_LOG_DIR;

		return FileUtil.ensureFileExist(mDirGeneralLog);
    }

    public String getJavaCrashDir() {
        return mDirJavaCrash;
    }

    public String getNativeCrashDir() {
        return mDirNativeCrash;
    }

	public String getGeneralLogDir() {
		return mDirGeneralLog;
	}

	public String getCacheRoot() {
		return mDirCacheRoot;
	}

    /**
     * These fields are written by init through the set methods and are read by the getters.
     */
    private String mDirJavaCrash = null;
    private String mDirNativeCrash = null;
    private String mDirGeneralLog = null;
    private String mDirCacheRoot = null;
}
