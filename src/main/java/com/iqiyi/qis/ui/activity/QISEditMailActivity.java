/*
 * Collects a phone number, app version, client platform and message, and sends them as feedback in
 * two HTTP steps. The title-bar send action checks that all four fields are non-empty, packs them
 * into JSON and calls requestFeedBackTicket. That method shows mDialogProgress and asks for a
 * ticket; on success, sendFeedback posts the ticket with the content, dismisses the same dialog
 * and closes the screen once the send succeeds. The platform is picked from a popup that reports
 * back through updateClientPlat. A tip text below the form carries tappable mail and phone spans.
 */
package com.iqiyi.qis.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.interfaces.INetdocClient;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.utils.RequestPermissionUtils;
import com.iqiyi.qis.utils.UIUtils;
import com.iqiyi.qis.views.SolletorClientPopwin;
import com.rendalio.lib.ex.TitlebarEx;

import org.json.JSONObject;

/**
 * Implements INetdocClient so the platform popup can hand the chosen platform back through
 * updateClientPlat.
 */
public class QISEditMailActivity extends BaseActivity implements INetdocClient {

    private EditText mEtPhonenum;
    private EditText mEtAppver;
    private EditText mEtContent;
    private TextView mTvPlatform;
    private ImageView mIvArrow;
    private View mLayoutPlatform;
    private SolletorClientPopwin mPopwin;
    private TextView mTvTip;

    /**
     * Shared by both feedback steps: shown in requestFeedBackTicket and dismissed in whichever
     * callback ends the chain.
     */
    private BaseProgressDialog mDialogProgress;

