/*
 * Holds a process-wide key/value cache reached through static methods, plus helpers for network
 * connectivity and runtime permissions. The get methods read an entry and leave it in place, while
 * the remove methods take it out of the cache. The typed variants cast the stored Object and
 * return 0 or false when the key is missing. showNoNetworkToast builds on getNetworkStatus and
 * shows a long toast only when it reports no connection.
 */
package com.iqiyi.qis.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;

import java.util.HashMap;

public class ApplicationUtils {
    //静态全局值存储
    public static HashMap<String,Object> globalCache = new HashMap<>();
    public static final int INVALID_STATE = -1;//设备无网络连接
    public static final int CONNECT_STATE_WIFI = 0;//设备通过wifi连接网络
    public static final int CONNECT_STATE_MOBILE = 1;//设备通过移动运营商连接网络

    public static void putGlobalData(String key , Object data){
        globalCache.put(key , data);
    }

    public static Object removeGloabalData(String key){
        return globalCache.remove(key);
    }

    public static long removeGloabalLong(String key){
        Object value = globalCache.remove(key);
        if(value != null){
            // The entry is already gone by this cast. A value of another type, such as an Integer
            // stored through putGlobalData, throws ClassCastException here.
            return (Long)value;
        }
        return 0;
    }

    public static int removeGloabalInteger(String key){
        Object value = globalCache.remove(key);
        if(value != null){
            return (Integer) value;
        }
        return 0;
    }

    public static boolean removeGloabalBoolean(String key){
        Object value = globalCache.remove(key);
        if(value != null){
            return (Boolean) value;
        }
        return false;
    }

    public static Object getGloabalData(String key){
        return globalCache.get(key);
    }

    public static long getGloabalLong(String key){
        Object value = globalCache.get(key);
        if(value != null){
            return (Long) value;
        }
        return 0;
    }

    public static int getGloabalInteger(String key){
        Object value = globalCache.get(key);
        if(value != null){
            return (Integer) value;
        }
        return 0;
    }

    public static boolean getGloabalBoolean(String key){
        Object value = globalCache.get(key);
        if(value != null){
            return (Boolean) value;
        }
        return false;
    }

    /**
     * True even when the key maps to null. The typed getters report 0 or false for that case and
     * for a missing key alike.
     */
    public static Boolean hasGlobalData(String key){
        return globalCache.containsKey(key);
    }

    //@method getNetworkStatus
    //@brief 获取当前网络连接
    //@return CONNECT_STATE_WIFI:wifi连接, CONNECT_STATE_MOBILE:移动网络连接, INVALID_STATE:无网络链接
    // 此函数 需要用到 ACCESS_NETWORK_STATE 权限
    public static int getNetworkStatus(Context ct){
        if(ct == null){
            return INVALID_STATE;
        }else{
            // Null or unconnected network info counts as no connection below.
            ConnectivityManager cm = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.isConnected()){
                int netType = netInfo.getType();
                if(netType == ConnectivityManager.TYPE_WIFI){
                    return CONNECT_STATE_WIFI;
                }else{
                    return CONNECT_STATE_MOBILE;
                }
            }else{
                return INVALID_STATE;
            }
        }
    }

    public static boolean showNoNetworkToast(Context ct){
        if(ct == null){
            return false;
        }
        int state = getNetworkStatus(ct);
        if(state == INVALID_STATE){//无网络，弹出指定提示信息
            // The message text is resolved through ct, but the toast itself is created with the
            // context from QISApp.
            Toast.makeText(QISApp.getContext(),
                    ct.getString(R.string.prompt_no_network),
                    Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }


    /**
     * 检查权限，有未授权的权限时若为Activity则发起请求
     *
     * @return true:存在未授权的权限
     */
    public static boolean isPermissionOff(Context mContent, String[] permissions, int requestCode) {
        boolean ret = false;
        // Stops at the first permission that is not granted. An empty array returns false and
        // requests nothing.
        for (String permission : permissions) {
            if (mContent.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ret = true;
                break;
            }
        }
        // A context that is not an Activity only gets the result. For an Activity, the whole array
        // is requested, including permissions already granted. Any exception from the request is
        // swallowed, so true is still returned.
        if (ret && mContent instanceof Activity) {
            try {
                ((Activity) mContent).requestPermissions(permissions, requestCode);
            } catch (Exception ignored) {
            }
        }
        return ret;
    }
}
