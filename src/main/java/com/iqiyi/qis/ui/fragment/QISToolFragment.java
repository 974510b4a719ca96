/*
 * Builds the tool tab: a title bar with a scan button and a drop-down toggle, and two grids of
 * entries that each open a screen. Each grid is filled from parallel arrays of label ids, icon ids
 * and target activity classes. initData turns these arrays into items, and setViewsValue wires the
 * items to click handlers. setViewsValue therefore needs both the adapters from initData and the
 * grids from findViews to exist already. On every resume, the third protect entry's label switches
 * between its verify and modify strings, depending on whether a mail is bound. As the verify-info
 * callback, it shows a loading dialog, fetches unexpired verification requests, and then shows
 * either a confirm dialog or a tip.
 */
package com.iqiyi.qis.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.bean.UnexpireInfo;
import com.iqiyi.qis.interfaces.IGetVerifyInfo;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.QISCaptureActivity;
import com.iqiyi.qis.ui.activity.QISDeepExamineActivity;
import com.iqiyi.qis.ui.activity.QISDynamicPasswdActivity;
import com.iqiyi.qis.ui.activity.QISModifyMailActivity;
import com.iqiyi.qis.ui.activity.QISModifyPasswdActivity;
import com.iqiyi.qis.ui.activity.QISNetDoctor;
import com.iqiyi.qis.ui.activity.QISPhoneVerifyActivity;
import com.iqiyi.qis.ui.activity.QISSecPortraitActivity;
import com.iqiyi.qis.ui.activity.QISSecurityBroadcast;
import com.iqiyi.qis.ui.activity.QISShowPhoneOrMailActivity;
import com.iqiyi.qis.ui.adapter.AccountProtectGridAdapter;
import com.iqiyi.qis.ui.adapter.bean.AccountProtectItem;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.ui.dialog.OnekeyConfirmDialog;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.views.ArrowDownPopwin;
import com.iqiyi.qis.views.NotifyPopwin;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.util.res.ResUtil;

import java.util.ArrayList;
import java.util.List;

public class QISToolFragment extends BaseFragment implements IGetVerifyInfo {

    private static final int KMsgDismissDialog = 1;

    private Handler mHandler = null;
    private GridView mGvAccountProtect;
    private ImageView mIvTitlebarRight;
    private TitlebarEx mTitleBar;
    private AccountProtectGridAdapter mAdapterAccountProtect;
    private ArrayList<AccountProtectItem> mDataAccountProtect;
    private GridView mGvAccountRescue;
    private AccountProtectGridAdapter mAdapterAccountRescue;
    private ArrayList<AccountProtectItem> mDataAccountRescue;
    private LoadingDialog mLoadingVerify = null;

    // 账户保护
    private int[] mAccountProtectNameIds = {
            R.string.tool_dynamic_passwd,
            R.string.tool_phone_verify,
            R.string.tool_mail_verify,
            R.string.tool_user_portrait,
            R.string.tool_deep_examine,
            R.string.tool_security_broadcast,
            R.string.tool_net_doctor
    };
    private int[] mAccountProtectIconIds = {
            R.mipmap.tool_dynamic_passwd,
            R.mipmap.tool_phone_verify,
            R.mipmap.tool_mail_verify,
            R.mipmap.tool_user_portrait,
            R.mipmap.tool_deep_examine,
            R.mipmap.tool_security_broadcast,
            R.mipmap.tool_security_solletor
    };
    /**
     * A grid position equals an index here: the protect click handler looks up the clicked
     * position in this array, and some entries are redirected to other screens rather than
     * launched directly.
     */
    private Class<?>[] mAccountProtectDstClasses = {
            // 动态口令
            QISDynamicPasswdActivity.class,
            // 手机绑定
            QISPhoneVerifyActivity.class,
            // 邮箱验证
            QISModifyMailActivity.class,
            // 用户画像
            QISSecPortraitActivity.class,
            // 手机深度体检
            QISDeepExamineActivity.class,
            // 安全播报
            QISSecurityBroadcast.class,
            // 网络诊断
            QISNetDoctor.class,
    };

    //账户救援
    private int[] mAccountRescueNameIds = {
            R.string.tool_modify_passwd
    };
    private int[] mAccountRescueIconIds = {
            R.mipmap.tool_modify_passwd
    };
    private Class<?>[] mAccountRescueDstClasses = {
            // 修改密码
            QISModifyPasswdActivity.class
    };

    /**
     * Resets the right title-bar arrow to its down state; does nothing until initTitleBar has
     * captured the image view.
     */
    public void updateUIIfNeed() {
        if (mIvTitlebarRight != null) {
            mIvTitlebarRight.setImageResource(R.mipmap.tool_title_right_arrow_down);
        }
    }

