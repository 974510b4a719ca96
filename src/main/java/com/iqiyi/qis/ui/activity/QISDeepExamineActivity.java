/*
 * Runs a deep-examination screen. A 70 ms timer spins a score dial from 0 to 100 over and over
 * while a network request runs. Once the result arrives, a second timer moves the dial forward to
 * the returned score, and the result rows are shown in up to two expandable groups. Timer threads
 * only post message codes to mHandle, and each change to the score, dial, backgrounds and list is
 * made in handleMessage on the Handler's thread. mScoreExamine is the shared counter, and it may
 * go negative during the final run so the dial keeps turning forward past 100 instead of going
 * back.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.QISRequest;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.DeepExamineResultAdapter;
import com.iqiyi.qis.ui.adapter.bean.DeepExamineInfo;
import com.iqiyi.qis.ui.adapter.bean.DeepExamineResult;
import com.iqiyi.qis.ui.dialog.NoNetDialog;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.views.ScoreCircleView;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;
import com.rendalio.lib.view.floatingGroupListView.FloatingGroupListView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * setViewsValue uses mTimer and mHandle from initData, mTitlebar from initTitleBar and the views
 * from findViews, so those three must run before it.
 */
public class QISDeepExamineActivity extends BaseActivity {

    private ScoreCircleView mScvPanel = null;
    private TextView mTvScore = null;
    private TitlebarEx mTitlebar = null;
    private RelativeLayout mLayoutOuter = null;
    /**
     * Built with the no-argument constructor, so it delivers messages on the Looper of the thread
     * that calls initData; timer tasks use it to hand their work over to that thread.
     */
    private Handler mHandle = null;
    /**
     * A cancelled java.util.Timer cannot schedule again, so every cancel also sets this to null
     * and the success path creates a fresh Timer when it finds null.
     */
    private Timer mTimer = null;

    /**
     * Message codes exchanged between timer tasks, the request callback and handleMessage.
     */
    private static final int KMsgWhatSuccess      = 0;
    private static final int KMsgWhatLoading      = 1;
    private static final int KMsgWhatFailure      = 2;
    private static final int KMsgWhatNoNet        = 3;
    private static final int KMsgWhatTransiting   = 4;
    private static final int KMsgWhatTransited    = 5;

    private FloatingGroupListView mFglvExamineItems = null;
    private DeepExamineResultAdapter mAdapter = null;

    private ArrayList<DeepExamineResult> mDataExamineResults = null;

    private Drawable mDrawableTrasnitBottomLow = null;
    private Drawable mDrawableTrasnitBottomMiddle = null;
    private Drawable mDrawableTrasnitBottomHigh = null;
    private Drawable mDrawableTrasnitTopLow = null;
    private Drawable mDrawableTrasnitTopMiddle = null;
    private Drawable mDrawableTrasnitTopHigh = null;

    private TextView mTvDefeatPercent = null;

    /**
     * Target taken from the examination result once it arrives.
     */
    private int mScoreFinal = 0;
    /**
     * Current dial value. It loops 0 to 100 while loading and can drop as low as -99 when the
     * final run starts; values of 0 or less are displayed as value + 100.
     */
    private int mScoreExamine = 0;

    private enum ScoreLevel{
        danger,
        normal,
        healthy,
    }

    /**
     * Null until the first updatePanel, so the first call always installs a transition.
     */
    private ScoreLevel mLevelScore = null;

    /**
     * Null until the request succeeds; the Success, Transiting and Transited branches read it, and
     * only the Success branch checks it for null.
     */
    private DeepExamineInfo mInfoFinalExamine = null;

    /**
     * Swaps the backgrounds only when the level changes, then always redraws the number and the
     * dial arc from mScoreExamine.
     */
    private void updatePanel() {
        if (mLevelScore != getScoreLevel()) {
            mLevelScore = getScoreLevel();
            TransitionDrawable transitDrawableBottom = getPanelTransitDrawableBottom();
            TransitionDrawable transitDrawableTop = getPanelTransitDrawableTop();
            mLayoutOuter.setBackgroundDrawable(transitDrawableBottom);
            mTitlebar.setBackgroundDrawable(transitDrawableTop);
            // Each TransitionDrawable cross-fades from its first layer to its second over 1000 ms.
            transitDrawableBottom.startTransition(1000);
            transitDrawableTop.startTransition(1000);
        }

        int score = mScoreExamine;
        // Same normalisation as getScoreLevel, so, for example, -10 shows 90 and 0 shows 100.
        if (score <= 0) {
            score += 100;
        }
        mTvScore.setText(String.valueOf(score));
        // 3.6 degrees per point, so 100 draws a full 360-degree circle and 25 draws 90 degrees.
        mScvPanel.setSweepAngle(score*3.6f);
    }

