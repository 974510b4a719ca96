/*
 * Shows the details of one network diagnosis run. initData reads the shared SolleTorResult
 * singleton and turns it into a list of group items, each holding child items, in mData. The
 * groups are device and user info, download speed tests, multi-exit pings, and one group per
 * diagnosed domain. setViewsValue binds that list to a floating-group expandable list, with every
 * group expanded and none collapsible. The title-bar save button opens a picker, and its result
 * either saves the whole list as an image or copies the raw result text to the clipboard. A failed
 * image save leads through a confirm dialog to a storage permission request and then to this app's
 * system settings page.
 */
package com.iqiyi.qis.ui.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.CacheMgr;
import com.iqiyi.qis.bean.NetDiagSpeed;
import com.iqiyi.qis.bean.NetDiagXPing;
import com.iqiyi.qis.bean.SolleTorDomainDetail;
import com.iqiyi.qis.bean.SolleTorDomainsItem;
import com.iqiyi.qis.bean.SolleTorPing;
import com.iqiyi.qis.bean.SolleTorResult;
import com.iqiyi.qis.bean.SolleTorTrace;
import com.iqiyi.qis.interfaces.ISaveFile;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.SolleTorDetailAdapter;
import com.iqiyi.qis.ui.adapter.bean.SolleTorDetaiChildItem;
import com.iqiyi.qis.ui.adapter.bean.SolleTorDetaiGroupItem;
import com.iqiyi.qis.ui.dialog.PasswdModifyConfirmDialog;
import com.iqiyi.qis.utils.BitmapUtils;
import com.rendalio.lib.AppEx;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.view.LayoutUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;
import com.rendalio.lib.view.floatingGroupListView.FloatingGroupListView;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络诊断结果详情
 */
public class QISNetDoctorDetail extends BaseActivity{