    @Override
    public void initTitleBar() {
        mTitleBar = this.getTitlebar();
        mTitleBar.addTextViewMid(ResUtil.getString(QISApp.ct(), R.string.tab_tool));
        // The scanner opens only when the camera permission check, made with request code 100,
        // does not report the permission as refused; a click event is logged before launching.
        mTitleBar.addImageViewLeft(R.mipmap.tool_title_left_scan, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] needPersims = new String[]{
                        "android.permission.CAMERA"
                };
                boolean refused = ApplicationUtils.isPermissionOff(getActivity(), needPersims, 100);
                if (!refused) {
                    StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "sec_scanqrcode");
                    startActivity(QISCaptureActivity.class);
                }
            }
        });

        // The popup is created once per title-bar setup and shared by the listener, which toggles
        // it: show it below the title bar with an up arrow, or dismiss it with animation and
        // restore the down arrow.
        final ArrowDownPopwin popwin = new ArrowDownPopwin(getActivity(), this);
        ViewGroup vGroup = (ViewGroup) mTitleBar
                .addImageViewRightWithReturn(R.mipmap.tool_title_right_arrow_down,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (popwin != null) {
                                    if (!popwin.isShowing()) {
                                        popwin.showAsDropDown(mTitleBar);
                                        mIvTitlebarRight.setImageResource(R.mipmap.tool_title_right_arrow_up);
                                    } else {
                                        popwin.dismissWithAnim();
                                        mIvTitlebarRight.setImageResource(R.mipmap.tool_title_right_arrow_down);
                                    }
                                }
                            }
                        });
        // The first child of the returned container is the arrow image; the listener above reads
        // this field only when clicked, so assigning it after the listener is registered is
        // enough.
        mIvTitlebarRight = (ImageView) vGroup.getChildAt(0);
    }

    @Override
    public void initData() {
        // Builds one item per index from the three parallel arrays; if the icon or class array
        // were shorter than the name array, this loop would throw.
        mDataAccountProtect = new ArrayList<AccountProtectItem>();
        for (int i = 0; i < mAccountProtectNameIds.length; i++) {
            mDataAccountProtect
                    .add(new AccountProtectItem(ResLoader.getString(mAccountProtectNameIds[i]), mAccountProtectIconIds[i], mAccountProtectDstClasses[i]));
        }

        mDataAccountRescue = new ArrayList<AccountProtectItem>();
        for (int i = 0; i < mAccountRescueNameIds.length; i++) {
            mDataAccountRescue
                    .add(new AccountProtectItem(ResLoader.getString(mAccountRescueNameIds[i]), mAccountRescueIconIds[i], mAccountRescueDstClasses[i]));
        }

        // Each adapter holds the list it was given, so notifyUI can rename an item in
        // mDataAccountProtect and then ask the adapter to redraw.
        mAdapterAccountProtect = new AccountProtectGridAdapter(mDataAccountProtect);
        mAdapterAccountRescue = new AccountProtectGridAdapter(mDataAccountRescue);
    }

    @Override
    public void findViews() {
        mGvAccountProtect = (GridView) findViewById(R.id.gv_tools_account_protect);
        mGvAccountRescue = (GridView) findViewById(R.id.gv_tools_account_rescue);
    }

    @Override
    public void setViewsValue() {
        mAdapterAccountProtect.setOnAdapterClickListener(new MultiplyAdapterEx.OnAdapterClickListener() {

            @Override
            public void onAdapterClick(int position, View view) {
                LogMgr.i("mGvAccountProtect onItemClick position :" + position);
                // The position comes straight from the adapter and indexes the class array, so the
                // grid must hold exactly the items built from it.
                Class<?> dstActivty = mAccountProtectDstClasses[position];
                LogMgr.i("dstActivity: " + dstActivty);

                // 点击
                if (dstActivty != null) {
                    // isAssignableFrom is true when the given class equals or extends dstActivty,
                    // so each branch matches its own activity type; unmatched entries fall through
                    // to a plain launch.
                    if (dstActivty.isAssignableFrom(QISModifyPasswdActivity.class)) {
                        StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifypasswd");
                        startActivity(dstActivty);
                    } else if (dstActivty.isAssignableFrom(QISPhoneVerifyActivity.class)) {
                        // The phone and mail entries both open the same show screen and are told
                        // apart only by the sec_type extra.
                        Intent intent = new Intent(getActivity(), QISShowPhoneOrMailActivity.class);
                        intent.putExtra("sec_type", Extra.SecurityType.PHONE);
                        startActivity(intent);
                    } else if (dstActivty.isAssignableFrom(QISModifyMailActivity.class)) {
                        Intent intent = new Intent(getActivity(), QISShowPhoneOrMailActivity.class);
                        intent.putExtra("sec_type", Extra.SecurityType.MAIL);
                        startActivity(intent);
                    } else if (dstActivty.isAssignableFrom(QISNetDoctor.class)) {
                        // The network diagnosis screen is launched with the NEW_TASK flag and its
                        // own sec_type value instead of through the plain launch helper.
                        Intent in = new Intent(getActivity(), QISNetDoctor.class);
                        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        in.putExtra("sec_type", Extra.SecurityType.SOLLETOR);
                        startActivity(in);
                    } else {
                        startActivity(dstActivty);
                    }
                }
            }
        });

        mAdapterAccountRescue.setOnAdapterClickListener(new MultiplyAdapterEx.OnAdapterClickListener() {
            @Override
            public void onAdapterClick(int position, View view) {
                // The rescue grid launches only the modify-password screen, logging a click first;
                // any other class at this position is ignored.
                Class<?> dstActivty = mAccountRescueDstClasses[position];
                if (dstActivty != null && dstActivty.isAssignableFrom(QISModifyPasswdActivity.class)) {
                    StatisticAgent.pingbackSendClick(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifypasswd");
                    startActivity(dstActivty);
                }
            }
        });
        // Adapters are attached only after their listeners are set, so items respond to clicks
        // from the first layout.
        mGvAccountProtect.setAdapter(mAdapterAccountProtect);
        mGvAccountRescue.setAdapter(mAdapterAccountRescue);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Logs one show event each time the host activity is created, tagged with the current
        // user's uid.
        StatisticAgent.pingbackSendShow(getActivity(), "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "tool");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the mail label on every resume, so a mail bound or unbound on another screen
        // shows up on return.
        notifyUI();
    }

    public void notifyUI() {
        // Returns early until initData has built the adapter and item list, because the code below
        // reads both.
        if (mAdapterAccountProtect == null)
            return;

        // Each branch also checks the current id, so the list is redrawn only on an actual change.
        // Example: mail is bound and element 2 still holds tool_mail_verify, so it becomes
        // tool_mail_modify; on the next resume neither condition holds and nothing is redrawn.
        if (StringUtils.isBindMail() && mAccountProtectNameIds[2] == R.string.tool_mail_verify) {
            mAccountProtectNameIds[2] = R.string.tool_mail_modify;
            mDataAccountProtect.get(2).setName(ResLoader.getString(mAccountProtectNameIds[2]));
            mAdapterAccountProtect.notifyDataSetChanged();
        } else if (!StringUtils.isBindMail() && mAccountProtectNameIds[2] == R.string.tool_mail_modify) {
            mAccountProtectNameIds[2] = R.string.tool_mail_verify;
            mDataAccountProtect.get(2).setName(ResLoader.getString(mAccountProtectNameIds[2]));
            mAdapterAccountProtect.notifyDataSetChanged();
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.fragment_tool_new;
    }

    @Override
    public void verifyInfo() {
        // The loading dialog is created on the first call and reused afterwards.
        if (mLoadingVerify == null) {
            mLoadingVerify = new LoadingDialog(getActivity());
        }
        mLoadingVerify.showLoadingView();
        // The callback runs later, so the dialog must be hidden on both the success and the error
        // path, or it would stay on screen.
        HttpActionHandler.getUnexpireInfo(getActivity(), new UIUtils.UIResponseCallback2<List<UnexpireInfo>>() {
            @Override
            public void uiCallback(Context context, List<UnexpireInfo> datas) {
                mLoadingVerify.hideLoadingView();
                // A null or empty result shows a no-request tip anchored to the title bar;
                // otherwise the list is handed to the confirm dialog, which relies on its runtime
                // type being ArrayList.
                if (datas != null && datas.size() > 0) {
                    new OnekeyConfirmDialog(context, (ArrayList<UnexpireInfo>) datas).show();
                } else {
                    NotifyPopwin notifyPopwin = new NotifyPopwin(getActivity());
                    notifyPopwin.setTipContent(ResLoader.getString(R.string.no_verify_request));
                    notifyPopwin.showTip(mTitleBar);
                }
            }

            @Override
            public void uiCallbackError(Context context, String error, String errorCode) {
                // On error, the loading dialog is hidden and a fixed failure toast is shown; the
                // error text and code are not displayed.
                mLoadingVerify.hideLoadingView();
                showToast("获取验证信息失败");
            }
        });
    }
}
