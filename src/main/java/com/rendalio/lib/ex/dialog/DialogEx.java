/*
 * Wraps an Android Dialog as a template for full-width, wrap-height dialogs whose content is
 * inflated from getContentViewId(). The constructor does all the setup. It creates the window,
 * inflates the layout, then calls the subclass hooks initData, findViews, setViewsValue and
 * setViewsParams in that order before setting the content view. setViewsParams may fill mParams to
 * control how the content is attached. Subclasses reach views through findViewById on the inflated
 * content and wire close buttons with setFinishClicker.
 */
package com.rendalio.lib.ex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.rendalio.lib.R;
import com.rendalio.lib.ex.interfaces.IInitMethod;
import com.rendalio.lib.ex.interfaces.IOtherMethod;
import com.rendalio.lib.util.view.LayoutUtil;
import com.rendalio.lib.utils.autoFit.FitViewParamsUtil;

public abstract class DialogEx implements IInitMethod, IOtherMethod, View.OnClickListener {

    protected String TAG = getClass().getSimpleName();
    protected Context mContext;

    protected View mContentView;
    protected ViewGroup.LayoutParams mParams;

    /**
     * Created lazily and shared by every view passed to setFinishClicker.
     */
    private View.OnClickListener mFinishLsn;

    private Dialog mDialog;

    public DialogEx(Context context) {
        mContext = context;
        init();
    }

    private void init() {
        // The width and height set just below apply to the dialog window. How the content view
        // sits inside it is set later through mParams.
        mDialog = new Dialog(mContext, R.style.DialogTemplate);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 设置宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 设置高度
        mDialog.getWindow().setAttributes(lp);

        // Inflating with a null parent drops the root element's layout_ attributes. This is why
        // mParams can supply layout parameters instead.
        mContentView = LayoutInflater.from(mContext).inflate(getContentViewId(), null);
        // These hooks run inside this constructor, before any subclass constructor body or
        // subclass field initializers, so they must not depend on state those set.
        initData();
        findViews();
        setViewsValue();
        setViewsParams();
        // mParams is only non-null if a hook, usually setViewsParams, assigned it.
        if (mParams != null) {
            mDialog.setContentView(mContentView, mParams);
        } else {
            mDialog.setContentView(mContentView);
        }
        // let the input method interact with the dialog
        mDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mDialog.setOnCancelListener(onCancelListener);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    protected View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    protected void setFinishClicker(View view) {
        if (view == null) {
            return;
        }
        if (mFinishLsn == null) {
            mFinishLsn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }
        view.setOnClickListener(mFinishLsn);
    }

    /**
     * The listener is created even when the id is not found. In that case the call only returns
     * without attaching it.
     */
    protected void setFinishClicker(int resId) {
        if (mFinishLsn == null) {
            mFinishLsn = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            };
        }
        View view = findViewById(resId);
        if (view == null) {
            return;
        }
        view.setOnClickListener(mFinishLsn);
    }

    @Override
    public void initTitleBar() {

    }

    @Override
    public boolean useAutoFit() {
        return true;
    }

    @Override
    public void setViewsParams() {
        if (useAutoFit()) {
            FitViewParamsUtil.autoFitAll(mContentView);
        }
    }

    @Override
    public void showView(View view) {
        LayoutUtil.showView(view);
    }

    @Override
    public void hideView(View view) {
        LayoutUtil.hideView(view);
    }

    @Override
    public void goneView(View view) {
        LayoutUtil.goneView(view);
    }

    @Override
    public void startActivity(Class<?> activityClass) {
        Intent intent = new Intent(mContext, activityClass);
        mContext.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Class<?> activityClass, int requestCode) {

    }

    /**
     * dimAmount runs from 0 (no dimming) to 1 (fully dark behind the dialog).
     */
    protected void setDimAmount(float dimAmount) {
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        params.dimAmount = dimAmount;
        mDialog.getWindow().setAttributes(params);
        // The dim amount only takes effect while FLAG_DIM_BEHIND is set on the window.
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    protected View getContentView() {
        return mContentView;
    }

    protected Dialog getDialog() {
        return mDialog;
    }

    @Override
    public void onClick(View view) {

    }
}
