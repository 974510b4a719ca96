/*
 * Hosts the home screen as three fragment pages (security, tool, me) in a ViewPager kept in step
 * with a bottom radio group. On creation it checks the stored auth cookie and uid, sending the
 * user to login if either is empty; otherwise it starts a background service, registers a receiver
 * for three in-app actions and requests bind info. The receiver turns each broadcast into a
 * handler message handled on the main thread, which refreshes fragments, rebroadcasts push events
 * or re-requests bind info. A successful bind-info reply caches login data, syncs gesture settings
 * and then fetches user info, while most failures clear the session and return to login. Global
 * flags read in onNewIntent, onResume and on tab changes trigger extra refreshes.
 */
package com.iqiyi.qis.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.CacheMgr;
import com.iqiyi.qis.bean.LoginInfo;
import com.iqiyi.qis.bean.PushInfo;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.db.dao.Dao;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.manager.VersionController;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.FragContainerPagerAdapter;
import com.iqiyi.qis.ui.fragment.BaseFragment;
import com.iqiyi.qis.ui.fragment.QISMeFragment;
import com.iqiyi.qis.ui.fragment.QISSecurityFragment;
import com.iqiyi.qis.ui.fragment.QISToolFragment;
import com.iqiyi.qis.ui.service.QISSecService;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.JsonParseUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

import java.util.ArrayList;
import java.util.List;

public class QISHomeActivity extends BaseActivity {

    public static final int REQUEST_CODE_CAMERA = 100;

    @Override
    public int getContentViewId() {
        return R.layout.activity_home;
    }

    /**
     * Page indices must match the order fragments are added in initData, the order of mIdsTabView
     * and the child order of the radio group.
     */
    private final int KPageSec = 0;
    private final int KPageTool = 1;
    private final int KPageMe = 2;

    private ViewPager mVpFragContainer;
    private RadioGroup mRgBottom;
    private RadioButton mRbList[] = new RadioButton[3];
    private int mIdsTabView[] = new int[] {
            R.id.rb_sec,
            R.id.rb_tool,
            R.id.rb_me
    };

    private List<BaseFragment> mFragments;
    private FragContainerPagerAdapter mAdapterFragContainer;

    private QISSecurityFragment mFragSec;
    private QISToolFragment mFragTool;
    private QISMeFragment mFragMe;

