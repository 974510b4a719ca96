/*
 * Form for appealing a URL, which prefills the link from the url_appeal extra and on submit sends
 * the link, the description and an optional mail through HttpActionHandler.appealUrl. A loading
 * dialog covers the request, and both callbacks hide it. Success shows a toast and closes the
 * screen. Failure shows the returned error message and leaves the form open for another try.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.iqiyi.qis.R;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.LoadingDialog;
import com.iqiyi.qis.utils.UIUtils;
import com.rendalio.lib.utils.ToastUtil;

/**
 *   网址申诉
 */
public class QISUrlAppealActivity extends BaseActivity
{
    private String mStrUrl;

    /**
     * Created lazily on the first valid submit and reused on later ones.
     */
    private LoadingDialog mLoadingAppeal = null;

    private EditText mEtUrl;
    private EditText mEtEmail;
    private EditText mEtContent;
    private Button mBtnReport;

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_url_appeal;
    }

    @Override
    public void initData()
    {
        mStrUrl = getIntent().getStringExtra("url_appeal");
        mLoadingAppeal = null;
    }

    @Override
    public void initTitleBar()
    {
        getTitlebar().addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                QISUrlAppealActivity.this.finish();
            }
        });
        getTitlebar().addTextViewMid("网址申诉");
    }

    @Override
    public void findViews()
    {
        mEtUrl = (EditText) findViewById(R.id.et_url_link_appeal);
        mEtEmail = (EditText) findViewById(R.id.et_email_appeal);
        mEtContent = (EditText) findViewById(R.id.et_url_content_appeal);
        mBtnReport = (Button) findViewById(R.id.btn_appeal_report);
    }

    @Override
    public void setViewsValue()
    {
        // A missing extra leaves the link field empty for the user to fill in.
        mEtUrl.setText(mStrUrl);
        mBtnReport.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String strUrl = mEtUrl.getText().toString();
                String strContent = mEtContent.getText().toString();
                // The mail is not checked, so an empty string is sent when the field is left
                // blank.
                String strEmail = mEtEmail.getText().toString();

                // 申诉网址和内容不能为空
                if (!TextUtils.isEmpty(strUrl) && !TextUtils.isEmpty(strContent))
                {
                    // Reached only when the link and description are non-empty; otherwise a toast
                    // asks for both and nothing is sent.
                    if (mLoadingAppeal == null)
                    {
                        mLoadingAppeal = new LoadingDialog(QISUrlAppealActivity.this);
                    }

                    mLoadingAppeal.showLoadingView();

                    HttpActionHandler.appealUrl(QISUrlAppealActivity.this, strUrl, strContent, strEmail,
                            new UIUtils.UIResponseCallback2<Boolean>()
                    {
                        @Override
                        public void uiCallback(Context context, Boolean result)
                        {
                            mLoadingAppeal.hideLoadingView();

                            ToastUtil.makeToast("申诉成功！");

                            QISUrlAppealActivity.this.finish();
                        }

                        @Override
                        public void uiCallbackError(Context context, String code, String errorMsg)
                        {
                            // The form keeps its contents so the user can submit again.
                            mLoadingAppeal.hideLoadingView();
                            ToastUtil.makeToast("申诉失败: " + errorMsg);
                        }
                    });
                }
                else ToastUtil.makeToast("请输入需要举报的网址和内容");
            }
        });
    }
}