    /**
     * Request code passed to ActivityCompat.requestPermissions and checked again in
     * onRequestPermissionsResult.
     */
    private static int KRequestCodePermission = 521;
    /**
     * Request code for the app-settings page opened by showPermission. onActivityResult only
     * checks KRequestCodeSolletorSave, so a result under this code does nothing there.
     */
    private static int KRequestCodeShowPerm = 522;
    /**
     * Storage permissions asked for after a failed image save. lackPermission looks only at the
     * first entry, the write permission.
     */
    private static String[] KPermissionsRequest = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE };

    private View mIvTitlebarRight;
    private Button mBtnFeedback;
    private FloatingGroupListView mFglvDetail;
    private SolleTorDetailAdapter mAdapter;
    /**
     * Groups in display order: user info (when it could be built), speed, multi-exit, then one
     * group per domain. initData fills it and setViewsValue hands it to the adapter.
     */
    private ArrayList<SolleTorDetaiGroupItem> mData = new ArrayList<SolleTorDetaiGroupItem>();
    /**
     * Request code for the save-option picker started from the title bar. onActivityResult acts
     * only on this code with RESULT_OK.
     */
    private final int KRequestCodeSolletorSave = 0;
    /**
     * Group headers used by index in initData: 0 for user info, 1 for speed results, 2 for
     * multi-exit results.
     */
    private static final String[] sGroupTags = {"用户侧设备与网络信息", "测速结果", "多出口检测结果", "域名诊断列表"};

    /**
     * Starts false, so the first failed save always shows the permission dialog. Only
     * updatePermission sets it, after a permission result arrives.
     */
    private boolean mPermOpen = false;
    /**
     * Created on the first failed save and reused after that. onDestroy dismisses it.
     */
    private PasswdModifyConfirmDialog mDialogPerm;

    /**
     * Holds the intent extra key under which the picker returns its choice, either "pic" or
     * "clip".
     */
    public class ApplyIntentExtra {
        public static final String KSolleTorSave = "net_doc_save";
    }

    /**
     * Rounds with BigDecimal half-up to two decimal places and returns Double's string form, so
     * trailing zeros drop. For example, 1572864 / 1048576 = 1.5 gives "1.5", not "1.50".
     */
    private String getDoubleWithScale(double d, int scaleNum){
        BigDecimal b1 = new BigDecimal(d);
        d = b1.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue();
        return String.valueOf(d);
    }

    /**
     * Builds every group and child item from the diagnosis result, then creates the adapter. It
     * must run before setViewsValue, which uses both mAdapter and mData.
     */
    @Override
    public void initData() {
        // One shared result object feeds all four sections below.
        SolleTorResult solleTorResult = SolleTorResult.getInstance();
        // Any exception while building the user-info item drops that whole group, so mData then
        // starts with the speed group.
        try{
            // Four rows of paired cells: two filled rows of system/model and platform/app version,
            // and two null rows.
            String[][] user_phoneInfo = new String[][]{ {"手机系统：" + SolleTorResult.getSysVersion(), "手机型号：" + SolleTorResult.getPhoneModel()},
                    {"诊断平台：Android", "客户端版本号：" + SolleTorResult.getAppVersionName(this)}, null, null};
            // Seven summary slots. Only index 2 (carrier), index 3 (IP address) and index 6
            // (diagnosis time) are filled; the rest stay null.
            String[] user_phoneInfoSum = new String[]{
                    null, null,
                    "运营商：" + SolleTorResult.getOperator(QISNetDoctorDetail.this),
                    "IP地址：" + solleTorResult.getUserInfo().getLocalIp(), null, null, "诊断时间: " + SolleTorResult.getSolletorTime()
            };
            String[] localDns = solleTorResult.getUserInfo().getLocalDns();
            // Holds the local DNS list under its label, plus two placeholder keys with null
            // values. As a HashMap, it does not keep insertion order when iterated.
            Map<String,String[]> map = new HashMap<String, String[]>();
            map.put("本地DNS列表：",localDns);
            map.put("no1",null);
            map.put("no2",null);
            ArrayList<SolleTorDetaiChildItem> solleTorChildList = new ArrayList<SolleTorDetaiChildItem>();
            // Unlike the other items, this one takes the user-info icon instead of a
            // red/orange/green level icon. The title carries the app user's nickname.
            SolleTorDetaiChildItem phoneChildItem = new SolleTorDetaiChildItem(R.mipmap.qis_solletor_type_usrinfo,
                    "用户名：" + QISApp.getUserInfo().getNickName(),
                    user_phoneInfoSum, user_phoneInfo, map, null);
            solleTorChildList.add(phoneChildItem);
            SolleTorDetaiGroupItem phoneGroupItem = new SolleTorDetaiGroupItem(sGroupTags[0], solleTorChildList);
            mData.add(phoneGroupItem);
        }
        catch (Exception e){
        }

        {
            ArrayList<SolleTorDetaiChildItem> solleTorChildList = new ArrayList<SolleTorDetaiChildItem>();

            // Each speed test becomes one child item. A null list leaves this group with no
            // children, but the group is still added.
            List<NetDiagSpeed> speeds = solleTorResult.getSpeeds();
            if(speeds != null) {
                for(int i = 0;i < speeds.size(); i++){
                    NetDiagSpeed speed = speeds.get(i);
                    String[][] testSpeeds = new String[][]{null, null, null, null};
                    String url = speed.getUrl();
                    String dip = speed.getDip();
                    double dtime = speed.getDtime();
                    long dsize = speed.getDsize();
                    // Stays 0 when the download size is 0 or negative, so such a test always gets
                    // the red level and shows 0.0 MB/s.
                    long speedVal = 0;
                    if(dsize > 0){
                        speedVal = speed.getSpeed();
                    }
                    int first_http_code = speed.getFhcode();
                    int last_http_code = speed.getLhcode();
                    int level = 0;
                    // Thresholds use the same units as getSpeed, which is divided by 1024*1024 for
                    // the MB/s display. Below 10240 is red, below 51200 is orange, anything else
                    // is green; for example, 30000 gives orange.
                    if(speedVal < (10 * 1024)){
                        level = R.mipmap.qis_solletor_type_red;
                    }
                    else if(speedVal < (50 * 1024)){
                        level = R.mipmap.qis_solletor_type_orange;
                    }
                    else{
                        level = R.mipmap.qis_solletor_type_green;
                    }
                    // Speed and size are converted by dividing by 1024*1024 and then rounded. For
                    // example, dsize 5242880 shows as "5.0 MB". An empty or null destination IP
                    // shows as unknown.
                    String[] speedSums = new String[]{
                            "下载地址：" + url, "目的IP：" + (dip != null && dip.length() > 0 ? dip : "未知"), "下载速度：" + getDoubleWithScale(speedVal / (1024.0 * 1024), 2) + " MB/s", "下载耗时：" + dtime + " s", "下载包大小：" + getDoubleWithScale(dsize / (1024.0 * 1024), 2) + " MB",
                            "首次HTTP状态码：" + first_http_code, "最近一次HTTP状态码：" + last_http_code
                    };
                    // Placeholder keys with null values only. The first key includes a full-width
                    // colon, so the three keys stay distinct.
                    Map<String,String[]> map = new HashMap<String, String[]>();
                    map.put("no1：",null);
                    map.put("no2",null);
                    map.put("no3",null);
                    String speedTitle;
                    // The first matching substring wins, checked in the order iqiyi.com,
                    // youku.com, qq.com. A null or unmatched URL gets the generic "other" title.
                    if(url != null){
                        if(url.contains("iqiyi.com")) {
                            speedTitle = "爱奇艺测速结果";
                        }
                        else if(url.contains("youku.com")) {
                            speedTitle = "优酷视频测速结果";
                        }
                        else if(url.contains("qq.com")) {
                            speedTitle = "腾讯视频测速结果";
                        }
                        else{
                            speedTitle = "其他测速结果";
                        }
                    }
                    else{
                        speedTitle = "其他测速结果";
                    }
                    SolleTorDetaiChildItem speedItem = new SolleTorDetaiChildItem(level, speedTitle,
                            speedSums, testSpeeds, map, null);
                    solleTorChildList.add(speedItem);
                }
            }
            SolleTorDetaiGroupItem speedGroupItem = new SolleTorDetaiGroupItem(sGroupTags[1], solleTorChildList);
            mData.add(speedGroupItem);
        }

        {
            ArrayList<SolleTorDetaiChildItem> solleTorChildList = new ArrayList<SolleTorDetaiChildItem>();
            // Each multi-exit ping becomes one child item titled with its destination IP. A null
            // list adds an empty group.
            List<NetDiagXPing> xpings = solleTorResult.getXpings();
            if (xpings != null) {
                for (int i = 0; i < xpings.size(); i++) {
                    NetDiagXPing xping = xpings.get(i);
                    String dstIp = xping.getDstIp();
                    String extIp = xping.getExtIp();
                    String extIsp = xping.getExtIsp();
                    String extPrvn = xping.getExtPrvn();
                    int lostRate = xping.getLostRate();
                    int lostCnt = xping.getLostCnt();
                    int maxRtt = xping.getMaxRtt();
                    int minRtt = xping.getMinRtt();
                    int avgRtt = xping.getAvgRtt();
                    int reqCnt = xping.getReqCnt();

                    int level = 0;
                    // Level comes from average RTT in ms: above 200 is red, above 100 is orange,
                    // otherwise green. So 150 gives orange, exactly 100 gives green, and exactly
                    // 200 gives orange.
                    if (avgRtt > 200) {
                        level = R.mipmap.qis_solletor_type_red;
                    } else if (avgRtt > 100) {
                        level = R.mipmap.qis_solletor_type_orange;
                    } else {
                        level = R.mipmap.qis_solletor_type_green;
                    }

                    // All four rows are filled here: exit ISP/province, loss, max/min RTT, average
                    // RTT/request count.
                    String[][] xpingsContent = new String[4][];
                    // The literal text "null" is treated the same as a real null and shown as
                    // unknown.
                    xpingsContent[0] = new String[]{"出口运营商：" + (extIsp == null || extIsp.equals("null") ? "未知" : extIsp), "出口省份：" + (extPrvn == null || extPrvn.equals("null") ? "未知" : extPrvn)};
                    xpingsContent[1] = new String[]{"丢包率：" + lostRate + "%", "丢包数：" + lostCnt + "个"};
                    xpingsContent[2] = new String[]{"最大延迟：" + maxRtt + "ms", "最小延迟：" + minRtt + "ms"};
                    xpingsContent[3] = new String[]{"平均延迟：" + avgRtt + "ms", "请求条数：" + reqCnt + "条"};
                    // Only the first summary slot (exit IP) is set; the other six stay null.
                    String[] xpingsSums = new String[]{
                            "出口IP：" + (extIp == null || extIp.equals("null") ? "未知" : extIp), null, null, null, null, null, null
                    };

                    Map<String,String[]> map = new HashMap<String, String[]>();
                    map.put("no1：",null);
                    map.put("no2",null);
                    map.put("no3",null);

                    SolleTorDetaiChildItem xpingItem = new SolleTorDetaiChildItem(level, "目的IP：" + dstIp,
                            xpingsSums, xpingsContent, map, null);
                    solleTorChildList.add(xpingItem);
                }
            }
            SolleTorDetaiGroupItem pingGroupItem = new SolleTorDetaiGroupItem(sGroupTags[2], solleTorChildList);
            mData.add(pingGroupItem);
        }

        {
            // One group per map entry. Group order follows HashMap iteration, not the order the
            // domains were tested.
            HashMap<String, SolleTorDomainsItem> domains = solleTorResult.getDomains();
            // any failure outside a single section stops the domain list silently
            try{
                for(Map.Entry<String,SolleTorDomainsItem> entry : domains.entrySet()){
                    String mapKey = entry.getKey();
                    SolleTorDomainsItem solleTorDomainsItem = entry.getValue();
                    ArrayList<SolleTorDetaiChildItem> solleTorChildList = new ArrayList<SolleTorDetaiChildItem>();
                    // Read outside the inner try, so a null entry value throws to the outer catch
                    // and no later domain group is added.
                    SolleTorDomainDetail solleTorDomainDetail = solleTorDomainsItem.getDomain();
                    // A failure here, for example a null domain detail, skips only the DNS item.
                    // Ping and Trace are still tried for the same domain.
                    try{
                        String[][] domainContent = new String[][]{null, null, null, null};
                        String[] domainSums = new String[]{
                                null, null, null, null, null, null, null
                        };

                        Map<String,String[]> map = new HashMap<String, String[]>();
                        String[] ips = solleTorDomainDetail.getIp();
                        String[] localDns = solleTorDomainDetail.getLdns();
                        String rdns = solleTorDomainDetail.getRdns();
                        // Null or empty IP and local-DNS arrays are replaced by a one-element
                        // "unknown" array, so each label always has something to show.
                        if(ips == null || ips.length <= 0){
                            ips = new String[]{"未知"};
                        }
                        map.put("DNS解析结果：",ips);
                        if(localDns == null || localDns.length <= 0){
                            localDns = new String[]{"未知"};
                        }
                        map.put("本地DNS服务器：",localDns);
                        // The remote DNS is wrapped in a one-element array to fit the map's
                        // String[] values. An empty string is also shown as unknown.
                        map.put("远端DNS服务器",new String[]{rdns != null && rdns.length() > 0 ? rdns : "未知"});
                        // The DNS item always gets the green level; no field of the detail affects
                        // it.
                        SolleTorDetaiChildItem domainItem = new SolleTorDetaiChildItem(R.mipmap.qis_solletor_type_green,
                                "DNS 诊断结果", domainSums, domainContent, map, null);
                        solleTorChildList.add(domainItem);
                    }
                    catch (Exception e){
                    }

                    SolleTorPing solleTorPing = solleTorDomainsItem.getPing();
                    // A null ping object throws on the first getter, and the catch just leaves
                    // this domain without a Ping item.
                    try{
                        String dstIp = solleTorPing.getDstIp();
                        String dst = solleTorPing.getDst();
                        int lostRate = solleTorPing.getLostRate();
                        int lostCnt = solleTorPing.getLostCnt();
                        int maxRtt = solleTorPing.getMaxRtt();
                        int minRtt = solleTorPing.getMinRtt();
                        int avgRtt = solleTorPing.getAvgRtt();
                        int reqCnt = solleTorPing.getReqCnt();

                        int level = 0;
                        // Same RTT thresholds as the multi-exit section: above 200 ms red, above
                        // 100 ms orange, otherwise green.
                        if (avgRtt > 200) {
                            level = R.mipmap.qis_solletor_type_red;
                        } else if (avgRtt > 100) {
                            level = R.mipmap.qis_solletor_type_orange;
                        } else {
                            level = R.mipmap.qis_solletor_type_green;
                        }

                        String[][] pingsItemContent = new String[4][];
                        pingsItemContent[0] = new String[]{"丢包率：" + lostRate + "%", "丢包数：" + lostCnt + "个"};
                        pingsItemContent[1] = new String[]{"最大延迟：" + maxRtt + "ms", "最小延迟：" + minRtt + "ms"};
                        pingsItemContent[2] = new String[]{"平均延迟：" + avgRtt + "ms", "请求条数：" + reqCnt + "条"};
                        // Only three rows here, since exit ISP/province is not part of a domain
                        // ping.
                        pingsItemContent[3] = null;
                        String[] pingsItemSums = new String[]{
                                "目的IP：" + (dstIp != null && dstIp.length() > 0 ? dstIp : "未知"), "域名：" + dst, null, null, null, null, null
                        };

                        Map<String,String[]> map = new HashMap<String, String[]>();
                        map.put("no1",null);
                        map.put("no2",null);
                        map.put("no3",null);

                        SolleTorDetaiChildItem pingDomainItem = new SolleTorDetaiChildItem(level, "Ping 诊断结果",
                                pingsItemSums, pingsItemContent, map, null);
                        solleTorChildList.add(pingDomainItem);

                    }
                    catch (Exception e){
                    }

                    SolleTorTrace solleTorTrace = solleTorDomainsItem.getTrace();
                    // A null trace skips only the Trace item. The domain group below is added
                    // anyway, even with no children at all.
                    try{
                        String dip = solleTorTrace.getDip();
                        int proto = solleTorTrace.getProto();
                        String sProto = "未知";
                        // 1 and 17 are the IP protocol numbers for ICMP and UDP. Any other value
                        // stays unknown.
                        if(proto == 1){
                            sProto = "ICMP";
                        }
                        else if(proto == 17){
                            sProto = "UDP";
                        }
                        int tec = solleTorTrace.getTec();

                        String[][] traceItemContent = new String[][]{null, null, null, null};
                        String[] traceItemSums = new String[]{
                                "目的IP：" + (dip != null && dip.length() > 0 ? dip : "未知"), "Trace协议：" + sProto, "错误码：" + tec, null, null, null, null
                        };

                        Map<String,String[]> map = new HashMap<String, String[]>();
                        map.put("no1",null);
                        map.put("no2",null);
                        map.put("no3",null);

                        // The only item built with a hop list as its last argument; every other
                        // item passes null there.
                        SolleTorDetaiChildItem traceDomainItem = new SolleTorDetaiChildItem(R.mipmap.qis_solletor_type_green,
                                "Trace 诊断结果", traceItemSums, traceItemContent, map, solleTorTrace.getHoplist());
                        solleTorChildList.add(traceDomainItem);

                    }
                    catch (Exception e){
                    }

                    // The header is the map key prefixed with a domain label, so sGroupTags is not
                    // used for these groups.
                    SolleTorDetaiGroupItem domainGroupItem = new SolleTorDetaiGroupItem("域名诊断：" + mapKey, solleTorChildList);
                    mData.add(domainGroupItem);
                }
            }
            catch (Throwable e){
            }
        }

        // Created empty. setViewsValue gives it mData.
        mAdapter = new SolleTorDetailAdapter();
    }

    @Override
    public void initTitleBar() {
        // The back icon closes the activity. The right save icon is kept in mIvTitlebarRight and
        // opens the save-option picker, whose answer comes back in onActivityResult.
        TitlebarEx titlebarEx = getTitlebar();
        titlebarEx.addTextViewMid("详细诊断信息");
        titlebarEx.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        mIvTitlebarRight = titlebarEx.addImageViewRightWithReturn(R.mipmap.qis_nd_save_btn, new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(QISNetDoctorDetail.this, PopupSelectSolletorDetailActivity.class);
                // Started for a result under KRequestCodeSolletorSave so onActivityResult can read
                // the chosen option.
                startActivityForResult(intent, KRequestCodeSolletorSave);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_net_doctor_detail;
    }

    @Override
    public void findViews() {
        // Both views come from activity_net_doctor_detail, the layout returned by
        // getContentViewId.
        mBtnFeedback = (Button) findViewById(R.id.btn_solletor_feedback);
        mFglvDetail = (FloatingGroupListView) findViewById(R.id.fglv_solletor_detail);
    }

    @Override
    public void setViewsValue() {

        mBtnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QISSolletorExceptFeedbackActivity.class);
            }
        });

        // The data must be set before setAdapter, and the adapter must be set before expandGroup,
        // because the loop bound is the adapter's group count.
        mAdapter.setData(mData);
        mFglvDetail.setAdapter(mAdapter);
        for(int i = 0;i < mAdapter.getGroupCount(); i++){
            mFglvDetail.expandGroup(i);
        }

        // Returning true marks the click as handled, so the list skips its default expand/collapse
        // and every group stays open.
        mFglvDetail.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                return true;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (mDialogPerm != null) {
            mDialogPerm.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled picker, is ignored.
        if(requestCode == KRequestCodeSolletorSave && resultCode == RESULT_OK){
            final String ret = data.getStringExtra(ApplyIntentExtra.KSolleTorSave);
            LogMgr.i("onActivityResult ret: " + ret);
            // "pic" renders the whole list view to a bitmap and saves it to the cache result file.
            // "clip" copies the raw result text. Any other value does nothing.
            if(ret.equals("pic")){
                final File saveFile = CacheMgr.getResultSaveFile();
                // BitmapUtils reports progress through the ISaveFile callbacks below: beginSave
                // first, then either saveSuccess or saveFailure.
                BitmapUtils.saveBitmap(BitmapUtils.getListViewBitmap(mFglvDetail), saveFile, new ISaveFile() {
                    @Override
                    public void saveSuccess() {
                        showToastCenter("保存图片成功,路径为: " + saveFile.getAbsolutePath());
                        //插入到系统相册
                        try {
                            // Adds a copy to the system image store and asks the scanner to index
                            // the file. A failure here is only printed, and the path toast has
                            // already been shown.
                            MediaStore.Images.Media.insertImage(getContentResolver(), saveFile.getAbsolutePath(), saveFile.getName(), null);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // From KITKAT on, the file is scanned directly and the scanned Uri is
                        // broadcast when the scan completes. Older versions broadcast
                        // ACTION_MEDIA_MOUNTED for the file's parent directory.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            //通知系统相册刷新
                            MediaScannerConnection.scanFile(QISNetDoctorDetail.this, new String[]{ saveFile.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    mediaScanIntent.setData(uri);
                                    sendBroadcast(mediaScanIntent);
                                }
                            });
                        } else {
                            String relationDir = saveFile.getParent();
                            File file = new File(relationDir);
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(file.getAbsoluteFile())));
                        }
                    }
                    @Override
                    public void saveFailure() {
                        // Until a permission result has marked permission as granted, a failed
                        // save asks for storage permission. Once granted, it only shows a plain
                        // failure toast.
                        if(mPermOpen == false){
                            if(mDialogPerm == null){
                                // Confirm dismisses the dialog and requests KPermissionsRequest
                                // under KRequestCodePermission. Cancel only dismisses.
                                mDialogPerm = new PasswdModifyConfirmDialog(QISNetDoctorDetail.this, new PasswdModifyConfirmDialog.IPasswdModifyConfirm() {
                                    @Override
                                    public void onConfirm() {
                                        mDialogPerm.dismiss();
                                        ActivityCompat.requestPermissions(QISNetDoctorDetail.this, KPermissionsRequest, KRequestCodePermission);
                                    }

                                    @Override
                                    public void onCancel() {
                                        mDialogPerm.dismiss();
                                    }
                                });
                            }
                            // The texts are set on every show, so a reused dialog always carries
                            // this content.
                            mDialogPerm.setTitle("权限确认");
                            mDialogPerm.setDesc("保存失败，请检查是否授予sdcard权限");
                            mDialogPerm.setYesContent("设置权限");
                            mDialogPerm.show();
                        }else{
                            showToastCenter("保存失败");
                        }

                    }

                    @Override
                    public void beginSave() {
                        // Plays a short sound to mark the start of saving. The completion listener
                        // frees the player once the sound has played.
                        MediaPlayer mp = MediaPlayer.create(QISApp.ct(), R.raw.alarm_save_result);
                        // Any exception from prepare is only logged; start is still called right
                        // after.
                        try {
                            mp.prepare();
                        } catch (Exception e) {
                            LogMgr.i("save alarm", e.toString());
                        }
                        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer player) {
                                player.release();
                            }
                        });
                        mp.start();
                        showToastCenter(R.string.save_bitmap_progress);
                    }
                });
            }
            else if(ret.equals("clip")){
                // Copies the raw result content from the SolleTorResult singleton, not the
                // formatted list text.
                ClipboardManager clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("solletor_clip", SolleTorResult.getInstance().getRawContent()));
                showToastCenter("成功保存到剪贴板");
            }
        }
    }

    /**
     * True only when the array is non-empty and its first permission is denied. An empty array
     * counts as not lacking, and later entries are never checked.
     */
    private boolean lackPermission(Context context, String[] arrayPermission) {
        return arrayPermission.length > 0
                && ContextCompat.checkSelfPermission(context, arrayPermission[0]) == PackageManager.PERMISSION_DENIED;
    }

    /**
     * Mirrors the first permission's grant state into mPermOpen, which decides in saveFailure
     * between the dialog and a plain toast.
     */
    private void updatePermission(){
        if(lackPermission(this, KPermissionsRequest) == false){
            mPermOpen = true;
        }
        else{
            mPermOpen = false;
        }
    }

    /**
     * Opens this package's app-details settings page with no history and no recents entry, so the
     * user can grant storage by hand.
     */
    private void showPermission(){
        Intent mIntent = new Intent();
        mIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.addCategory(Intent.CATEGORY_DEFAULT);
        mIntent.setData(Uri.parse("package:" + getPackageName()));
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivityForResult(mIntent, KRequestCodeShowPerm);
    }

    /**
     * For each result in order: a denied entry stops the loop, and a granted entry refreshes
     * mPermOpen. For [GRANTED, DENIED], updatePermission runs once and then the loop breaks.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == KRequestCodePermission){
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    LogMgr.i("onRequestPermissionsResult 2");
                    break;
                }else if(grantResults[i] == PackageManager.PERMISSION_GRANTED){
                    LogMgr.i("onRequestPermissionsResult 1");
                    updatePermission();
                    continue;
                }
            }
            // Runs after any result for this request code, including an empty grantResults, so the
            // settings page opens even when everything was granted.
            showPermission();
        }
    }

    /**
     * Null or empty text leaves the TextView unchanged, so the view stays empty but still takes up
     * its place.
     */
    private void setTvText(CharSequence cs, TextView tv){
        if(!TextUtils.isEmpty(cs)){
            tv.setText(cs);
        }
    }

    /**
     * Zero for size, color or padding keeps the TextView default. The size goes through
     * FitDpUtil.dpToPx and is applied in pixels, and padding is set only on the left and right
     * sides.
     */
    private TextView getTvWithParams(Context context, int textSizeSP, int color, int padding){
        TextView tv = new TextView(context);
        if(textSizeSP != 0) {
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, FitDpUtil.dpToPx(textSizeSP,context));
        }
        if(color != 0) {
            tv.setTextColor(color);
        }
        if(padding != 0) {
            int dpPadding = FitDpUtil.dpToPx(padding, context);
            tv.setPadding(dpPadding, 0, dpPadding, 0);
        }
        return tv;
    }

    private LinearLayout getLinearLayoutWithParams(Context context){
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        return linearLayout;
    }

    /**
     * Wrap-content params. Only positive dp margins are converted and set, and the weight is set
     * only when above zero.
     */
    private LinearLayout.LayoutParams getTextLinearParams(Context context, int marginLeftDP, int marginRightDP, int marginTopDP, int marginBottomDP, float weight){
        LinearLayout.LayoutParams linearLayoutParams = LayoutUtil.getLinearParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(marginLeftDP > 0) {
            linearLayoutParams.leftMargin = FitDpUtil.dpToPx(marginLeftDP, context);
        }
        if(marginRightDP > 0) {
            linearLayoutParams.rightMargin = FitDpUtil.dpToPx(marginRightDP, context);
        }
        if(marginTopDP > 0) {
            linearLayoutParams.topMargin = FitDpUtil.dpToPx(marginTopDP, context);
        }
        if(marginBottomDP > 0) {
            linearLayoutParams.bottomMargin = FitDpUtil.dpToPx(marginBottomDP, context);
        }
        if(weight > 0){
            linearLayoutParams.weight = weight;
        }
        return linearLayoutParams;
    }

    /**
     * Same margin rule as getTextLinearParams, but the width matches the parent so an inline row
     * spans the whole container.
     */
    private LinearLayout.LayoutParams getLinearLayoutLinearParams(Context context, int marginLeftDP, int marginRightDP, int marginTopDP, int marginBottomDP){
        LinearLayout.LayoutParams linearLayoutLayoutLinearParams = LayoutUtil.getLinearParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(marginLeftDP > 0) {
            linearLayoutLayoutLinearParams.leftMargin = FitDpUtil.dpToPx(marginLeftDP, context);
        }
        if(marginRightDP > 0) {
            linearLayoutLayoutLinearParams.rightMargin = FitDpUtil.dpToPx(marginRightDP, context);
        }
        if(marginTopDP > 0) {
            linearLayoutLayoutLinearParams.topMargin = FitDpUtil.dpToPx(marginTopDP, context);
        }
        if(marginBottomDP > 0) {
            linearLayoutLayoutLinearParams.bottomMargin = FitDpUtil.dpToPx(marginBottomDP, context);
        }
        return linearLayoutLayoutLinearParams;
    }

    /**
     * Adds one gray 12-size TextView built with the application context from AppEx.ct(), not this
     * activity.
     */
    private void addTextView(LinearLayout parentLayout, String text, int marginLeftDP, int marginTopDP, int marginBottomDP){
        int color = Color.parseColor("#898989");
        Context context = AppEx.ct();
        TextView tv = getTvWithParams(context, 12, color, 0);
        setTvText(text, tv);
        parentLayout.addView(tv, getTextLinearParams(context, marginLeftDP, 0, marginTopDP, marginBottomDP, 0));
    }

    /**
     * Builds a horizontal row with one TextView per array entry. All of them share a single
     * LayoutParams object with weight 1, so extra width is split evenly. A null entry still adds
     * an empty TextView, which keeps the columns aligned.
     */
    private void addLinearLayout(LinearLayout parentLayout, String[] text, int marginLeftDP, int marginRightDP, int marginTopDP, int marginBottomDP){
        int color = Color.parseColor("#898989");
        Context context = AppEx.ct();
        LinearLayout inlineLayout = getLinearLayoutWithParams(context);
        int len = text.length;
        LinearLayout.LayoutParams linearLayoutParams = getTextLinearParams(context, 0, 0, 0, 0, 1);
        for(int i = 0;i < len; i++){
            TextView tv = getTvWithParams(context, 12, color, 0);
            setTvText(text[i], tv);
            inlineLayout.addView(tv, linearLayoutParams);
        }
        parentLayout.addView(inlineLayout, getLinearLayoutLinearParams(context, marginLeftDP, marginRightDP, marginTopDP, marginBottomDP));
    }

    /**
     * Returns an empty vertical LinearLayout for callers to fill with rows from addTextView and
     * addLinearLayout.
     */
    private LinearLayout generateRootView(Context context){
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        return rootLayout;
    }
}
