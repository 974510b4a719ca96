/*
 * Builds one pingback record per call and hands it to a shared StatisticPost, which sends it
 * asynchronously as a GET request to a fixed endpoint. The two public entry points differ only in
 * the action type they pass on. pingbackSend collects the page and user values, the app version,
 * the device id, the system and the channel into an ordered map, leaving out any empty value.
 */
package com.iqiyi.qis.stat;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.qis.http.QISHttpAction;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.manager.VersionController;
import com.meituan.android.walle.WalleChannelReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class StatisticAgent {
    private static final String userActionUrl = "http://pingback.example/v5/seccenter";

    /**
     * The single shared instance, whose StatisticPost owns the thread pool used for every
     * pingback.
     */
    private static StatisticAgent agent = new StatisticAgent();
    private StatisticPost statisticPost = new StatisticPost();

    /**
     * 记录用户不同页面下的点击操作.
     */
    public static void pingbackSendClick(Context context, String s1, String u, String s2, String rpage) {
        pingbackSend(context, s1, u, s2, rpage, PingbackParam.TYPE_CLICK);
    }

    /**
     * 记录面板展示
     */
    public static void pingbackSendShow(Context context, String s1, String u, String s2, String rpage) {
        pingbackSend(context, s1, u, s2, rpage, PingbackParam.TYPE_SHOW);
    }

    private static void pingbackSend(Context context, String s1, String u, String s2, String rpage, String t) {
        LogMgr.i("pingbackSend page: "+ rpage + " type: " + t);
        // Insertion order becomes query order: p1, u, v, de, rpage, t, sys, channel. A missing
        // value is simply left out, so a null u gives p1=...&v=....
        LinkedHashMap<String, String> hashMap = new LinkedHashMap<String, String>();
        hashMap = (LinkedHashMap<String, String>) putNoEmptyValue(hashMap, "p1", s1);
        hashMap = (LinkedHashMap<String, String>) putNoEmptyValue(hashMap, "u", u);
        // If the version code cannot be read, only v is dropped and the rest of the record is
        // still sent.
        try {
            hashMap = (LinkedHashMap<String, String>) putNoEmptyValue(hashMap, "v", String.valueOf(VersionController.getVersionCode(context))); // 应用版本号
        } catch (Exception e) {
            e.printStackTrace();
        }
        hashMap = (LinkedHashMap<String, String>) putNoEmptyValue(hashMap, "de", QISHttpAction.getUuid()); // 用户设备id
        hashMap = (LinkedHashMap<String, String>) putNoEmptyValue(hashMap, "rpage", rpage); // 页面标签
        hashMap = (LinkedHashMap<String, String>) putNoEmptyValue(hashMap, "t", t); // 行为类型
        hashMap = (LinkedHashMap<String, String>) putNoEmptyValue(hashMap, "sys", "android");
        hashMap = (LinkedHashMap<String, String>) putNoEmptyValue(hashMap, "channel", WalleChannelReader.getChannel(context));
        agent.statisticPost.send(context, userActionUrl, hashMap, false);
    }

    /**
     * Returns the map it was given so that calls can be chained. A null or empty key or value
     * leaves the map unchanged, and a null map stays null.
     */
    private static Map<String, String> putNoEmptyValue(LinkedHashMap<String, String> hashMap, String key, String value) {
        if (hashMap == null) {
            return null;
        }
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            hashMap.put(key, value);
        }
        return hashMap;
    }
}
