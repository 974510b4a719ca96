package com.velreren.baselib.privacy.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import com.velreren.baselib.privacy.PrivacyInternal;

import java.net.SocketException;
import java.util.concurrent.Semaphore;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;

/**
 * provider 通信
 * <p> 暴露Provider 通信接口的部分值
 */
public class QiyiApiProvider extends ContentProvider {
    private static final String TAG = "PrivacyApi_" + QiyiApiProvider.class.getSimpleName();

    /**
     * Matcher shared by the query and obtain sides; it matches nothing until registerURI has added
     * the authority.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Caps concurrent obtain calls at ten; further callers block in acquire until a permit is
     * released.
     */
    private static final Semaphore sSemaphore = new Semaphore(10);
    private static volatile boolean sIsRegistered = false;

    /**
     * Each key is the URI path: the string/ prefix is what the matcher accepts, and the last
     * segment doubles as the cursor's column name.
     */
    public static final String KEY_GET_PH_DEVID = "string/getPhDevId";
    public static final String KEY_GET_PH_DEVID_INDEX = "string/getDeviceIdIndex";
    public static final String KEY_GET_PH_DEVSOFTWAREVERSION = "string/getPhDevSoftwareVersion";
    public static final String KEY_GET_PH_IME = "string/getPhIme";
    public static final String KEY_GET_PH_IME_INDEX = "string/getPhImeIndex";
    public static final String KEY_GET_PH_LINE_NUM = "string/getPhLineNum";
    public static final String KEY_GET_PH_MAC = "string/getPhMac";
    public static final String KEY_GET_PH_MEI = "string/getPhMei";
    public static final String KEY_GET_PH_MEI_INDEX = "string/getPhMeiIndex";
    public static final String KEY_GET_PH_SIM_SERIAL_NUM = "string/getPhSimSerialNum";
    public static final String KEY_GET_PH_SUB_ID = "string/getPhSubId";
    public static final String KEY_GET_PH_SUB_ID_INDEX = "string/getPhSubIdIndex";
    public static final String KEY_GET_PH_VOICE_MAIL_NUM = "string/getPhVoiceMailNum";
    public static final String KEY_GET_PH_WIFI_MAC = "string/getPhWifiMac";
    public static final String KEY_GET_PH_AND_ID = "string/getPhAndId";
    public static final String KEY_GET_PH_NET_TYPE = "string/getPhNetType";

    public static final String INDEX = "index";
    public static final String INTERFACE_NAME = "interfaceName";
    public static final String Q = "?";
    public static final String EQ = "=";

    /**
     * Synchronized with the sIsRegistered flag so the pattern is added once even when onCreate and
     * obtain race. Without a context the authority falls back to a fixed package name.
     */
    private static synchronized void registerURI(Context context) {
        if (sIsRegistered) {
            return;
        }

        String authority;
        if (context != null) {
            authority = context.getPackageName() + ".qyapi";
        } else {
            authority = "com.velreren.video" + ".qyapi";
        }

        //字符串类型uri注册
        sUriMatcher.addURI(authority, "string/*", 1);

        sIsRegistered = true;
    }

    /**
     * Provider 通信 Uri
     */
    public static Uri buildUri(Context context, String key) {
        return Uri.parse("content://" + context.getPackageName() + ".qyapi/" + key);
    }

