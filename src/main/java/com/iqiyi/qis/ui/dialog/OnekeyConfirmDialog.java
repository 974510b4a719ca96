/*
 * Walks the user through a queue of pending items one at a time and sends a yes or no answer for
 * each to the server. The constructor copies the given list and pops its last item into view. Each
 * button click shows a loading view and calls HttpActionHandler.oneKeyConfirm with the current
 * item's id and a status code. When the reply arrives, updateViewsValue pops the next item, and
 * the dialog dismisses itself once the queue is empty. A failed request puts the current item back
 * so it is asked again.
 */
package com.iqiyi.qis.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.iqiyi.qis.R;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.bean.UnexpireInfo;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.ex.dialog.DialogEx;

import java.util.ArrayList;

public class OnekeyConfirmDialog extends DialogEx {

    private TextView mTvTitle, mTvMsg;
    private Button mBtnYes, mBtnNo;

    /**
     * Status codes passed to oneKeyConfirm for the yes and the no button.
     */
    private static final int KConfirmYes = 2;
    private static final int KConfirmNo = 3;

    /**
     * Item currently on screen; null once the queue has run out.
     */
    private UnexpireInfo mInfoCurr;
    /**
     * Items still waiting; the last element is the next one shown.
     */
    private ArrayList<UnexpireInfo> mInfosUnexpire;
    private LoadingDialog mLoadingVerify;

    public OnekeyConfirmDialog(Context context, ArrayList<UnexpireInfo> infosUnexpire) {
        super(context);
        setDimAmount(0.5f);
        // This runs right after super(context) and uses mInfosUnexpire and the text views, so they
        // must already be non-null here. addAll copies the caller's entries, so later changes to
        // that list do not alter this queue.
        if (infosUnexpire != null) {
            mInfosUnexpire.addAll(infosUnexpire);
            int len = mInfosUnexpire.size();
            LogMgr.i("mInfosUnexpire size: " + len);
            // An empty list leaves mInfoCurr null and the text views untouched.
            if (len > 0) {
                mInfoCurr = mInfosUnexpire.remove(len - 1);
                mTvTitle.setText(mInfoCurr.getActionTitle());
                mTvMsg.setText(mInfoCurr.getActionMsg());
            }
            LogMgr.i("infosUnexpire size: " + infosUnexpire.size());
        } else {
            LogMgr.i("infosUnexpire==null");
        }
    }

    @Override
    public void initData() {
        mInfosUnexpire = new ArrayList<>();
        mLoadingVerify = new LoadingDialog(mContext);
    }

    @Override
    public void findViews() {
        mTvTitle = (TextView) findViewById(R.id.tv_onekey_confirm_title);
        mTvMsg = (TextView) findViewById(R.id.tv_onekey_confirm_msg);
        mBtnYes = (Button) findViewById(R.id.btn_onekey_confirm_yes);
        mBtnNo = (Button) findViewById(R.id.btn_onekey_confirm_no);
    }

    @Override
    public void setViewsValue() {
        mBtnYes.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
        getContentView().setBackgroundResource(R.drawable.shape_onekey_confirm_dialog);
    }

    /**
     * Works last-in first-out: with [A, B] queued it shows B and leaves [A]. With nothing left it
     * dismisses instead.
     */
    private void updateViewsValue() {
        mInfoCurr = null;
        int len = mInfosUnexpire.size();
        if (len > 0) {
            mInfoCurr = mInfosUnexpire.remove(len - 1);
            mTvTitle.setText(mInfoCurr.getActionTitle());
            mTvMsg.setText(mInfoCurr.getActionMsg());
        } else {
            dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_onekey_confirm_no:
                // Both callbacks hide the loading view before the queue advances.
                mLoadingVerify.showLoadingView();
                HttpActionHandler.oneKeyConfirm(mContext, mInfoCurr.getId(), KConfirmNo,
                    new UIUtils.UIResponseCallback2<String>() {
                        @Override
                        public void uiCallback(Context context, String s) {
                            mLoadingVerify.hideLoadingView();
                            updateViewsValue();
                        }

                        @Override
                        public void uiCallbackError(Context context, String code, String message) {
                            mLoadingVerify.hideLoadingView();
                            Toast.makeText(mContext, "确认失败", Toast.LENGTH_SHORT).show();
                            // The item is appended and then popped straight back by
                            // updateViewsValue, so the same item reappears. With [A, B] queued and
                            // C failing, the list becomes [A, B, C] and C is shown again.
                            mInfosUnexpire.add(mInfoCurr);  //让下一轮重新确认
                            updateViewsValue();
                        }
                    });
                break;
            case R.id.btn_onekey_confirm_yes:
                mLoadingVerify.showLoadingView();
                HttpActionHandler.oneKeyConfirm(mContext, mInfoCurr.getId(), KConfirmYes,
                    new UIUtils.UIResponseCallback2<String>() {
                        @Override
                        public void uiCallback(Context context, String s) {
                            mLoadingVerify.hideLoadingView();
                            updateViewsValue();
                        }

                        @Override
                        public void uiCallbackError(Context context, String code, String message) {
                            mLoadingVerify.hideLoadingView();
                            Toast.makeText(mContext, "确认失败", Toast.LENGTH_SHORT).show();
                            mInfosUnexpire.add(mInfoCurr);  //让下一轮重新确认
                            updateViewsValue();
                        }
                    });
                break;

            default:
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_onekey_confirm;
    }
}
