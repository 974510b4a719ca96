/*
 * Collects feedback text and submits it in two network steps: a ticket is requested first, and
 * only when it arrives is the text sent along with it. The title-bar send action starts the chain.
 * A progress dialog stays up across both requests, and each outcome dismisses it and shows a
 * toast. Only a reported success closes the screen.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.ex.TitlebarEx;

/**
 * 反馈界面
 */
public class QISFeedbackActivity extends BaseActivity {

    private EditText mEtFeedback;

    /**
     * Created when the ticket request starts and dismissed by whichever callback ends the chain;
     * it is reassigned on every send.
     */
    private BaseProgressDialog mDialogProgress;

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addTextViewMid(R.string.action_feedback);
        titlebar.addTextViewRight(R.string.action_feedback_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text does nothing, so no request or dialog starts; mEtFeedback is null
                // until findViews has run.
                if (mEtFeedback != null && mEtFeedback.getText().toString().length() > 0) {
                    requestFeedBackTicket();
                }
            }
        });
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public int getContentViewId() {
        return R.layout.form_feedback;
    }

    @Override
    public void findViews() {
        mEtFeedback = (EditText) findViewById(R.id.et_feedback_content);
    }

    @Override
    public void setViewsValue() {

    }

    private void requestFeedBackTicket() {
        mDialogProgress = BaseProgressDialog.show(this, null, "发送中...", false);
        HttpActionHandler.requestFeedBackTicket(this, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String ticket) {
                // The text is read when the ticket arrives, not when send was tapped, so edits
                // made in between are included.
                sendFeedback(ticket, mEtFeedback.getText().toString());
            }

            @Override
            public void uiCallbackError(Context context, String code, String reason) {
                // A ticket failure ends the chain here, so sendFeedback is never reached.
                if (mDialogProgress != null) {
                    mDialogProgress.dismiss();
                }
                Toast.makeText(QISApp.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendFeedback(String ticket, String content) {
        HttpActionHandler.sendFeedBack(this, ticket, content, new UIUtils.UIResponseCallback() {
            @Override
            public void uiCallback(Context cxt, Object response) {
                if (mDialogProgress != null) {
                    mDialogProgress.dismiss();
                }
                // The response is cast to Boolean. True shows success and finishes the screen.
                // False leaves the screen open with the text still in place, so the user can send
                // again.
                boolean success = (Boolean) response;
                String msg = success ? "反馈成功" : "发送失败";
                Toast.makeText(QISApp.getContext(), msg, Toast.LENGTH_SHORT).show();
                if (success) {
                    finish();
                }
            }
        });
    }
}
