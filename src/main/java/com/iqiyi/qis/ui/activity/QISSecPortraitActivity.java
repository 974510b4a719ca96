/*
 * Shows a login profile for the current user: the latest login city with a dot placed on a map
 * image, the most frequent login city, per-platform login counts and the most common login time.
 * initData opens a progress dialog, findViews binds the views, and setViewsValue requests the
 * profile through HttpActionHandler. Both callbacks dismiss that dialog, so initData must have run
 * before the response arrives. When the profile is null, or has no platforms or no most-common
 * time, the data scroll view is removed and the no-data view is shown.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.CityInfo;
import com.iqiyi.qis.bean.LoginTimeInfo;
import com.iqiyi.qis.bean.PlatformInfo;
import com.iqiyi.qis.bean.ProfileInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.ui.widget.CircleView;
import com.iqiyi.qis.ui.widget.LoginPlatView;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.utils.autoFit.FitDpUtil;

import java.util.List;

public class QISSecPortraitActivity extends BaseActivity {
    /**
     * Map bounds in the same units as CityInfo.getLon() and getLat(): LEFT and RIGHT bracket
     * longitude, TOP and BOTTOM latitude, and setViewsValue scales a city's position between them
     * onto the map.
     */
    private static final double LEFT = 73.66;
    private static final double TOP = 53.55;
    private static final double RIGHT = 135.05;
    private static final double BOTTOM = 17.6;

    private TextView mTvCurrentLogin;
    private TextView mTvMostLogin;
    private LinearLayout mLayoutPlatform;

    private CircleView mCircleView;
    private View mViewDot;
    private View mLayoutNodata;
    private View mSvData;

    private BaseProgressDialog mDialogProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Sends a show pingback for this page, tagged with the logged-in user's uid.
        StatisticAgent.pingbackSendShow(this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "securityportrait");

    }

    @Override
    public void initData() {
        mDialogProgress = BaseProgressDialog.show(this, null, "数据获取中...", false);
    }

    @Override
    public void initTitleBar() {
        TitlebarEx tb = getTitlebar();
        tb.addTextViewMid(R.string.title_sec_portrait);
        tb.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QISSecPortraitActivity.this.finish();
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.form_sec_portrait;
    }

    @Override
    public void findViews() {
        mTvCurrentLogin = (TextView) findViewById(R.id.tv_current_login);
        mTvMostLogin = (TextView) findViewById(R.id.tv_most_login);
        mLayoutPlatform = (LinearLayout) findViewById(R.id.ll_plat);

        mCircleView = (CircleView) findViewById(R.id.cv_login_time);
        mViewDot = findViewById(R.id.v_dot);

        mLayoutNodata = findViewById(R.id.rl_nodata);
        mSvData = findViewById(R.id.sv_data);
    }

    @Override
    public void setViewsValue() {
        HttpActionHandler.requestProfile(this, new UIUtils.UIResponseCallback2<ProfileInfo>() {
            @Override
            public void uiCallback(final Context context, ProfileInfo result) {
                LogMgr.i("requestProfile success");
                if (result != null) {
                    List<CityInfo> cityList = result.getCitylist();
                    // An empty city list leaves the city texts and dot as laid out; unlike the
                    // checks below, it does not switch to the no-data view.
                    if (cityList != null && result.getCitylist().size() > 0) {
                        // first item as current login
                        CityInfo info = result.getCitylist().get(0);
                        mTvCurrentLogin.setText(buildSpan(String.format(getString(R.string.prompt_current_login_city), info.getCity())));

                        //dot location
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mViewDot.getLayoutParams();
                        // Longitude is measured from the RIGHT bound: lon equal to RIGHT gives 0
                        // and LEFT gives 1. A lon halfway, about 104.36, gives 0.5, so 127dp of
                        // the 254dp width less 22dp, about 105dp.
                        double leftScale = (RIGHT - info.getLon()) / (RIGHT - LEFT);
                        int marginLeft = (int) (leftScale * FitDpUtil.dpToPx(254, context)) - FitDpUtil.dpToPx(22, context);
                        // Latitude is measured down from TOP: lat at TOP gives 0 and at BOTTOM
                        // gives 1. Halfway gives 0.5 of 210dp less 4dp, about 101dp.
                        double topScale = (TOP - info.getLat()) / (TOP - BOTTOM);
                        int marginTop = (int) (topScale * FitDpUtil.dpToPx(210, context)) - FitDpUtil.dpToPx(4, context);
                        // setMargins takes left, top, right, bottom, so marginLeft is applied as
                        // the right margin, matching a scale measured from the RIGHT bound.
                        lp.setMargins(0, marginTop, marginLeft, 0);
                        mViewDot.setLayoutParams(lp);

                        // most login city
                        CityInfo most = result.getMostCity();
                        mTvMostLogin.setText(most.getCity() + "\n" + most.getCount() + "次");
                    }

                    List<PlatformInfo> platlist = result.getPlatlist();
                    if (platlist != null && platlist.size() > 0) {
                        for (int i = 0; i < platlist.size(); i++) {
                            PlatformInfo info = platlist.get(i);
                            // One LoginPlatView per platform entry, appended to ll_plat after any
                            // children it already holds.
                            LoginPlatView loginPlatView = new LoginPlatView(context, info.getPlatform());
                            loginPlatView.setLoginCnt(info.getCount());
                            mLayoutPlatform.addView(loginPlatView);
                        }
                    } else {
                        goneView(mSvData);
                        showView(mLayoutNodata);
                    }

                    LoginTimeInfo time = result.getMostTime();
                    if (time != null) {
                        // The time string must parse as a long, or Long.parseLong throws
                        // NumberFormatException; invalidate makes the circle redraw with the new
                        // values.
                        mCircleView.setMostLoginTime(Long.parseLong(time.getTime()), time.getCount());
                        mCircleView.invalidate();
                    } else {
                        goneView(mSvData);
                        showView(mLayoutNodata);
                    }
                } else {
                    goneView(mSvData);
                    showView(mLayoutNodata);
                }

                mDialogProgress.dismiss();
            }

            @Override
            public void uiCallbackError(Context context, String code, String message) {
                LogMgr.i("requestProfile failed");

                // A failed request shows the same no-data state as a null result.
                showView(mLayoutNodata);
                goneView(mSvData);

                mDialogProgress.dismiss();
            }
        });
    }

    /**
     * Receives the whole formatted prompt, not just the city, and colours it from character index
     * 6 to the end. A text shorter than six characters makes setSpan throw
     * IndexOutOfBoundsException.
     */
    private SpannableString buildSpan(String cityName) {
        SpannableString sb = new SpannableString(cityName);
        sb.setSpan(new ForegroundColorSpan(ResLoader.getColor(R.color.qis_grass_green)), 6, cityName.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        return sb;
    }
}
