/*
 * Shows the outcome of a network diagnosis held in the SolleTorResult singleton. initData scans
 * its speed tests, multi-exit pings and per-domain ping and trace results against fixed thresholds
 * and builds a numbered alert text. setViewsValue then fills in network type, local IP, status and
 * average speed, and shows a one-button dialog with that text. mContentAlert is the only state
 * passed between those two steps, so it must be built before the views are filled, and the IP step
 * may write a found address back into the shared user info.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.NetDiagSpeed;
import com.iqiyi.qis.bean.NetDiagXPing;
import com.iqiyi.qis.bean.SolleTorDomainsItem;
import com.iqiyi.qis.bean.SolleTorPing;
import com.iqiyi.qis.bean.SolleTorResult;
import com.iqiyi.qis.bean.SolleTorUserInfo;
import com.iqiyi.qis.bean.NetTraceHop;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.PasswdModifyConfirmDialog;
import com.rendalio.lib.ex.TitlebarEx;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;

public class QISNetDoctorResult extends BaseActivity {

    private TextView mTvNetType;
    private TextView mTvNetStatus;
    private TextView mTvNetSpeed;
    private TextView mTvIp;
    private Button mBtnCheckDetail;

    private PasswdModifyConfirmDialog mDialog;

    private static final int SPEED_ZERO = 0x1;
    private static final int SPEED_LOW = 0x2;
    private static final int EXT_RTT_HIGH = 0x4;
    private static final int EXT_LOST_HIGH = 0x8;
    private static final int TRACE_RTT_HIGH = 0x10;
    private static final int PING_RTT_HIGH = 0x20;
    private static final int PING_LOST_HIGH = 0x40;

    private int alertValue = 0;

    /**
     * Each message ends in \r\n so appended alerts land on separate lines of the dialog text.
     */
    private static final String TEXT_SPEED_ZERO = "部分测速结果速度为0（请尝试重新连接网络）\r\n";
    private static final String TEXT_SPEED_LOW = "部分测速结果速度较慢\r\n";
    private static final String TEXT_EXT_RTT_HIGH = "部分多出口检测延迟较高\r\n";
    private static final String TEXT_EXT_LOST_HIGH = "部分多出口检测丢包率较高\r\n";
    private static final String TEXT_TRACE_RTT_HIGH = "部分域名Trace路由延迟较高\r\n";
    private static final String TEXT_PING_RTT_HIGH = "部分域名Ping延迟较高\r\n";
    private static final String TEXT_PING_LOST_HIGH = "部分域名Ping丢包率较高\r\n";

    /**
     * Numbered alert lines gathered by initData, such as "1.<slow text>2.<zero text>"; empty means
     * no result crossed a threshold.
     */
    private String mContentAlert;

    @Override
    public int getContentViewId() {
        return R.layout.activity_net_doctor_result;
    }

    @Override
    public void initData() {

        // Reset so that a repeated initData does not append to an earlier run's text.
        mContentAlert = "";

        boolean flagSpeedLowHigh = false;
        boolean flagExtLostHigh = false;
        boolean flagExtRttHigh = false;
        boolean flagTraceRttHigh = false;
        boolean flagPingRttHigh = false;
        boolean flagPingLostHigh = false;
        // Running number for alert lines: each appended alert takes the current value and then
        // increments it, so alerts read 1., 2., 3. in the order speed, multi-exit, then trace and
        // ping per domain.
        int level = 1;
        // 测试结果：测速
        for (NetDiagSpeed speed : SolleTorResult.getInstance().getSpeeds()) {
            // A record with no downloaded size counts as 0 B/s whatever speed it reports, so it
            // raises both the slow and the zero alert.
            double speedLength = (speed.getDsize() > 0 ? speed.getSpeed() : 0); // B/s
            // Threshold is 10 * 1024 = 10240 B/s; for example 8000 B/s adds only the slow alert,
            // and later records are still scanned for a zero.
            if (speedLength < 10*1024) { // < 10KB/s
                if (!flagSpeedLowHigh) {
                    flagSpeedLowHigh = true;
                    mContentAlert += (level++) + "." + TEXT_SPEED_LOW;
                }
                if (speedLength == 0) {
                    mContentAlert += (level++) + "." + TEXT_SPEED_ZERO;
                    // A zero speed ends the speed scan; the slow alert is added just before it
                    // when not already present, so a first record of zero yields 1.slow then
                    // 2.zero.
                    break;
                }
            }
        }

        // 测试结果：多出口检测
        for (NetDiagXPing xping : SolleTorResult.getInstance().getXpings()) {
            // Each flag keeps its alert to one line however many exits cross the threshold
            // (average RTT above 200, loss rate above 10).
            if (xping.getAvgRtt() > 200) {
                if (!flagExtRttHigh) {
                    flagExtRttHigh = true;
                    mContentAlert += (level++) + "." + TEXT_EXT_RTT_HIGH;
                }
            }
            if (xping.getLostRate() > 10) {
                if (!flagExtLostHigh) {
                    flagExtLostHigh = true;
                    mContentAlert += (level++) + "." + TEXT_EXT_LOST_HIGH;
                }
            }

            // Stops early once both multi-exit alerts are present, since further exits cannot add
            // text.
            if (flagExtLostHigh & flagExtRttHigh) {
                break;
            }
        }

        // 测试结果：Ping检测、Trace检测
        for (Map.Entry<String, SolleTorDomainsItem> entry : SolleTorResult.getInstance().getDomains().entrySet()) {
            SolleTorDomainsItem item = entry.getValue();

            // 测试结果：Trace检测
            if (!flagTraceRttHigh && item.getTrace() != null) {
                ArrayList<NetTraceHop> hops = item.getTrace().getHoplist();
                if (hops != null) for (NetTraceHop hop : hops) {
                    if (hop.getRtt() > 200) {
                        flagTraceRttHigh = true;
                        mContentAlert += (level++) + "." + TEXT_TRACE_RTT_HIGH;
                        break;
                    }
                }
            }

            // Ping checks run for every visited domain, independently of that domain's trace
            // result.
            SolleTorPing ping = item.getPing();
            // 测试结果：Ping检测
            if (ping.getAvgRtt() > 200) {
                if (!flagPingRttHigh) {
                    flagPingRttHigh = true;
                    mContentAlert += (level++) + "." + TEXT_PING_RTT_HIGH;
                }
            }
            if (ping.getLostRate() > 10) {
                if (!flagPingLostHigh) {
                    flagPingLostHigh = true;
                    mContentAlert += (level++) + "." + TEXT_PING_LOST_HIGH;
                }
            }

            // The loop ends early only when all three domain alerts are set; otherwise every
            // domain in the map is visited.
            if (flagTraceRttHigh & flagPingLostHigh & flagPingRttHigh) {
                break;
            }
        }
    }

    @Override
    public void initTitleBar() {
        TitlebarEx bar = getTitlebar();
        bar.addTextViewMid("诊断结果");
        bar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        mBtnCheckDetail = (Button) findViewById(R.id.btn_check_solletor_detail);
        mTvNetType = (TextView) findViewById(R.id.tv_solletor_net_type);
        mTvNetStatus = (TextView) findViewById(R.id.tv_solletor_net_status);
        mTvNetSpeed = (TextView) findViewById(R.id.tv_solletor_net_speed);
        mTvIp = (TextView) findViewById(R.id.tv_solletor_ip);
    }

    @Override
    public void setViewsValue() {

        mBtnCheckDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QISNetDoctorDetail.class);
            }
        });


        String netType = getNetworkType(this);
        // getNetworkType returns null when nothing is connected or the lookup throws, shown as 未知.
        mTvNetType.setText(netType != null ? netType : "未知");
        String localIp = "";
        SolleTorUserInfo userInfo = SolleTorResult.getInstance().getUserInfo();
        if (userInfo != null) {
            localIp = userInfo.getLocalIp();
        }
        // A missing or empty stored IP falls back to reading the device; a found address is
        // written into the shared user info, so later readers of SolleTorResult see it as well.
        if (localIp == null || localIp.length() <= 0) {
            localIp = getIp(this);
            if (localIp != null && localIp.length() > 0 && userInfo != null) {
                userInfo.setLocalIp(localIp);
            }
        }
        mTvIp.setText(localIp != null ? localIp : "未知");

        String netStatus = SolleTorResult.getInstance().getNetStatus();
        mTvNetStatus.setText(netStatus != null ? netStatus : "未知");

        double netSpeed = SolleTorResult.getInstance().getAverageSpeed(); // B/s
        LogMgr.i("netSpeed: " + netSpeed);
        // Bytes per second are divided by 1024 twice; for example 1572864 B/s gives 1.5, printed
        // as "1.5MB/s" because String.valueOf keeps no trailing zero.
        mTvNetSpeed.setText(getDoubleWithScale(netSpeed/1024/1024, 2) + "MB/s");



        // The dialog is created once and reused if setViewsValue runs again; its confirm action
        // only dismisses it, and the cancel side is hidden below.
        if (mDialog == null) {
            mDialog = new PasswdModifyConfirmDialog(this, new PasswdModifyConfirmDialog.IPasswdModifyConfirm() {
                @Override
                public void onConfirm() {
                    mDialog.dismiss();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        // Depends on initData having filled mContentAlert; any alert text switches both title and
        // body to the anomaly variant.
        boolean isException = (mContentAlert != null && mContentAlert.length() > 0);
        mDialog.setTitle(isException ? "诊断有异常" : "诊断无异常");
        mDialog.setDesc(isException ? mContentAlert : "在本次网络诊断中未发现异常结果");
        mDialog.setYesContent("确定");
        mDialog.goneNoContent();
        mDialog.show();

    }

    @Override
    protected void onDestroy() {
        // Dismissing before super.onDestroy keeps the dialog from outliving the activity's window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    // Always rounds to two decimals; negative results are shown as 0
    private String getDoubleWithScale(double doubleValue, int scale) {
        // new BigDecimal(double) keeps the exact binary value before HALF_UP rounding; for example
        // 0.125 becomes 0.13, and 2.0 prints as "2.0".
        BigDecimal bd = new BigDecimal(doubleValue);
        double temp = bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        String result = String.valueOf(temp >= 0 ? temp : 0);
        return result;
    }



    /**
     * Subtype codes compared with NetworkInfo.getSubtype() in getNetworkType, where each is
     * grouped into 2G, 3G, 4G or unknown.
     */
    private final int NETWORK_TYPE_UNKNOWN = 0;  //未知
    private final int NETWORK_TYPE_GPRS = 1;  //GPRS
    private final int NETWORK_TYPE_EDGE = 2;  //EDGE
    private final int NETWORK_TYPE_UMTS = 3;  //UMTS
    private final int NETWORK_TYPE_CDMA = 4;  //CDMA
    private final int NETWORK_TYPE_EVDO_0 = 5;  //EVDO
    private final int NETWORK_TYPE_EVDO_A = 6;  //EVDO
    private final int NETWORK_TYPE_1xRTT = 7;  //1xRTT
    private final int NETWORK_TYPE_HSDPA = 8;  //HSDPA
    private final int NETWORK_TYPE_HSUPA = 9;  //HSUPA
    private final int NETWORK_TYPE_HSPA = 10;   //HSPA
    private final int NETWORK_TYPE_IDEN = 11;   //IDEN
    private final int NETWORK_TYPE_EVDO_B = 12;   //EVDO
    private final int NETWORK_TYPE_LTE = 13;   //LTE
    private final int NETWORK_TYPE_EHRPD = 14;   //EHRPD
    private final int NETWORK_TYPE_HSPAP = 15;   //HSPAP
    private final int NETWORK_TYPE_GSM = 16;   //GSM
    /**
     * Returns null for a null context, a missing ConnectivityManager, no connected active network,
     * or any exception (which is logged); otherwise a label.
     */
    private String getNetworkType(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr == null) {
                return null;
            }
            NetworkInfo info = connectMgr.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                String netType = "未知";
                int nType = info.getType();
                // WIFI and MOBILE return directly. Only other connected types reach the switch,
                // which reads their subtype, and any subtype not listed there gives "未知".
                if (nType == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else if (nType == ConnectivityManager.TYPE_MOBILE) {
                    return "MOBILE";
                } else {
                    switch(info.getSubtype()) {
                        case NETWORK_TYPE_GPRS:
                        case NETWORK_TYPE_EDGE:
                        case NETWORK_TYPE_CDMA:
                        case NETWORK_TYPE_1xRTT:
                        case NETWORK_TYPE_IDEN:
                        case NETWORK_TYPE_GSM:
                            netType = "2G";
                            break;
                        case NETWORK_TYPE_UMTS:
                        case NETWORK_TYPE_EVDO_0:
                        case NETWORK_TYPE_EVDO_A:
                        case NETWORK_TYPE_HSDPA:
                        case NETWORK_TYPE_HSUPA:
                        case NETWORK_TYPE_HSPA:
                        case NETWORK_TYPE_EVDO_B:
                        case NETWORK_TYPE_EHRPD:
                        case NETWORK_TYPE_HSPAP:
                            netType = "3G";
                            break;
                        case NETWORK_TYPE_LTE:
                            netType = "4G";
                            break;
                        case NETWORK_TYPE_UNKNOWN:
                        default:
                            netType = "未知";
                            break;
                    }
                }
                return netType;
            }
        } catch (Exception e) {
            LogMgr.i("getNetworkType error: " + e.toString());
        }
        return null;
    }

    /**
     * Mobile is checked first through interface enumeration, then Wi-Fi; when both are connected
     * or connecting, the Wi-Fi address overwrites the mobile one. Returns null when neither is.
     */
    public static String getIp(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectivityManager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        String ipString = null;

        if (mobNetInfo != null && (mobNetInfo.getState() == NetworkInfo.State.CONNECTED
                || mobNetInfo.getState() == NetworkInfo.State.CONNECTING)) {// 手机网络连接状态
            ipString = getLocalIpAddress();

        }
        if (wifiNetInfo.getState() == NetworkInfo.State.CONNECTED
                || wifiNetInfo.getState() == NetworkInfo.State.CONNECTING) {
            WifiManager wifiManager = (WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()){
                wifiManager.setWifiEnabled(true);
            }
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            int ipAddress = wifiInfo.getIpAddress();

            // WifiInfo holds the first octet in the low byte, so bytes are read from low to high;
            // for example 0x0100A8C0 yields 192.168.0.1.
            ipString = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                    + ((ipAddress >> 16) & 0xFF) + "."
                    + ((ipAddress >> 24) & 0xFF);

        }
        return ipString;
    }

    /**
     * Returns the first non-loopback IPv4 address in interface enumeration order, or null if none
     * exists or enumeration throws.
     */
    private static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface ni = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = ni.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // IPv6 and loopback entries are skipped, so only a dotted IPv4 string can be
                    // returned.
                    if (!inetAddress.isLoopbackAddress()
                            && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }
}
