/*
 * Gives fragments the same framed view as the activity base classes. onCreateView builds a
 * DecorViewEx around the subclass layout, runs the init hooks in a fixed order with auto-fit last,
 * and returns the frame as the fragment's view. Loading animation follows pause and resume, with
 * null guards because the frame may not exist yet. View lookups, the title bar and background
 * helpers all go through mDecorView.
 */
package com.rendalio.lib.ex;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.rendalio.lib.ex.interfaces.IFitParamsMethod;
import com.rendalio.lib.ex.interfaces.IInitMethod;
import com.rendalio.lib.ex.interfaces.IOtherMethod;
import com.rendalio.lib.util.view.LayoutUtil;
import com.rendalio.lib.utils.ToastUtil;
import com.rendalio.lib.utils.autoFit.FitDpUtil;
import com.rendalio.lib.utils.autoFit.FitViewParamsUtil;

/**
 * tool class for Fragment
 */

public abstract class FragmentEx extends Fragment implements IInitMethod, IOtherMethod, IFitParamsMethod {
    protected final String TAG = getClass().getSimpleName();
    private DecorViewEx mDecorView;
    /**
     * True only while init() is running the subclass hooks.
     */
    protected boolean mInit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new frame is created on every onCreateView, using the host activity as context. It is
        // not attached to the container; the framework attaches the returned view.
        mDecorView = new DecorViewEx(getActivity());
        mDecorView.setContentView(getContentViewId());

        // Hooks run before the view is returned, so findViews and setViewsValue complete before
        // onViewCreated is called.
        init();
        return mDecorView;
    }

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
     * Used to set the adaptation for all controls
     */
    @Override
    public void setViewsParams() {
        if (!useAutoFit()) {
            return;
        }

        // Fits the whole frame, including the title bar and the loading view.
        autoFitAll(mDecorView);
    }

    /********** method for subclass ********************************************/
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
        disableLoading();
    }

    @Override
    public void onResume() {
        super.onResume();

        enableLoading();
    }

    public void enableLoading() {
        // Guards against lifecycle calls that arrive before onCreateView has built the frame.
        if (mDecorView != null) {
            mDecorView.enableLoading();
        }
    }

    public void disableLoading() {
        if (mDecorView != null) {
            mDecorView.disableLoading();
        }
    }

    protected View findViewById(int id){
        // Looks only inside this fragment's frame, and only works after onCreateView has run.
        return mDecorView.findViewById(id);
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
        startActivity(new Intent(getActivity(), cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getActivity(), cls), requestCode);
    }

    protected void showToast(String content) {
        ToastUtil.makeToast(content);
    }

    protected void showToast(int contentId) {
        ToastUtil.makeToast(contentId);
    }

    /********** set default fetures ********************************************/
    public boolean useAutoFit() {
        return true;
    }

    /********** dp to px ********************************************/
    public int dpToPx(float dp) {
        // getActivity() is null while the fragment is detached, so call this only while it is
        // attached.
        return FitDpUtil.dpToPx(dp, getActivity());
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

    protected void setBackgroundColor(int color) {
        mDecorView.setBackgroundColor(color);
    }

    /**
     * Returns the frame typed as View, unlike the activity versions, which return DecorViewEx.
     */
    protected View getDecorView(){
        return mDecorView;
    }
}
