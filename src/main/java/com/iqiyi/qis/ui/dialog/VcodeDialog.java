/*
 * Collects a verification code typed into a VcodeView and submits it, with the user's auth cookie
 * and phone number, through HttpActionHandler.requestAuthcodeSecure. Views are built in onCreate,
 * so submitting, openSoft and refreshVcode work only after the dialog has been shown. On success
 * the optional UIListener refreshes the caller's UI and the dialog closes. On failure the error
 * message is toasted and the dialog stays open for another try.
 */
package com.iqiyi.qis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.constants.QISConstants;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.widget.VcodeView;
import com.iqiyi.qis.utils.UIUtils;

public class VcodeDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private UserInfo mInfo;
    private UIListener mListener = null;
    private VcodeView mVcode;

    /**
     * Leaves mInfo and mListener null. onClick reads mInfo, so submitting a code needs the
     * three-argument constructor.
     */
    public VcodeDialog(Context context) {
        super(context, R.style.VcodeDialogStyle);
        mContext = context;
    }

    public VcodeDialog(Context context, UserInfo info, UIListener listener) {
        super(context, R.style.VcodeDialogStyle);
        mContext = context;
        mInfo = info;
        mListener = listener;
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Dialog runs onCreate before the first display, so mVcode stays null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.form_dialog_vcode);
        // Tapping outside closes the dialog without submitting.
        setCanceledOnTouchOutside(true);
        Button btnSubmit = (Button) findViewById(R.id.btn_submit);
        mVcode = (VcodeView) findViewById(R.id.vv_vcode);
        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_submit) {
            String code = mVcode.getText();
            // An empty code is rejected here and no request is sent.
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(mContext, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // The field is cleared before the request, so a failed attempt leaves it empty for
                // re-entry.
                mVcode.setText("");
                HttpActionHandler.requestAuthcodeSecure(mContext, mInfo.getAuthCookie(), QISConstants.VCODE_REQUEST_TYPE_VERIFY,
                                                        mInfo.getPhoneNum(), code,
                                                        new UIUtils.UIResponseCallback2<Boolean>() {
                                                            // Refreshes the listener and dismisses once the
                                                            // request succeeds; an error is shown as a toast.
                                                            @Override
                                                            public void uiCallback(Context context,
                                                                                   Boolean aBoolean) {
                                                                if (mListener != null) {
                                                                    mListener.refreshUI();
                                                                }
                                                                VcodeDialog.this.dismiss();
                                                            }

                                                            @Override
                                                            public void uiCallbackError(Context context,
                                                                                        String code, String message) {
                                                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                                            }
                                                        });
            }
        }
    }

    /**
     * Valid only after onCreate has bound mVcode; mContext is passed through to the view.
     */
    public void openSoft() {
        mVcode.openSoft(mContext);
    }

    public void refreshVcode() {
        mVcode.refreshVcode();
    }

    /**
     * Optional hook, called after a successful submit and before the dialog dismisses.
     */
    public interface UIListener {
        void refreshUI();
    }
}
