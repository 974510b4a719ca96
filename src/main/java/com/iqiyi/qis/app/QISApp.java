/*
 * Runs the app-wide setup when the process starts and holds state that the whole process shares.
 * onCreate creates an empty UserInfo, then starts image loading, the database, the OTP SDK,
 * Fresco, the app's files, a per-user log file, crash reporting, log upload and push, and finally
 * sets the shared title bar and page look. Static fields keep the current user info and a list of
 * open activities, which other code reads and changes through the static helpers. The setup steps
 * depend on their order: the log file needs both the user info and the files to be set up first.
 */
package com.iqiyi.qis.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDex;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.impushservice.manager.GlobalPushManager;
import com.iqiyi.otplibrary.api.OtpManager;
import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.log.LogUtil;
import com.iqiyi.qis.manager.CrashReportSenderFactory;
import com.iqiyi.qis.manager.QisFiles;
import com.iqiyi.qis.utils.DeviceTools;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.views.LoadingView;
import com.rendalio.lib.AppEx;
import com.rendalio.lib.encrypt.EncoderUtils;
import com.rendalio.lib.ex.ParamsEx;
import com.rendalio.lib.util.res.ResLoader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.acra.ACRA;
import org.acra.ReportField;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;
import org.apache.log4j.Level;

/**
 * Once ACRA.init runs in onCreate, crash reports go out through the senders built by
 * CrashReportSenderFactory. The user sees a toast with the text R.string.acra_toast, and each
 * report carries only the seven fields listed here.
 */
@ReportsCrashes(reportSenderFactoryClasses = { CrashReportSenderFactory.class }, mode = ReportingInteractionMode.TOAST, resToastText = R.string.acra_toast, customReportContent = {
        ReportField.USER_COMMENT,
        ReportField.ANDROID_VERSION,
        ReportField.APP_VERSION_NAME,
        ReportField.BRAND,
        ReportField.PHONE_MODEL,  // 设备型号
        ReportField.STACK_TRACE,
        ReportField.USER_CRASH_DATE
})
public class QISApp extends AppEx {

    // This one value sets both the text margin and the icon margin of the title bar, and the mid
    // text size below is also used for the right-hand text.
    private static final int KTitleBarIconMarginHorizontalDp = 16;
    private static final int KTitleBarTextSizeMidDp = 18;
    public static final int KTitleBarHeightDp = 50;

    // Static, so it lives as long as the process; addActivity keeps each activity in it at most
    // once.
    private static List<Activity> activitys = new LinkedList<>();

    // Depends on instance, which is set only in onCreate, so calling this before the application
    // is created throws a NullPointerException.
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    private static QISApp instance;
    // Replaced by setUserInfo; onCreate resets it to a fresh UserInfo on each process start.
    private static UserInfo userInfo;

    @Override
    protected File getAsyncImageCacheDir() {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        //初始化
        userInfo = new UserInfo();

        // universal image loader
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
        ImageLoader.getInstance().init(config);

        // 数据库创建
        String key = EncoderUtils.encodeMD5("Qissecdb");
        // The key is the MD5 of a fixed literal, so it is the same on every launch, and changing
        // that literal changes the key given to Dao.init.
        Dao.getInstance().init(this, key);

        // 初始化otpSdk
        OtpManager.getInstance().register(getApplicationContext());

        //Fresco初始化
        Fresco.initialize(this);

        // qis 文件创建
        QisFiles.getInstance().init();

        // qis 配置日志参数
        try {
            // Must come after userInfo is created and QisFiles is initialised, since configLogger
            // reads both; catching Throwable means a logging failure still lets crash reporting,
            // push and title bar setup run.
            configLogger();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // 初始化ACRA
        ACRA.init(this);

        // 上传日志
        LogUtil.uploadLogs();

        // 推送: the push client registers this device and keeps a socket open to the push server
        GlobalPushManager.init(this, QISConstants.PUSH_APP_ID, QISConstants.PUSH_APP_KEY, getPackageName(),
                StringUtils.getVersion(this), DeviceTools.getUniqDeviceId(this));
        // startWork is called only after init has been given the app id, key, package, version and
        // device id.
        GlobalPushManager.startWork(this);

        // header高度
        ParamsEx.TitleBarParams.setHeightDp(KTitleBarHeightDp);

        // header字体大小
        ParamsEx.TitleBarParams.setTextSizeMidDp(KTitleBarTextSizeMidDp);
        ParamsEx.TitleBarParams.setTextSizeRightDp(KTitleBarTextSizeMidDp);

        // header字体间距
        ParamsEx.TitleBarParams.setTextMarginiHorizontalDp(KTitleBarIconMarginHorizontalDp);
        ParamsEx.TitleBarParams.setIconMarginHorizontalDp(KTitleBarIconMarginHorizontalDp);

        // tittle 背景图片原生设置
        ParamsEx.TitleBarParams.setBgDrawableId(R.mipmap.qis_action_bar_bg_1);
        // ARGB value: alpha FF gives fully opaque white.
        ParamsEx.TitleBarParams.setTextColor(0xFFFFFFFF);

        // 整体背景色
        ParamsEx.setAppBgColor(ResLoader.getColor(R.color.text_f5f4f9));

        // 加载显示
        ParamsEx.setLoadingView(new LoadingView(sContext));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 保存用户信息到application中
     * @param inInfo
     */
    public static void setUserInfo(UserInfo inInfo){
        userInfo = inInfo;
    }

    /**
     * 获取用户信息
     * @return
     */
    public static UserInfo getUserInfo(){
        return userInfo;
    }


    /**
     * 保存当前打开页面
     * @param activity
     */
    public static void addActivity(Activity activity) {
        // The contains check runs only on a non-empty list, since an empty one can hold no
        // duplicate. For example, adding A and then A again leaves [A].
        if (activitys != null && activitys.size() > 0) {
            if (!activitys.contains(activity)) {
                activitys.add(activity);
            }
        } else {
            activitys.add(activity);
        }
    }

    /**
     * 移除已关闭页面
     * @param activity
     */
    public static void removeActivity(Activity activity) {
        // Removes the first match and does nothing if the activity is not in the list.
        activitys.remove(activity);
    }

    /**
     * 关闭已打开页面
     */
    public static void exit() {
        // Calls finish on each tracked activity, but does not clear the list itself.
        if (activitys != null && activitys.size() > 0) {
            for (Activity activity : activitys) {
                activity.finish();
            }
        }
    }

    /**
     * 配置日志
     */
    public static void configLogger() {
        LogMgr.d("configLogger");

        LogUtil.initLog4jConfigur();

        // The file name becomes qis_<uid>_<14-digit timestamp>.txt, so each user and each start
        // gets its own log file; userInfo must not be null here.
        String ts = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE)
                .format(new Date());

        String logDir = QisFiles.getInstance().getGeneralLogDir();
        // With no log directory, no file logging is set up and the method returns quietly.
        if (logDir != null) {
            LogUtil.configureLog(logDir + File.separator + "qis_" + userInfo.getUid() + "_"
                    + ts + ".txt", "QIS", Level.OFF);
        }
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, before onCreate, so that classes in secondary dex files can
        // be loaded by the setup code in onCreate.
        MultiDex.install(this);
    }
}