    // 1: scan, 2: push notification, 3: account changed
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages with what 0 come from broadcasts with an unmatched action and fall through
            // with no case taken.
            switch (msg.what) {
                case 2: {

                    // The object is the JSON string from the "msg" extra of an unreadchange
                    // broadcast.
                    String sMsg = (String) msg.obj;
                    PushInfo push = JsonParseUtils.parseNotification(sMsg);
                    if (push != null) {
                        // One-key confirm and red-dot refresh run only when the push targets the
                        // uid held in QISApp; type 3 below is handled whatever the uid.
                        if (push.getUid() == QISApp.getUserInfo().getUid()) {
                            //一键确认
                            if (push.getPushType() == 1) {
                                Intent intent = new Intent();
                                intent.setAction("com.iqiyi.sec.onekeyconfirm");
                                // Setting the package limits delivery of this broadcast to
                                // receivers inside this app.
                                intent.setPackage(getPackageName());
                                intent.putExtra("object", push);
                                sendBroadcast(intent);
                            } else if (push.getPushType() == 2) {
                                //刷新通知红点
                                if (mFragSec != null) {
                                    mFragSec.refreshUnReadDot(true);
                                }
                            }
                        }

                        if (push.getPushType() == 3) {
                            Intent intent = new Intent();
                            intent.setAction("com.iqiyi.sec.bindonotherdevice");
                            sendBroadcast(intent);
                        }
                    }

                    break;
                }
                case 3: {
                    // An account change restarts the security page state and reloads bind info,
                    // whose callback then fetches user info again.
                    mFragSec.resetScanAnim();
                    requestBindInfo();
                    break;
                }

                case 1: {
                    // After a scan, the security and tool pages refresh and the in-memory user is
                    // saved to the database so the result survives a restart.
                    mFragSec.scan();
                    mFragTool.notifyUI();

                    Dao.userinfo.insertOrUpdate(QISApp.getUserInfo());
                    break;
                }
            }

        }
    };
    private Intent mIntentService;
    private BroadcastSec mBroadcastSec;

    @Override
    public void initData() {
        // The adapter is created here but gets its fragment list only in setViewsValue, so the
        // list must be built first.
        mAdapterFragContainer = new FragContainerPagerAdapter(getSupportFragmentManager());

        mFragments = new ArrayList<BaseFragment>();
        // Add order fixes page positions: 0 security, 1 tool, 2 me.
        mFragments.add(new QISSecurityFragment());
        mFragments.add(new QISToolFragment());
        mFragments.add(new QISMeFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fetchData may finish the activity and open login; the update check below still runs in
        // that case.
        fetchData();
        VersionController.checkUpdateInfo(this, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The refresh_sec flag asks both the security and tool pages to redraw from current data.
        if (ApplicationUtils.removeGloabalBoolean("refresh_sec")) {
            mFragSec.notifySecurityUI();
            mFragTool.notifyUI();
        }
        if (ApplicationUtils.removeGloabalBoolean("select_sec_and_fetch_userinfo")) {
            // Selecting page 0 without animation fires onPageSelected, which checks the matching
            // tab.
            mVpFragContainer.setCurrentItem(0, false);
            requestBindInfo();
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        if (ApplicationUtils.removeGloabalBoolean("fetch_userinfo")) {
            fetchUserInfo();
        }
    }

    @Override
    public void initTitleBar() {
        getTitlebar().hide();
    }

    @Override
    public void findViews() {
        mVpFragContainer = (ViewPager) findViewById(R.id.frag_container);
        mRbList[0] = (RadioButton)findViewById(R.id.rb_sec);
        mRbList[1] = (RadioButton)findViewById(R.id.rb_tool);
        mRbList[2] = (RadioButton)findViewById(R.id.rb_me);
        mRgBottom = (RadioGroup)findViewById(R.id.rg_bottom_tab);
    }

    @Override
    public void setViewsValue() {
        mAdapterFragContainer.setData(mFragments);
        mVpFragContainer.setAdapter(mAdapterFragContainer);
        // A limit equal to the page count, 3, keeps every page alive, so the fragment references
        // taken below stay in use.
        mVpFragContainer.setOffscreenPageLimit(mFragments.size());
        mVpFragContainer.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The radio buttons must be direct children of the group in page order; checking
                // one calls onCheckedChanged, which sets the same page again and so ends there.
                RadioButton radio = (RadioButton)mRgBottom.getChildAt(position);
                radio.setChecked(true);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

        // Fragment fields are first set here; the handler and HTTP callbacks read them without
        // null checks, so they rely on this step having run.
        mFragSec = (QISSecurityFragment)mAdapterFragContainer.getItem(KPageSec);
        mFragTool = (QISToolFragment)mAdapterFragContainer.getItem(KPageTool);
        mFragMe = (QISMeFragment)mAdapterFragContainer.getItem(KPageMe);

        Bundle bundle = new Bundle();
        // The start type is passed on to the security page; the value is null when the launching
        // intent had no such extra.
        bundle.putString("home_activity_start_type", getIntent().getStringExtra("home_activity_start_type"));
        mFragSec.setArguments(bundle);

        mRgBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // When the security tab is chosen with the change_account flag set, the broadcast
                // reaches this activity's own receiver as message 3, which resets the scan
                // animation and reloads bind info.
                if (checkedId == mIdsTabView[KPageSec]) {
                    if (ApplicationUtils.removeGloabalBoolean("change_account")) {
                        Intent intent = new Intent();
                        intent.setAction("com.iqiyi.sec.changeAccount");
                        sendBroadcast(intent);
                    }
                }
                switch (checkedId) {
                    case R.id.rb_sec:
                        mVpFragContainer.setCurrentItem(KPageSec, false);
                        break;
                    case R.id.rb_tool:
                        mVpFragContainer.setCurrentItem(KPageTool, false);
                        break;
                    case R.id.rb_me:
                        mVpFragContainer.setCurrentItem(KPageMe, false);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    private void fetchData() {
        // A session needs both a non-empty auth cookie and a non-empty uid; missing either clears
        // stored data and opens login.
        if (TextUtils.isEmpty(UserInfoUtils.getUserAuthcookie()) || TextUtils.isEmpty(UserInfoUtils.getUserUid())) {
            jump2Login();
            return;
        }

        initService();
        initBroadcast();

        // With no start type this is a normal launch: the cached user for the stored uid is
        // loaded, and the uid must parse as a long or Long.valueOf throws.
        if (TextUtils.isEmpty(getIntent().getStringExtra("home_activity_start_type"))) {
            UserInfo user = Dao.userinfo.query(Long.valueOf(UserInfoUtils.getUserUid()));
            if (user != null) {
                QISApp.setUserInfo(user);
            }
            // Bind type and uid are set on whatever user QISApp holds, cached or not, before bind
            // info is requested.
            QISApp.getUserInfo().setBindType(3);
            QISApp.getUserInfo().setUid(Long.parseLong(UserInfoUtils.getUserUid()));
            requestBindInfo();
        } else {
            //请求一键确认信息
            requestBindInfo();
            // Other launches also ask for unexpired push items, which open the one-key confirm
            // list when any come back.
            requestUnexpireInfo();
        }
    }

    private void jump2Login() {
        // Stored credentials are cleared first, so the next launch's fetchData check fails and
        // goes to login again.
        UserInfoUtils.clear();
        startActivity(QISLoginActivity.class);
        finish();
    }

    private void initService() {
        mIntentService = new Intent(QISHomeActivity.this, QISSecService.class);
        try {
            // A failed start is ignored, but mIntentService stays set, so onDestroy still calls
            // stopService.
            startService(mIntentService);
        } catch (Exception e) {
        }
    }

    private void initBroadcast() {
        try {
            // The null check stops a second registration if this runs more than once.
            if (mBroadcastSec != null) {
                return;
            }
            mBroadcastSec = new BroadcastSec();
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.iqiyi.sec.scan");
            filter.addAction("com.iqiyi.sec.unreadchange");
            filter.addAction("com.iqiyi.sec.changeAccount");
            // Not exported, so other apps cannot deliver these actions to this receiver.
            ContextCompat.registerReceiver(this, mBroadcastSec, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception e) {
        }
    }

    /**
     * Example: a press at 10000 ms shows the toast and stores 10000; a press at 11500 ms (gap
     * 1500) exits; one at 12500 ms (gap 2500) would show the toast again.
     */
    private long firstTime = 0;
    @Override
    public void onBackPressed() {
        //继续按两次才能退出
        long secondTime = SystemClock.elapsedRealtime();
        if (secondTime - firstTime > 2000) {
            showToast("再按一次退出程序");
            firstTime = secondTime;
        } else {
            QISApp.exit();
        }
    }

    private class BroadcastSec extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A message is always sent; an unmatched action leaves what at 0, which the handler
            // ignores.
            Message msg = mHandler.obtainMessage();
            if ("com.iqiyi.sec.scan".equals(intent.getAction())) {
                msg.what = 1;
            } else if ("com.iqiyi.sec.unreadchange".equals(intent.getAction())) {
                msg.what = 2;
                msg.obj = intent.getStringExtra("msg");
            } else if ("com.iqiyi.sec.changeAccount".equals(intent.getAction())) {
                msg.what = 3;
            }
            mHandler.sendMessage(msg);
        }
    }

    private void requestBindInfo() {

        // The latest send time among stored notices for the current uid goes with the request.
        HttpActionHandler.requesBindInfo(this, Dao.noticinfo.getMaxSendTime(QISApp.getUserInfo().getUid()), new UIUtils.UIResponseCallback2<LoginInfo>() {
            @Override
            public void uiCallback(Context context, LoginInfo obj) {

                // A null reply or an account that is not bound sends the user back to login.
                if (obj != null && obj.isHasBind()) {
                    CacheMgr.setLoginInfo(obj);
                    mFragSec.refreshLoginInfo();
                    mFragSec.refreshUnReadDot(obj.isHasNotic());
                    fetchUserInfo();

                    // Gesture data from the server overwrites local settings; with no gesture the
                    // stored one is blanked and hidden.
                    if (obj.getConfigInfo() != null && obj.getConfigInfo().isHasGesture()) {
                        QISApp.getUserInfo().setGesture(obj.getConfigInfo().getGesture());
                        UserInfoUtils.setUserGesture(obj.getConfigInfo().getGesture());
                        UserInfoUtils.setUserShowGesture(true);
                    } else {
                        UserInfoUtils.setUserGesture("");
                        UserInfoUtils.setUserShowGesture(false);
                    }

                    // The last bind time is copied to the in-memory user before the me page reads
                    // it.
                    QISApp.getUserInfo().setLastBindTime(obj.getLastBindTime());
                    mFragMe.updateLastBindTime();

                } else {
                    jump2Login();
                }
            }

            @Override
            public void uiCallbackError(final Context context, final String errorCode, final String errorMessage) {
                // Network and generic errors keep the session and let the security page load with
                // the true flag; any other code removes the cached user and logs out. errorCode
                // must be non-null.
                if (errorCode.equalsIgnoreCase("NETWORK001") || errorCode.equalsIgnoreCase("ERROR001")) {
                    mFragSec.fetchData(true);
                    return;
                }
                Dao.userinfo.remove(QISApp.getUserInfo().getUid());
                jump2Login();
            }
        });
    }

    private void requestUnexpireInfo() {
        HttpActionHandler.requestUnexpireInfo(this, new UIUtils.UIResponseCallback2<List<PushInfo>>() {

            @Override
            public void uiCallback(Context context, List<PushInfo> obj) {
                // A null or empty list does nothing.
                if (obj != null && obj.size() != 0) {
                    Intent intent = new Intent(QISHomeActivity.this, QISOneKeyConfirmListActivity.class);
                    // The cast needs the list to be an ArrayList of Parcelable items, or it throws
                    // ClassCastException.
                    intent.putParcelableArrayListExtra("pushlist", (ArrayList<? extends Parcelable>) obj);
                    context.startActivity(intent);
                }
            }

            @Override
            public void uiCallbackError(Context context, String errorCode, String errorMessage) {
            }
        });
    }

    private void fetchUserInfo() {
        // The in-memory user takes the stored cookie before the request is sent.
        QISApp.getUserInfo().setAuthCookie(UserInfoUtils.getUserAuthcookie());
        HttpActionHandler.requestUserInfo(this, new UIUtils.UIResponseCallback2<Boolean>() {
            @Override
            public void uiCallback(Context context, Boolean obj) {
                LogMgr.i("HomeActivity requestUserInfo sucess");
                // The Boolean is unboxed here, so a null result would throw; false loads the
                // security page with the true flag and saves nothing.
                if (obj) {
                    Dao.userinfo.insertOrUpdate(QISApp.getUserInfo());
                    mFragSec.fetchData(false);
                    mFragTool.notifyUI();
                    mFragMe.updateUsersUI();
                } else {
                    mFragSec.fetchData(true);
                }
            }

            @Override
            public void uiCallbackError(Context context, String errorCode, String errorMessage) {
                LogMgr.i("HomeActivity requestUserInfo failed msg: " + errorMessage);
                // Only NETWORK001 keeps the session here; unlike requestBindInfo, ERROR001 leads
                // to login.
                if (errorCode.equalsIgnoreCase("NETWORK001")) {
                    mFragSec.fetchData(true);
                    return;
                }
                jump2Login();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both fields stay null when fetchData went straight to login, so these checks skip
        // cleanup for that path.
        if (mIntentService != null) {
            this.stopService(mIntentService);
        }
        if (mBroadcastSec != null) {
            unregisterReceiver(mBroadcastSec);
        }
        super.onDestroy();
    }

}