    /**
     * 获取Provider 的 ret 值
     */
    @SuppressWarnings("unchecked")
    public static <T> T obtain(Context context, String key) {
        if (null == context) {
            return null;
        }
        // Registration must precede match, otherwise every URI is NO_MATCH and the call yields
        // null.
        registerURI(context);
        Uri uri = buildUri(context, key);

        Cursor cursor = null;
        T ret = null;
        boolean acquired = false;

        try {
            // acquired records whether a permit was taken, so finally releases only a permit this
            // call holds; an interrupt during acquire skips the release.
            sSemaphore.acquire();
            acquired = true;
            ContentResolver resolver = context.getContentResolver();
            switch (sUriMatcher.match(uri)) {
                case 1:
                    //query string
                    cursor = querySafe(resolver, uri);
                    if (moveToFirst(cursor)) {
                        String columnName = uri.getLastPathSegment();
                        DebugLog.v(TAG, "columnName=", columnName);
                        if (!TextUtils.isEmpty(columnName)) {
                            // The string is cast to T unchecked, so callers must ask for String; a
                            // different T fails at the caller's assignment, not here.
                            ret = (T) cursor.getString(cursor.getColumnIndex(columnName));
                            DebugLog.v(TAG, "obtain ret=", ret);
                        }
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // An interrupt while waiting for a permit restores the thread's interrupt flag before
            // the call returns null.
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            ExceptionUtils.printStackTrace(e);
            DebugLog.e(TAG, "obtain error:", key);
        } finally {
            // Closing the cursor and releasing the permit in finally keeps both from leaking on
            // every path, including exceptions.
            if (cursor != null) {
                cursor.close();
            }

            if (acquired) {
                sSemaphore.release();
            }
        }

        if (ret == null) {
            //调用失败
            DebugLog.w(TAG, "ret is null");
        }

        return ret;
    }

    /**
     * Resolver failures, including SecurityException and NullPointerException, are logged and
     * turned into a null cursor, which moveToFirst treats as no data.
     */
    private static Cursor querySafe(ContentResolver resolver, Uri uri) {
        try {
            return resolver.query(uri, null, null, null, null);
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (SecurityException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (RuntimeException e) {
            ExceptionUtils.printStackTrace(e);
        }
        return null;
    }

    /**
     * False for a null cursor, an empty cursor or a RuntimeException while moving.
     */
    private static boolean moveToFirst(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            return cursor.moveToFirst();
        } catch (RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean onCreate() {
        // Registering here lets query match before any obtain call; returning true marks the
        // provider as loaded.
        registerURI(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        switch (sUriMatcher.match(uri)) {
            case 1:
                DebugLog.v(TAG, "query get string info, uri=", uri);
                cursor = getCommonStringCursor(getContext(), uri);
                break;
            default:
                break;
        }

        return cursor;
    }

    private Cursor getCommonStringCursor(Context context, Uri uri) {
        String path = uri.getPath();
        // The leading slash is stripped so the path matches the KEY_ constants, e.g.
        // /string/getPhIme becomes string/getPhIme.
        if (path.length() > 0 && path.charAt(0) == '/') {
            path = path.substring(1);
        }

        DebugLog.v(TAG, "uri=", uri, ", path=", path);

        // The single column is named by the last segment, the same name obtain reads back.
        String columnName = uri.getLastPathSegment();
        MatrixCursor cursor = new MatrixCursor(new String[]{columnName});
        //add row
        MatrixCursor.RowBuilder rb = cursor.newRow();
        if (KEY_GET_PH_DEVID.equals(path)) {
            rb.add(PrivacyInternal.getPhDevId(context));
        } else if (KEY_GET_PH_DEVID_INDEX.equals(path)) {
            // A missing or non-numeric index is logged and falls back to 0; the other index keys
            // below parse the same way.
            String index = uri.getQueryParameter("index");
            int id = 0;
            try {
                id = Integer.parseInt(index);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(PrivacyInternal.getPhDevId(context, id));
        } else if (KEY_GET_PH_DEVSOFTWAREVERSION.equals(path)) {
            rb.add(PrivacyInternal.getPhDevSoftwareVersion(context));
        } else if (KEY_GET_PH_IME.equals(path)) {
            rb.add(PrivacyInternal.getPhIme(context));
        } else if (KEY_GET_PH_IME_INDEX.equals(path)) {
            String index = uri.getQueryParameter("index");
            int id = 0;
            try {
                id = Integer.parseInt(index);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(PrivacyInternal.getPhIme(context, id));
        } else if (KEY_GET_PH_LINE_NUM.equals(path)) {
            rb.add(PrivacyInternal.getPhLineNum(context));
        } else if (KEY_GET_PH_MEI.equals(path)) {
            rb.add(PrivacyInternal.getPhMei(context));
        } else if (KEY_GET_PH_MEI_INDEX.equals(path)) {
            String index = uri.getQueryParameter("index");
            int id = 0;
            try {
                id = Integer.parseInt(index);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(PrivacyInternal.getPhMei(context, id));
        } else if (KEY_GET_PH_SIM_SERIAL_NUM.equals(path)) {
            rb.add(PrivacyInternal.getPhSimSerialNum(context));
        } else if (KEY_GET_PH_SUB_ID.equals(path)) {
            rb.add(PrivacyInternal.getPhSubId(context));
        } else if (KEY_GET_PH_SUB_ID_INDEX.equals(path)) {
            String index = uri.getQueryParameter("index");
            int id = 0;
            try {
                id = Integer.parseInt(index);
            } catch (Exception e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(PrivacyInternal.getPhSubId(context, id));
        } else if (KEY_GET_PH_VOICE_MAIL_NUM.equals(path)) {
            rb.add(PrivacyInternal.getPhVoiceMailNum(context));
        } else if (KEY_GET_PH_WIFI_MAC.equals(path)) {
            rb.add(PrivacyInternal.getPhWifiMac(context));
        } else if (KEY_GET_PH_AND_ID.equals(path)) {
            rb.add(PrivacyInternal.getPhAndId(context));
        } else if (KEY_GET_PH_MAC.equals(path)) {
            // The interface name comes from the interfaceName query parameter; a SocketException
            // leaves an empty string in the row.
            String interfaceName = uri.getQueryParameter(INTERFACE_NAME);
            String value = "";
            try {
                value = PrivacyInternal.getPhMac(interfaceName);
            } catch (SocketException e) {
                ExceptionUtils.printStackTrace(e);
            }
            rb.add(value);
        } else if (KEY_GET_PH_NET_TYPE.equals(path)) {
            // The int network type is turned into a string because this provider serves only
            // string columns.
            rb.add(PrivacyInternal.getPhNetType(context) + "");
        } else {
            cursor = null;
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is declared for any URI.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (DebugLog.isDebug()) {
            // Writes are refused: debug builds throw, release builds do nothing and return null or
            // 0.
            throw new UnsupportedOperationException("QiyiApiProvider not support insert operation");
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider not support delete operation");
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (DebugLog.isDebug()) {
            throw new UnsupportedOperationException("QiyiApiProvider: not supported uri " + uri + " for update operation");
        }
        return 0;
    }
}
