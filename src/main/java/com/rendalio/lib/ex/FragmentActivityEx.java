/*
 * Gives a FragmentActivity the same screen frame and lifecycle as ActivityEx. setContentView wraps
 * the subclass layout in a DecorViewEx with a title bar, the content and a loading view. It runs
 * the init hooks in a fixed order and auto-fits the whole tree. Pause and resume stop and start
 * the loading animation, and onCreate and finish add default slide animations. Helpers that reach
 * mDecorView only work after setContentView has run.
 */
package com.rendalio.lib.ex;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.rendalio.lib.R;
import com.rendalio.lib.ex.interfaces.IFitParamsMethod;
import com.rendalio.lib.ex.interfaces.IInitMethod;
import com.rendalio.lib.ex.interfaces.IOtherMethod;
import com.rendalio.lib.util.view.LayoutUtil;
import com.rendalio.lib.utils.ActAnimUtil;
import com.rendalio.lib.utils.ToastUtil;
import com.rendalio.lib.utils.UiUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;
import com.rendalio.lib.utils.autoFit.FitViewParamsUtil;

/**
 * 1. Encapsulate some methods that are often used in activities
 * 2. Include: automatic adaptation of control size, title bar, loading view and switch animations
 */
public abstract class FragmentActivityEx extends FragmentActivity implements IFitParamsMethod, IInitMethod, IOtherMethod {
    /**
     * Uses the runtime class name, so each subclass logs under its own tag.
     */
    protected final String TAG = getClass().getSimpleName();
    private DecorViewEx mDecorView;
    /**
     * Set only for the span of init(), letting hook code detect that it is running during setup.
     */
    protected boolean mInit;
    /**
     * Never set to true here; every touch dispatched to this activity clears it.
     */
    protected boolean mPrepareExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window changes must precede super.onCreate and content creation. requestWindowFeature
        // fails once content has been added.
        if (ParamsEx.enableFlatBar()) {
            UiUtil.setFlatBar(getWindow());
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);

        super.onCreate(savedInstanceState);
        // The subclass layout id flows through the overridden setContentView, which wraps it and
        // runs the init hooks.
        setContentView(getContentViewId());

        if (useDefaultActSwitchAnim()) {
            startDefaultInActSwitchAnim();
        }
    }

    /**
     * Rewrites setContentView to achieve integration
     */
    @Override
    public void setContentView(int layoutResID) {
        // A new frame is built on each call, discarding the old title bar and loading view and
        // rerunning every init hook.
        mDecorView = new DecorViewEx(this);
        mDecorView.setContentView(layoutResID);
        super.setContentView(mDecorView);

        init();
    }

    /**
     * Hooks run as data, title bar, view lookup, values, then fitting. Fitting stays last so it
     * sees views that are already populated.
     */
    private void init() {
        mInit = true;

        initData();
        initTitleBar();
        findViews();
        setViewsValue();
        setViewsParams();

        mInit = false;
    }

    /**
     * Used to set the adaptation code for all controls
     */
    @Override
    public void setViewsParams() {
        // Starting from the decor root means the title bar and loading view are fitted along with
        // the content.
        if (!useAutoFit()) {
            return;
        }

        autoFitAll(mDecorView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Called on every destroy, including recreation after a configuration change.
        FitViewParamsUtil.clearFitMap();
    }

    /********** method for subclass ********************************************/
    protected void showToast(String content) {
        ToastUtil.makeToast(content);
    }

    protected void showToast(int contentId) {
        ToastUtil.makeToast(contentId);
    }

    /**
     * Needs mDecorView, which stays null until onCreate has called setContentView.
     */
    protected TitlebarEx getTitlebar() {
        return mDecorView.getTitlebarEx();
    }

    protected void showLoadingView() {
        mDecorView.showLoadingView();
    }

    protected void hideLoadingView() {
        mDecorView.hideLoadingView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the loading animation while the screen is paused. Resume restarts it whether or
        // not the loader is visible.
        disableLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

        enableLoading();
    }

    @Override
    public void finish() {
        super.finish();

        // The default exit animation is requested after the finish call and uses the right_in and
        // right_out resources.
        if (useDefaultActSwitchAnim()) {
            startDefaultOutActSwitchAnim();
        }
    }

    public void enableLoading() {
        mDecorView.enableLoading();
    }

    public void disableLoading() {
        mDecorView.disableLoading();
    }

    protected void handleKeyBackEvent() {
    }

    protected boolean needHandleKeyBackEvent() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour applies unless needHandleKeyBackEvent returns true; then only
        // handleKeyBackEvent runs.
        if (needHandleKeyBackEvent()) {
            handleKeyBackEvent();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (mPrepareExit) {
            mPrepareExit = false;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Handles the switch animation between activities
     *
     * @param in  animation resource for the entering activity
     * @param out animation resource for the exiting activity
     */
    protected void startActSwitchAnim(int in, int out) {
        ActAnimUtil.startActAnim(FragmentActivityEx.this, in, out);
    }

    // start default animation
    protected void startDefaultOutActSwitchAnim() {
        startActSwitchAnim(R.anim.right_in, R.anim.right_out);
    }

    protected void startDefaultInActSwitchAnim() {
        startActSwitchAnim(R.anim.left_in, R.anim.left_out);
    }

    /**
     * @return true: use default animation when jump between activity
     */
    protected boolean useDefaultActSwitchAnim() {
        // Both the entry slide in onCreate and the exit slide in finish depend on this; returning
        // false turns both off.
        return true;
    }

    /********** dp to px ********************************************/
    public int dpToPx(float dp) {
        return FitDpUtil.dpToPx(dp, this);
    }

    /******** auto fit params for views *****************************************************/
    /**
     * relate layout's params
     */
    public void fitRelateParams(View view) {
        FitViewParamsUtil.fitRelateParams(view);
    }

    /**
     * linear layout's params
     */
    public void fitLinerParams(View view) {
        FitViewParamsUtil.fitLinerParams(view);
    }

    /**
     * set px size for view
     */
    public void fitAbsParamsPx(View view, int width, int heightPx) {
        FitViewParamsUtil.fitAbsParamsPx(view, width, heightPx);
    }

    public void fitTvTextParams(TextView tv) {
        FitViewParamsUtil.fitTvTextParams(tv);
    }

    /**
     * auto set params, relate,liner.....
     */
    public void autoFitAll(View view) {
       FitViewParamsUtil.autoFitAll(view);
    }

    /******** view visibility related*****************************************************/
    public void showView(View view) {
        LayoutUtil.showView(view);
    }

    public void hideView(View view) {
        LayoutUtil.hideView(view);
    }

    public void goneView(View view) {
        LayoutUtil.goneView(view);
    }

    /********** jump activity ********************************************/
    public void startActivity(Class<?> cls) {
        // Shortcut that builds an explicit intent for the target class, with no extras or flags.
        startActivity(new Intent(this, cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(this, cls), requestCode);
    }

    /********** set default fetures ********************************************/
    @Override
    public boolean useAutoFit() {
        return true;
    }

    protected void setBackgroundColor(int color) {
        mDecorView.setBackgroundColor(color);
    }

    protected DecorViewEx getDecorView(){
        return mDecorView;
    }
}
