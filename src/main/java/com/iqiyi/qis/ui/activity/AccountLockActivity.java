/*
 * Shows the account's lockable businesses and lets the user lock or unlock each one, or all of
 * them at once, through HttpActionHandler requests. The list is fetched once in setViewsValue into
 * a list that the adapter shares, and every change edits that list in place and then redraws. Each
 * checkbox's selected flag, not its checked state, stands for locked, mirrored in each
 * LockBusinessInfo state. Each toggle shows one shared loading dialog and changes the UI only in
 * the success callback, where the lock-all image, the arrow animation and a notice popup give
 * feedback.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.bean.LockBusinessInfo;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.adapter.LockBusinessAdapter;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.views.NotifyPopwin;
import com.rendalio.lib.adapter.MultiplyAdapterEx;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;

import java.util.ArrayList;
import java.util.List;

public class AccountLockActivity extends BaseActivity {
    /**
     * Also serves as the anchor for the notice popup.
     */
    private TitlebarEx mTitleBar;

    private CheckBox mCbLockAll;

    /**
     * Shown only while lock-all is in effect: animated in after lock-all succeeds, and animated
     * out after unlock-all or after a single unlock that clears the lock-all box.
     */
    private ImageView mIvLockAll;
    private ImageView mIvLockAllArrow;

    /**
     * Each animation is loaded on first use and then reused, with one listener that shows or hides
     * its image.
     */
    private Animation mAnimIvLockAllIn = null;
    private Animation mAnimIvLockAllOut = null;
    private Animation mAnimIvLockAllArrow = null;

    private ListView mLvLockBusinesses;
    /**
     * The adapter is built on this same list and the field is assigned only in initData, so rows
     * change by editing the list in place and calling notifyDataSetChanged.
     */
    private ArrayList<LockBusinessInfo>mBusinessInfos;

    private NotifyPopwin mPopwinNotify;

    private LockBusinessAdapter mAdapterLockBusiness;
    /**
     * Created on the first toggle and reused for every later request, both single-row and
     * lock-all.
     */
    private LoadingDialog mLoadingRequest;

    @Override
    public void initData() {
        // Must run before setViewsValue, which attaches this adapter to the list view.
        mBusinessInfos = new ArrayList<>();
        mAdapterLockBusiness = new LockBusinessAdapter(mBusinessInfos);
    }

    @Override
    public void initTitleBar() {
        mTitleBar = getTitlebar();
        mTitleBar.addImageViewLeft(R.mipmap.navigation_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleBar.addImageViewRight(R.mipmap.login_protect_title_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(QISHelpActivity.class);
            }
        });

        mTitleBar.addTextViewMid(R.string.account_lock_title);
    }

    @Override
    public void findViews() {
        mCbLockAll = (CheckBox) findViewById(R.id.cb_lock_all_business);
        mIvLockAll = (ImageView)findViewById(R.id.iv_lock_all_business);
        mIvLockAllArrow = (ImageView)findViewById(R.id.iv_lock_all_business_arrow);
        mLvLockBusinesses = (ListView) findViewById(R.id.lv_all_lock_business);
    }

    @Override
    public void setViewsValue() {
        // The activity itself handles the lock-all click; see onClick.
        mCbLockAll.setOnClickListener(this);
        mLvLockBusinesses.setAdapter(mAdapterLockBusiness);

        // The loading view is shown right after the request is issued, and both callbacks are
        // expected to hide it.
        HttpActionHandler.requestAllLockBusiness(this, new UIUtils.UIResponseCallback2<List<LockBusinessInfo>>() {
            @Override
            public void uiCallback(Context context, List<LockBusinessInfo> lockBusinessInfoList) {
                // A null list on success leaves the loading view showing, because hideLoadingView
                // is called only inside this branch.
                if (lockBusinessInfoList != null) {
                    mBusinessInfos.addAll(lockBusinessInfoList);
                    mAdapterLockBusiness.notifyDataSetChanged();

                    hideLoadingView();
                }
            }

            @Override
            public void uiCallbackError(Context context, String failedCode, String failedMessage) {
                // On failure the raw code and message are shown in a toast.
                showToast("failedCode: " + failedCode + "\tmsg: " + failedMessage);

                hideLoadingView();
            }
        });
        showLoadingView();

        mAdapterLockBusiness.setOnAdapterClickListener(new MultiplyAdapterEx.OnAdapterClickListener() {
            @Override
            public void onAdapterClick(final int position, View view) {
                // Only clicks on a row's lock checkbox are handled. The position is captured here
                // and used again in the callback to update the same entry.
                if (view.getId() == R.id.cb_lock_business_locked) {
                    final CheckBox cb = (CheckBox) view;

                    if (mLoadingRequest == null) {
                        mLoadingRequest = new LoadingDialog(AccountLockActivity.this);
                    }
                    mLoadingRequest.showLoadingView();
                    // The selected flag records whether the row is locked: a selected box sends an
                    // unlock request, otherwise a lock request.
                    if (cb.isSelected()) {
                        HttpActionHandler.unlockBusiness(AccountLockActivity.this, mBusinessInfos.get(position).getBusinessId(), new UIUtils.UIResponseCallback2<Boolean>() {
                            @Override
                            public void uiCallback(Context context, Boolean status) {
                                mLoadingRequest.hideLoadingView();

                                cb.setSelected(false);
                                // Keeps the model in step with the checkbox, so a later
                                // notifyDataSetChanged draws the same state.
                                mBusinessInfos.get(position).setState(false);

                                String notify = ResLoader.getString(R.string.unlock_all_business_notify);
                                showNotifyPop(notify, AccountLockActivity.this);
                                // Once one row is unlocked, not everything is locked, so a
                                // selected lock-all box is cleared and its image animated out.
                                if (mCbLockAll.isSelected()) {
                                    mCbLockAll.setSelected(false);
                                    startAnimIvLockAllOut(context);
                                }
                            }

                            @Override
                            public void uiCallbackError(Context context, String failedCode, String failedMessage) {
                                // On failure only the dialog is hidden; the checkbox and the model
                                // stay as they were.
                                mLoadingRequest.hideLoadingView();
                            }
                        });
                    } else {
                        // Locking a single row changes only that row; the lock-all box and its
                        // image are left as they are.
                        HttpActionHandler.lockBusiness(AccountLockActivity.this, mBusinessInfos.get(position).getBusinessId(), new UIUtils.UIResponseCallback2<Boolean>() {
                            @Override
                            public void uiCallback(Context context, Boolean status) {
                                mLoadingRequest.hideLoadingView();

                                cb.setSelected(true);
                                mBusinessInfos.get(position).setState(true);
                            }

                            @Override
                            public void uiCallbackError(Context context, String failedCode, String failedMessage) {
                                mLoadingRequest.hideLoadingView();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Its listener makes mIvLockAll visible when the animation starts, so the image stays hidden
     * until lock-all succeeds.
     */
    private void startAnimIvLockAllIn(Context context) {
        if (mAnimIvLockAllIn == null) {
            mAnimIvLockAllIn = AnimationUtils.loadAnimation(context, R.anim.anim_lock_all_in);
            mAnimIvLockAllIn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    showView(mIvLockAll);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (mAnimIvLockAllIn != null) {
            mIvLockAll.startAnimation(mAnimIvLockAllIn);
        }
    }

    /**
     * mIvLockAll is hidden only when the animation ends, so it plays out fully before
     * disappearing.
     */
    private void startAnimIvLockAllOut(Context context) {
        if (mAnimIvLockAllOut == null) {
            mAnimIvLockAllOut = AnimationUtils.loadAnimation(context, R.anim.anim_lock_all_out);
            mAnimIvLockAllOut.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    hideView(mIvLockAll);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
        if (mAnimIvLockAllOut != null) {
            mIvLockAll.startAnimation(mAnimIvLockAllOut);
        }
    }

    /**
     * The arrow is shown for the length of the animation and set gone when it ends.
     */
    private void startAnimIvLockAllArrow(Context context) {
        if (mAnimIvLockAllArrow == null) {
            mAnimIvLockAllArrow = AnimationUtils.loadAnimation(context, R.anim.anim_lock_all_arrow);
            mAnimIvLockAllArrow.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    showView(mIvLockAllArrow);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    goneView(mIvLockAllArrow);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        mIvLockAllArrow.startAnimation(mAnimIvLockAllArrow);
    }

    /**
     * The popup is created with the first context passed in and then reused. It is anchored to the
     * title bar, and a null message shows nothing.
     */
    private void showNotifyPop(String notifyMsg, Context context) {
        if (mPopwinNotify == null) {
            mPopwinNotify = new NotifyPopwin(context);
        }
        if (notifyMsg != null) {
            mPopwinNotify.setTipContent(notifyMsg);
            mPopwinNotify.showTip(mTitleBar);
        }
    }

    /**
     * Returns false at the first unlocked entry; an empty list gives true.
     */
    private boolean allBusinessLocked() {
        for (LockBusinessInfo info : mBusinessInfos) {
            if (!info.isState()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false at the first locked entry; an empty list also gives true.
     */
    private boolean allBusinessUnlocked() {
        for (LockBusinessInfo info : mBusinessInfos) {
            if (info.isState()) {
                return false;
            }
        }
        return true;
    }

    /**
     * A selected lock-all box means everything is locked, so a click asks the server for the
     * opposite state. The checkbox, the models and the animations change only in the success
     * callback.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cb_lock_all_business) {
            final CheckBox cb = (CheckBox)v;

            if (mLoadingRequest == null) {
                mLoadingRequest = new LoadingDialog(AccountLockActivity.this);
            }
            mLoadingRequest.showLoadingView();

            if (!cb.isSelected()) {
                HttpActionHandler.lockAllBusiness(this, new UIUtils.UIResponseCallback2<Boolean>() {
                    @Override
                    public void uiCallback(Context context, Boolean status) {
                        mLoadingRequest.hideLoadingView();

                        cb.setSelected(true);
                        // Every model is set before the redraw, so the adapter redraws all rows
                        // from the lock-all result.
                        updateAllBusinessInfosLocked(true);
                        mAdapterLockBusiness.notifyDataSetChanged();

                        // On success the image animates in, the notice popup appears and the arrow
                        // plays once, in that order.
                        startAnimIvLockAllIn(AccountLockActivity.this);

                        String notify = ResLoader.getString(R.string.lock_all_business_notify);
                        showNotifyPop(notify, AccountLockActivity.this);
                        startAnimIvLockAllArrow(context);
                    }

                    @Override
                    public void uiCallbackError(Context context, String failedCode, String failedMessage) {
                        mLoadingRequest.hideLoadingView();
                    }
                });
            } else {
                HttpActionHandler.unlockAllBusiness(this, new UIUtils.UIResponseCallback2<Boolean>() {
                    @Override
                    public void uiCallback(Context context, Boolean status) {
                        mLoadingRequest.hideLoadingView();

                        cb.setSelected(false);
                        updateAllBusinessInfosLocked(false);
                        mAdapterLockBusiness.notifyDataSetChanged();

                        startAnimIvLockAllOut(AccountLockActivity.this);

                        startAnimIvLockAllOut(AccountLockActivity.this);

                        // Uses the same notice text as the single-row unlock path.
                        String notify = ResLoader.getString(R.string.unlock_all_business_notify);
                        showNotifyPop(notify, AccountLockActivity.this);
                    }

                    @Override
                    public void uiCallbackError(Context context, String failedCode, String failedMessage) {
                        mLoadingRequest.hideLoadingView();
                    }
                });
            }
        }
    }

    /**
     * Sets every entry, including those already in the target state. Callers must then call
     * notifyDataSetChanged for the list to redraw.
     */
    private void updateAllBusinessInfosLocked(boolean locked) {
        for (LockBusinessInfo info : mBusinessInfos) {
            info.setState(locked);
        }
    }

    /**
     * The layout must contain every id looked up in findViews.
     */
    @Override
    public int getContentViewId() {
        return R.layout.activity_account_lock;
    }
}
