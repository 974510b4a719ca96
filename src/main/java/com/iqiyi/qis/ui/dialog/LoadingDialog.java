/*
 * Subclasses DialogEx to inflate dialog_loading, bind its LoadingView in findViews, and dim the
 * screen behind it by half. showLoadingView shows the dialog and then starts the animation;
 * hideLoadingView stops the animation and then dismisses.
 */
package com.iqiyi.qis.ui.dialog;

import android.content.Context;

import com.iqiyi.qis.R;
import com.iqiyi.qis.views.LoadingView;
import com.rendalio.lib.ex.dialog.DialogEx;

/**
 * 带加载动画的dialog
 */
public class LoadingDialog extends DialogEx {
    private LoadingView mLvVerify;

    public LoadingDialog(Context context) {
        super(context);
        setDimAmount(0.5f);
    }


    @Override
    public void findViews() {
        mLvVerify = (LoadingView) findViewById(R.id.lv_verify_info);
    }

    public void showLoadingView(){
        try{
            // A failed show is only logged, and the animation still starts.
            show();

        }catch (Exception e) {
            e.printStackTrace();
        }
        mLvVerify.startLoading();

    }

    public void hideLoadingView(){
        mLvVerify.stopLoading();
        dismiss();
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void initData() {

    }

    @Override
    public void setViewsValue() {

    }
}