    @Override
    public void initData() {
        mDrawableTrasnitBottomLow = getResources().getDrawable(R.mipmap.bg_deep_examine_bottom_low);
        mDrawableTrasnitBottomMiddle = getResources().getDrawable(R.mipmap.bg_deep_examine_bottom_middle);
        mDrawableTrasnitBottomHigh = getResources().getDrawable(R.mipmap.bg_deep_examine_bottom_high);

        mDrawableTrasnitTopLow = getResources().getDrawable(R.mipmap.bg_deep_examine_top_low);
        mDrawableTrasnitTopMiddle = getResources().getDrawable(R.mipmap.bg_deep_examine_top_middle);
        mDrawableTrasnitTopHigh = getResources().getDrawable(R.mipmap.bg_deep_examine_top_high);

        mDataExamineResults = new ArrayList<DeepExamineResult>();
        mAdapter = new DeepExamineResultAdapter();

        mHandle = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case KMsgWhatLoading:
                        // Goes 100 to 101 and then wraps to 0, which is displayed as 100; the next
                        // tick shows 1.
                        mScoreExamine++;
                        if (mScoreExamine > 100) {
                            mScoreExamine = 0;
                        }
                        updatePanel();
                        break;
                    case KMsgWhatSuccess:
                        if (mInfoFinalExamine != null) {
                            mScoreFinal = mInfoFinalExamine.getScore();
                            // Keeps the dial moving forward. With the counter at 90 and a final
                            // score of 75, it becomes -10 (still shown as 90), then counts -9…0
                            // (91…100) and 1…75. With the counter at 40, it simply counts 41…75.
                            if (mScoreExamine > mScoreFinal) {
                                mScoreExamine = mScoreExamine - 100;
                            }

                            // The request callback has cancelled and nulled the loading timer, so
                            // a new one is needed here.
                            if (mTimer == null) {
                                mTimer = new Timer();
                            }
                            // Fires immediately and then every 70 ms until the Transited branch
                            // cancels it.
                            mTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    mHandle.sendEmptyMessage(KMsgWhatTransiting);
                                }
                            }, 0, 70);

                        }
                        break;
                    case KMsgWhatFailure:
                        new NoNetDialog(QISDeepExamineActivity.this).show();
                        break;
                    case KMsgWhatNoNet:
                        break;
                    case KMsgWhatTransiting:
                        // Steps one point per tick and stops at the target; the timer keeps firing
                        // until it is cancelled, and each tick that finds the counter equal to the
                        // target repeats the block below.
                        if (mScoreExamine  < mScoreFinal) {
                            mScoreExamine++;
                            updatePanel();
                        }
                        if (mScoreExamine == mScoreFinal) {
                            mHandle.sendEmptyMessage(KMsgWhatTransited);
                            // Posted after the Transited message, so it runs after that branch has
                            // already filled the list.
                            mHandle.post(new Runnable() {
                                @Override
                                public void run() {

                                    // Rebuilds the groups from the result; a group is added only
                                    // when its count is above zero, so the list can be empty.
                                    mDataExamineResults.clear();

                                    if (mInfoFinalExamine.getIllHealthCnt() > 0) {
                                        DeepExamineResult result = new DeepExamineResult();
                                        result.setTag(String.format("问题项(%s)", mInfoFinalExamine.getIllHealthCnt()));
                                        result.setDeepExamineItems(mInfoFinalExamine.getIllHealthRowList());
                                        mDataExamineResults.add(result);
                                    }
                                    if (mInfoFinalExamine.getHealthCnt() > 0) {
                                        DeepExamineResult result = new DeepExamineResult();
                                        result.setTag(String.format("无问题项(%s)", mInfoFinalExamine.getHealthCnt()));
                                        result.setDeepExamineItems(mInfoFinalExamine.getHealthRowList());
                                        mDataExamineResults.add(result);
                                    }

                                    // Groups are expanded only after the adapter has been told
                                    // about the new data.
                                    mAdapter.notifyDataSetChanged();

                                    for (int i= 0; i< mDataExamineResults.size(); i++) {
                                        mFglvExamineItems.expandGroup(i);
                                    }

                                }
                            });
                        }
                        break;
                    case KMsgWhatTransited: {
                        // Final state: shows the defeat figure, fills the result groups and stops
                        // the transit timer.
                        mTvDefeatPercent.setText(String.format(ResLoader.getString(R.string.deep_examine_deafeat_percent), mInfoFinalExamine.getDefeat()));

                        mDataExamineResults.clear();

                        if (mInfoFinalExamine.getIllHealthCnt() > 0) {
                            DeepExamineResult result = new DeepExamineResult();
                            result.setTag(String.format("待优化项(%s)", mInfoFinalExamine.getIllHealthCnt()));
                            result.setDeepExamineItems(mInfoFinalExamine.getIllHealthRowList());
                            mDataExamineResults.add(result);
                        }
                        if (mInfoFinalExamine.getHealthCnt() > 0) {
                            DeepExamineResult result = new DeepExamineResult();
                            result.setTag(String.format("无问题项(%s)", mInfoFinalExamine.getHealthCnt()));
                            result.setDeepExamineItems(mInfoFinalExamine.getHealthRowList());
                            mDataExamineResults.add(result);
                        }

                        mAdapter.notifyDataSetChanged();

                        for (int i= 0; i< mDataExamineResults.size(); i++) {
                            mFglvExamineItems.expandGroup(i);
                        }

                        // Stops the ticks that keep arriving once the target is reached.
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
        // Resets the counters so the loading animation starts from zero.
        mScoreExamine = 0;
        mScoreFinal = 0;
        // The loading timer scheduled by setViewsValue.
        mTimer = new Timer();
        mInfoFinalExamine = null;
    }

    /**
     * Normalises as updatePanel does, then classifies: below 60 is danger, below 85 is normal,
     * otherwise healthy. For example, -30 becomes 70 (normal), and 0 becomes 100 (healthy).
     */
    private ScoreLevel getScoreLevel() {
        int score = mScoreExamine;
        if (score <= 0) {
            score += 100;
        }

        if (score < 60) {
            return ScoreLevel.danger;
        }
        if (score < 85) {
            return ScoreLevel.normal;
        }
        return ScoreLevel.healthy;
    }

    /**
     * Called only from setViewsValue, while mLevelScore is still null, so it falls through to the
     * high image there.
     */
    private int getPanelBgResIdBottom() {
        if (mLevelScore == ScoreLevel.danger) {
            return R.mipmap.bg_deep_examine_bottom_low;
        }
        if (mLevelScore == ScoreLevel.normal) {
            return R.mipmap.bg_deep_examine_bottom_middle;
        }
        return R.mipmap.bg_deep_examine_bottom_high;
    }

    private TransitionDrawable getPanelTransitDrawableBottom(){
        TransitionDrawable transitDrawableBottom;
        // Each pair fades in from the level that precedes it as the dial turns forward: low
        // follows high because of the wrap past 100, middle follows low, and high follows middle.
        if (mLevelScore == ScoreLevel.danger) {
            transitDrawableBottom = new TransitionDrawable(new Drawable[] {mDrawableTrasnitBottomHigh, mDrawableTrasnitBottomLow});
        } else if (mLevelScore == ScoreLevel.normal) {
            transitDrawableBottom = new TransitionDrawable(new Drawable[] {mDrawableTrasnitBottomLow, mDrawableTrasnitBottomMiddle});
        } else {
            transitDrawableBottom = new TransitionDrawable(new Drawable[] {mDrawableTrasnitBottomMiddle, mDrawableTrasnitBottomHigh});
        }
        return transitDrawableBottom;
    }

    private TransitionDrawable getPanelTransitDrawableTop(){
        TransitionDrawable transitDrawableTop;
        if (mLevelScore == ScoreLevel.danger) {
            transitDrawableTop = new TransitionDrawable(new Drawable[] {mDrawableTrasnitTopHigh, mDrawableTrasnitTopLow});
        } else if (mLevelScore == ScoreLevel.normal) {
            transitDrawableTop = new TransitionDrawable(new Drawable[] {mDrawableTrasnitTopLow, mDrawableTrasnitTopMiddle});
        } else {
            transitDrawableTop = new TransitionDrawable(new Drawable[] {mDrawableTrasnitTopMiddle, mDrawableTrasnitTopHigh});
        }
        return transitDrawableTop;
    }

    /**
     * Same fallthrough as getPanelBgResIdBottom: a null level gives the high image.
     */
    private int getPanelBgResIdTop() {
        if (mLevelScore == ScoreLevel.danger) {
            return R.mipmap.bg_deep_examine_top_low;
        }
        if (mLevelScore == ScoreLevel.normal) {
            return R.mipmap.bg_deep_examine_top_middle;
        }
        return R.mipmap.bg_deep_examine_top_high;
    }

    @Override
    public void initTitleBar() {
        mTitlebar = getTitlebar();
        mTitlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QISDeepExamineActivity.this.finish();
            }
        });
        mTitlebar.addTextViewMid(R.string.tool_deep_examine);
        mTitlebar.addImageViewRight(R.mipmap.icon_share_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QISShareActivity.class);
            }
        });
        // setViewsValue replaces this background afterwards.
        mTitlebar.setBackgroundResource(R.mipmap.bg_deep_examine_top_low);
    }

    @Override
    public void findViews() {
        mScvPanel = (ScoreCircleView) findViewById(R.id.scv_score_panel);
        mTvScore = (TextView) findViewById(R.id.tv_examine_score);
        mLayoutOuter = (RelativeLayout)findViewById(R.id.rl_deep_examine_outer);
        mFglvExamineItems = (FloatingGroupListView) findViewById(R.id.fglv_examine_items);
        mTvDefeatPercent = (TextView) findViewById(R.id.tv_defeat_percent);
    }

    @Override
    public void setViewsValue() {

        // Both helpers see a null level at this point.
        mLayoutOuter.setBackgroundResource(getPanelBgResIdBottom());
        mTitlebar.setBackgroundResource(getPanelBgResIdTop());

        // mScoreExamine is 0 here, so the dial starts empty.
        mTvScore.setText(String.valueOf(mScoreExamine));
        mScvPanel.setSweepAngle(mScoreExamine*3.6f);

        mAdapter.setData(mDataExamineResults);

        mFglvExamineItems.setAdapter(mAdapter);
        // Returning true consumes group clicks, so taps cannot collapse the groups that the
        // handler expands.
        mFglvExamineItems.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        // Loading animation: a tick every 70 ms from the start until a request callback cancels
        // it.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandle.sendEmptyMessage(KMsgWhatLoading);
            }
        }, 0, 70);

        mTvDefeatPercent.setText(String.format(ResLoader.getString(R.string.deep_examining)));

        // Completion is signalled only through mHandle; each outcome first stops the loading timer
        // so no Loading tick follows the result.
        HttpActionHandler.deepExamine(this, new UIUtils.UIResponseCallback2<DeepExamineInfo>() {
            @Override
            public void uiCallback(Context context, DeepExamineInfo deepExamineInfo) {
                LogMgr.i("deepExamineInfo: "+deepExamineInfo);
                mInfoFinalExamine = deepExamineInfo;
                // Nulling the timer makes the Success branch create a new Timer instead of
                // scheduling on a cancelled one.
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mHandle.sendEmptyMessage(KMsgWhatSuccess);
            }

            @Override
            public void uiCallbackError(Context context, String statusCode, String statusDesc) {
                LogMgr.i("code: "+statusCode+"  msg: "+statusDesc);
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
                mTvDefeatPercent.setText("检测失败");
                // The Failure branch opens NoNetDialog; the transit timer is never started on this
                // path.
                mHandle.sendEmptyMessage(KMsgWhatFailure);
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_deep_examine;
    }

    @Override
    protected void onDestroy() {
        // Neither the dial's timer nor the examination's answer may reach the closed screen.
        QISRequest.stop(this, "deepExamine");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // A null token removes every pending message and posted Runnable, including queued
        // Transiting ticks and the list-building Runnable.
        mHandle.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
