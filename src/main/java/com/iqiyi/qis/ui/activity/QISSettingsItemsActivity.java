/*
 * Shows one settings screen whose content depends on the "settingType" extra. For the notification
 * type it shows whether notifications are enabled and opens the system notification settings on
 * click. For the privacy type it shows a camera row and a storage row, each with a status label, a
 * tappable link span to QISCameraPrivacyActivity and a click that requests the permission. The
 * type lives in static mIntentFrom, which initData sets and the later callbacks read, so initData
 * must run first. After a permission result, the app-details system page is opened.
 */
package com.iqiyi.qis.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class QISSettingsItemsActivity extends BaseActivity {

    /**
     * Static field holding the setting type, with -1 meaning no extra was given. With -1,
     * initTitleBar shows the privacy title, findViews adds only one row, and setViewsValue fills
     * nothing, leaving a row click that does nothing.
     */
    private static int mIntentFrom = -1;

    private View mLayoutSettingsItem, mLayoutSettingsItemPic;
    private TextView mTvSettingsItemTitle, mTvSettingsItemDetail, mTvSettingsItemNotify;
    private TextView mTvSettingsItemTitlePic, mTvSettingsItemDetailPic, mTvSettingsItemNotifyPic;


    /**
     * Method and field names looked up by reflection in isEnableV19.
     */
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";    //检测的方法
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION"; //所有的操作信息记录都在AppOpsManager中

    /**
     * The KRequestCode values serve the notification and camera rows, and the GRequestCode values
     * serve the storage row. onRequestPermissionsResult matches on KRequestCodePermission and
     * GRequestCodePermission.
     */
    private static int KRequestCodeNotify = 520;
    private static int KRequestCodePermission = 521;
    private static int KRequestCodeShowPerm = 522;

    private static int GRequestCodePermission = 531;
    private static int GRequestCodeShowPerm = 532;

    /**
     * One-element arrays; lackPermission examines only element 0.
     */
    private static String[] KPermissionsRequest = {   //相机权限动态权限
            Manifest.permission.CAMERA
    };

    private static String[] STORAGEPermissionsRequest = {   //存储权限动态权限
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {
        mIntentFrom = getIntent().getIntExtra("settingType", -1);
    }

    /**
     * From API 21 this opens the app's notification settings, sending the package name and uid
     * under the Settings extras and again under plain string keys. On exactly API 19 it opens the
     * app-details page instead. Below API 19, on API 20, or when starting either intent throws,
     * control falls through to the general settings screen. Every path uses KRequestCodeNotify.
     */
    public static void gotoNotificationSetting(Activity activity) {
        ApplicationInfo appInfo = activity.getApplicationInfo();
        String pkg = activity.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//5.0以上
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, pkg);
                intent.putExtra(Settings.EXTRA_CHANNEL_ID, uid);

                intent.putExtra("app_package", pkg);
                intent.putExtra("app_uid", uid);
                activity.startActivityForResult(intent, KRequestCodeNotify);
                return;
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + activity.getPackageName()));
                activity.startActivityForResult(intent, KRequestCodeNotify);
                return;
            }
        } catch (Exception e) {
        }

        // 其他情况跳转到系统设置页面
        activity.startActivityForResult(new Intent(Settings.ACTION_SETTINGS), KRequestCodeNotify);
    }

    /**
     * Picks the check by API level. Both paths return false when any reflective step fails, so
     * false means disabled or undetermined.
     */
    public static boolean isNotificationEnabled(Context context) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return isEnableV26(context);
        } else {
            return isEnableV19(context);
        }

    }

    //小于8.0时通过反射判断
    public static boolean isEnableV19(Context context) {
        // Looks up the OP_POST_NOTIFICATION constant and calls checkOpNoThrow(op, uid, package)
        // reflectively. Only MODE_ALLOWED counts as enabled. Any other mode, or any exception,
        // leaves isOpened at its initial false.
        boolean isOpened = false;
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        try {
            //AppOpsManager
            Class appOpsClazz = Class.forName(AppOpsManager.class.getName());

            //AppOpsManager.checkOpNoThrow
            Method checkOpNoThrowMethod = appOpsClazz.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);

            //AppOpsManager.OP_POST_NOTIFICATION
            Field field = appOpsClazz.getDeclaredField(OP_POST_NOTIFICATION);
            // The constant is static, so the object passed to get is ignored.
            int value = (int) field.get(Integer.class);
            int result = (int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
            isOpened = (result == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {

        }
        return isOpened;
    }


    /**
     * Reaches the notification service object through NotificationManager's non-public getService
     * and then calls its areNotificationsEnabledForPackage(package, uid). If either method is
     * absent or inaccessible, or the call throws, the catch returns false.
     */
    public static boolean isEnableV26(Context context) {

        try {
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Method getServiceMethod = mNotificationManager.getClass().getDeclaredMethod("getService");
            getServiceMethod.setAccessible(true);
            Object sService = getServiceMethod.invoke(mNotificationManager);

            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            // getDeclaredMethod searches only the runtime class of the service object, not its
            // superclasses.
            Method method = sService.getClass().getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);

            method.setAccessible(true);
            boolean b = (boolean) method.invoke(sService, pkg, uid);
            return b;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        // Every type other than TYPE_NOTIFY, including -1, gets the privacy title.
        if (mIntentFrom == Extra.SettingType.TYPE_NOTIFY)
            titlebar.addTextViewMid(R.string.action_settings_notify);
        else
            titlebar.addTextViewMid(R.string.action_settings_privacy);
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });
    }

    @Override
    public void findViews() {
        LayoutInflater mInflater = getLayoutInflater();
        // The first row is added for every type. Inflating with a null parent leaves it without
        // layout params, so addView supplies MATCH_PARENT width and WRAP_CONTENT height.
        View view = mInflater.inflate(R.layout.item_settings_normal, null);

        LinearLayout container = (LinearLayout) findViewById(R.id.setting_item_container);
        container.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        mLayoutSettingsItem = view;
        mTvSettingsItemNotify = (TextView) view.findViewById(R.id.tv_settings_item_notify);
        mTvSettingsItemTitle = (TextView) view.findViewById(R.id.tv_settings_item_title);
        mTvSettingsItemDetail = (TextView) view.findViewById(R.id.tv_settings_item_detail);


        // The second row and its *Pic fields exist only for the privacy type, and setViewsValue
        // touches them only in that branch.
        if (mIntentFrom == Extra.SettingType.TYPE_PRIVACY) {
            LayoutInflater mInflaterPic = getLayoutInflater();
            View viewPic = mInflaterPic.inflate(R.layout.item_settings_normal, null);
            container.addView(viewPic, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLayoutSettingsItemPic = viewPic;
            mTvSettingsItemNotifyPic = (TextView) viewPic.findViewById(R.id.tv_settings_item_notify);
            mTvSettingsItemTitlePic = (TextView) viewPic.findViewById(R.id.tv_settings_item_title);
            mTvSettingsItemDetailPic = (TextView) viewPic.findViewById(R.id.tv_settings_item_detail);
        }
    }

    /**
     * Checks only the first entry: for {CAMERA} it returns true when CAMERA is denied. An empty
     * array returns false, which reads as nothing missing.
     */
    private boolean lackPermission(Context context, String[] permissionList) {

        if (permissionList.length > 0) {
            if (ContextCompat.checkSelfPermission(context, permissionList[0]) == PackageManager.PERMISSION_DENIED)
                return true;
        }

        return false;
    }

    /**
     * The label shows the enabled text when the permission is held and the prompt to turn it on
     * when it is denied.
     */
    private void updatePermission(TextView btn, String[] permissions){
        if(lackPermission(QISSettingsItemsActivity.this, permissions)) {
            btn.setText("去开启");
        } else {
            btn.setText("已开启");
        }
    }

    @Override
    public void setViewsValue() {
        if (mIntentFrom == Extra.SettingType.TYPE_NOTIFY) {
            // Read on each setViewsValue call. A false here may also come from a failed reflective
            // lookup.
            boolean isOpened = isNotificationEnabled(QISSettingsItemsActivity.this);
            LogMgr.i("notification isnt Enabled: " + isOpened);
            if (isOpened) {
                mTvSettingsItemNotify.setText("已开启");
            } else {
                mTvSettingsItemNotify.setText("去开启");
            }
        } else if (mIntentFrom == Extra.SettingType.TYPE_PRIVACY) {
            // Opens the privacy page with stringid 0. The album span below sends 1 instead.
            ClickableSpan privacyPermissionSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(QISSettingsItemsActivity.this, QISCameraPrivacyActivity.class);
                    intent.putExtra("stringid", 0);
                    startActivity(intent);
                }
            };

            //相机权限
            updatePermission(mTvSettingsItemNotify, KPermissionsRequest);

            mTvSettingsItemTitle.setText("允许安全盾访问相机");
            // The text is 31 characters long, and the bracketed title occupies characters 25 to
            // 30. The half-open range 25 to 31 therefore covers exactly the title through the end
            // of the string.
            SpannableString str = new SpannableString("关闭后则无法使用\"安全扫一扫\"功能，建议开启。关于《相机信息》");
            LogMgr.i("begin: " + 25 + " end: "+ 31);
            // The clickable span and the colour span share one range. The tapped area and the
            // coloured text coincide.
            str.setSpan(privacyPermissionSpan, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#19c46a")), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSettingsItemDetail.setText(str);
            // LinkMovementMethod is required for a ClickableSpan in a TextView to receive taps.
            mTvSettingsItemDetail.setMovementMethod(LinkMovementMethod.getInstance());

            ClickableSpan albumPermissionSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    Intent intent = new Intent(QISSettingsItemsActivity.this, QISCameraPrivacyActivity.class);
                    intent.putExtra("stringid", 1);
                    startActivity(intent);
                }
            };

            //相册权限
            updatePermission(mTvSettingsItemNotifyPic, STORAGEPermissionsRequest);
            mTvSettingsItemTitlePic.setText("允许安全盾访问相册");
            // The text is 27 characters long, and the bracketed title occupies characters 21 to
            // 26. The range 21 to 27 therefore spans the title through the end of the string.
            SpannableString str1 = new SpannableString("关闭后则无法保存截图至相册，建议开启。关于《相册信息》");
            LogMgr.i("begin: " + 21 + " end: "+ 27);
            str1.setSpan(albumPermissionSpan, 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            str1.setSpan(new ForegroundColorSpan(Color.parseColor("#19c46a")), 21, 27, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvSettingsItemDetailPic.setText(str1);
            mTvSettingsItemDetailPic.setMovementMethod(LinkMovementMethod.getInstance());


            // Storage row click asks for WRITE_EXTERNAL_STORAGE. The result comes back under
            // GRequestCodePermission.
            mLayoutSettingsItemPic.setOnClickListener(new View.OnClickListener()  {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(QISSettingsItemsActivity.this, STORAGEPermissionsRequest, GRequestCodePermission);

                }
            });

        }


        // One listener serves the first row for both types, choosing the system notification
        // settings or the camera permission request from mIntentFrom.
        mLayoutSettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mIntentFrom == Extra.SettingType.TYPE_NOTIFY) {
                    gotoNotificationSetting(QISSettingsItemsActivity.this);
                } else if (mIntentFrom == Extra.SettingType.TYPE_PRIVACY) {
                    ActivityCompat.requestPermissions(QISSettingsItemsActivity.this, KPermissionsRequest, KRequestCodePermission);
                }
            }
        });
    }

    /**
     * Opens this app's page in the system app-details settings. The flags start it in a new task
     * and keep it out of history and the recents list. The caller's request code is passed on to
     * startActivityForResult.
     */
    private void showPermission(int requestCode) {
        Intent secIntent = new Intent();
        secIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        secIntent.addCategory(Intent.CATEGORY_DEFAULT);
        secIntent.setData(Uri.parse("package:" + getPackageName()));

        secIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        secIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        secIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(secIntent, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are handled only on the privacy screen, the only type that requests permissions.
        if (mIntentFrom != Extra.SettingType.TYPE_PRIVACY)
            return;

        if(requestCode == KRequestCodePermission) {
            // Stops at the first denied entry and refreshes the label for each granted one. With
            // {GRANTED} the camera row is relabelled, with {DENIED} it is left as is. An empty
            // grantResults, as from a cancelled request, skips the loop.
            for (int i = 0; i < KPermissionsRequest.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    LogMgr.i("onRequestPermissionsResult 2");
                    break;
                }
                LogMgr.i("onRequestPermissionsResult 1");

                updatePermission(mTvSettingsItemNotify, KPermissionsRequest);
            }
            // Runs after every camera result, whether granted, denied or empty.
            showPermission(KRequestCodeShowPerm);
        }
        if(requestCode == GRequestCodePermission) {
            for (int i = 0; i < STORAGEPermissionsRequest.length && i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    LogMgr.i("onRequestPermissionsResult 2");
                    break;
                }
                LogMgr.i("onRequestPermissionsResult 1");

                updatePermission(mTvSettingsItemNotifyPic, STORAGEPermissionsRequest);
            }
            // As with the camera row, this runs after every storage result.
            showPermission(GRequestCodeShowPerm);
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_settings_items;
    }

}