    @Override
    public int getContentViewId() {
        return R.layout.form_edit_mail;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        titlebar.addTextViewMid("编辑邮件内容至示例公司");
        titlebar.addTextViewRight(R.string.action_feedback_send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each field is read as null if its view was not found, and null counts as empty
                // in the checks below.
                String phonenum = (null == mEtPhonenum) ? null : mEtPhonenum.getText().toString();
                String appver = (null == mEtAppver) ? null : mEtAppver.getText().toString();
                String content = (null == mEtContent) ? null : mEtContent.getText().toString();
                String client = (null == mTvPlatform) ? null : mTvPlatform.getText().toString();

                boolean isPhonenumVaild = (phonenum != null && phonenum.length() > 0);
                boolean isAppverVaild = (appver != null && appver.length() > 0);
                boolean isContentVaild = (content != null && content.length() > 0);
                boolean isPlatVaild = (client != null && client.length() > 0);

                // Empty input sends nothing and shows a centred toast instead.
                if (isPhonenumVaild && isAppverVaild && isContentVaild && isPlatVaild) {
                    try {
                        // Keys are phonenum, appver, content and client; the JSON string travels
                        // as the content of the second request.
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("phonenum", phonenum);
                        jsonObj.put("appver", appver);
                        jsonObj.put("content", content);
                        jsonObj.put("client", client);
                        requestFeedBackTicket(jsonObj.toString());
                    } catch(Exception e) {
                        // If building the JSON throws, the exception text is sent as the content
                        // instead.
                        requestFeedBackTicket(e.toString());
                    }
                } else {
                    showToastCenter("输入内容不能为空");
                }


            }
        });
        titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void findViews() {
        mEtPhonenum = (EditText) findViewById(R.id.et_solletor_feedback_phonenum);
        mEtAppver = (EditText) findViewById(R.id.et_solletor_feedback_appver);
        mEtContent = (EditText) findViewById(R.id.et_solletor_feedback_content);
        mTvPlatform = (TextView) findViewById(R.id.tv_solletor_feedback_platform);
        mIvArrow = (ImageView) findViewById(R.id.iv_solletor_feedback_platform);
        mLayoutPlatform = findViewById(R.id.layout_solletor_feedback_platform);
        mTvTip = (TextView) findViewById(R.id.tv_solletor_feedback_tip);
    }

    @Override
    public void setViewsValue() {
        if (mPopwin == null) {
            // The activity is passed twice: as the popup's context and as the INetdocClient that
            // receives the picked platform.
            mPopwin = new SolletorClientPopwin(this, this);

        }
        mLayoutPlatform.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPopwin != null) {
                    // A tap toggles the popup, and the arrow points up while it is open and down
                    // once it is closed.
                    if (!mPopwin.isShowing()) {
                        mPopwin.showAsDropDown(mLayoutPlatform);
                        mIvArrow.setImageResource(R.mipmap.tool_title_right_arrow_up);
                    } else {
                        mPopwin.dismissWithAnim();
                        mIvArrow.setImageResource(R.mipmap.tool_title_right_arrow_down);
                    }

                }
            }
        });

        // Opens a mail app addressed to the support address.
        ClickableSpan clickMailSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse("mailto:support@service.example"));
                startActivity(data);
            }
        };
        // The phone span uses ACTION_CALL, which dials directly and needs CALL_PHONE, so the
        // permission is requested up front. Without it the span opens the dialer instead.
        RequestPermissionUtils.request(this, new String[]{Manifest.permission.CALL_PHONE});
        ClickableSpan clickPhoneSpan = new ClickableSpan() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ContextCompat.checkSelfPermission(QISEditMailActivity.this, Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:400-000-0000"));
                startActivity(intent);
            }
        };
        // Indexed in step with tickString below: span i goes on string i.
        ClickableSpan[] clickSpans = new ClickableSpan[]{clickMailSpan, clickPhoneSpan};
        String feedTip = getResources().getString(R.string.solletor_feedback_tip);
        SpannableString spannableString = new SpannableString(feedTip);
        String[] tickString = new String[]{"support@service.example", "400-000-0000"};
        for (int i = 0; i < tickString.length; i++) {
            // Both literals must appear in the tip resource text, because indexOf returns -1 when
            // one is absent. For example, a literal at index 10 that is 12 characters long gets
            // spans over 10 to 22, end exclusive.
            int begin = feedTip.indexOf(tickString[i]);
            int end = begin + tickString[i].length();
            LogMgr.i("begin: " + begin + " end: " + end);
            spannableString.setSpan(clickSpans[i], begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Each literal gets a click span and a green colour span over the same range.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#19c46a")), begin, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mTvTip.setText(spannableString);
        // Without LinkMovementMethod, taps on the TextView would not reach the clickable spans.
        mTvTip.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void updateClientPlat(String clientPlat) {
        // A null platform is ignored, keeping the previous text. A real pick sets the text and
        // turns the arrow back down.
        if (clientPlat != null) {
            mTvPlatform.setText(clientPlat);
            mIvArrow.setImageResource(R.mipmap.tool_title_right_arrow_down);
        }

    }


    /**
     * The content is captured here so it can be passed into the second step once the ticket
     * arrives.
     */
    private void requestFeedBackTicket(final String content) {
        mDialogProgress = BaseProgressDialog.show(this,null,"发送中...",false);

        HttpActionHandler.requestFeedBackTicket(this, new UIUtils.UIResponseCallback2<String>() {
            @Override
            public void uiCallback(Context context, String response) {
                // On success the dialog stays up; sendFeedback dismisses it after the second
                // request.
                sendFeedback(response, content);
            }

            @Override
            public void uiCallbackError(Context context, String errcode, String errmsg) {
                if(mDialogProgress != null) {
                    mDialogProgress.dismiss();
                }
                // The application context is used for the toast, so it does not depend on this
                // activity.
                Toast.makeText(QISApp.getContext(), "发送失败", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Posts the ticket from the first step together with the content; the reply is treated as a
     * Boolean.
     */
    private  void sendFeedback(String response, String content) {
        HttpActionHandler.sendFeedBack(this, response, content, new UIUtils.UIResponseCallback() {
            @Override
            public void uiCallback(Context context, Object response) {
                if(mDialogProgress != null) {
                    mDialogProgress.dismiss();
                }
                boolean isSuccess = (Boolean) response;
                String tip = (isSuccess) ? "反馈成功" : "发送失败";
                Toast.makeText(QISApp.getContext(), tip, Toast.LENGTH_SHORT).show();
                // The screen closes only on success; on failure the form stays filled so the user
                // can try again.
                if(isSuccess) {
                    finish();
                }
            }
        });

    }
}
