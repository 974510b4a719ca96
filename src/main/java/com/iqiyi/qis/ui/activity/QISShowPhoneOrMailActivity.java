/*
 * Shows the user's security phone or mail either as a bind prompt or as the masked current value
 * with a modify button, and routes that button to the matching bind or modify screen. initData
 * reads the sec_type extra and clears mIsModify when that item is not bound. findViews then looks
 * up only the widgets of the chosen panel and hides the other one. setViewsValue fills whichever
 * widget set is non-null. The click handler rechecks the bind state at click time to choose the
 * start_type it passes on.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.utils.StringUtils;
import com.rendalio.lib.ex.TitlebarEx;
import com.rendalio.lib.util.res.ResLoader;

// 手机邮箱界面（绑定或者修改）
public class QISShowPhoneOrMailActivity extends BaseActivity
{
    // 已绑定时为修改界面，未绑定时为绑定界面
    private boolean mIsModify = true;
    // 0：邮箱，1：手机
    private int mTypeSecurity;

    /**
     * Only one of these two panels stays visible; findViews sets the other one gone.
     */
    private View mLayoutBind;
    private View mLayoutModify;

    /**
     * Bind-mode widgets, which stay null in modify mode.
     */
    private TextView mTvBindTip;
    private Button mBtnBind;

    /**
     * Modify-mode widgets, which stay null in bind mode.
     */
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvModifyTip;
    private Button mBtnModify;

    private TextView mTvMiddleTitlebar;

    @Override
    public int getContentViewId()
    {
        return R.layout.activity_show_phone_mail;
    }

    @Override
    public void initData()
    {
        // A missing extra falls back to PHONE, so the screen acts as the phone variant unless a
        // caller asks for MAIL.
        mTypeSecurity = this.getIntent().getIntExtra("sec_type", Extra.SecurityType.PHONE);
        // Example: MAIL with no bound mail switches to bind mode, while MAIL with a bound mail
        // keeps the default modify mode.
        if ((mTypeSecurity == Extra.SecurityType.MAIL && !StringUtils.isBindMail())
            || (mTypeSecurity == Extra.SecurityType.PHONE && !StringUtils.isBindPhone()))
        {
            mIsModify = false;
        }
    }

    @Override
    public void initTitleBar()
    {
        TitlebarEx title = getTitlebar();

        // The title starts as the phone-verify text and is replaced in setViewsValue only for the
        // mail case.
        mTvMiddleTitlebar = title.addTextViewMidWithReturn(ResLoader.getString(R.string.tool_phone_verify));
        title.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                QISShowPhoneOrMailActivity.this.finish();
            }
        });
    }

    @Override
    public void findViews()
    {
        mLayoutModify = findViewById(R.id.layout_modify_phone_mail);
        mLayoutBind = findViewById(R.id.layout_bind_phone_mail);
        // This depends on mIsModify having been set by initData; the widgets of the hidden panel
        // are never looked up and stay null.
        if (mIsModify)
        {
            goneView(mLayoutBind);

            mLayoutModify = findViewById(R.id.layout_modify_phone_mail);
            mTvTitle = (TextView) findViewById(R.id.tv_phone_mail_title);
            mTvContent = (TextView) findViewById(R.id.tv_phone_mail_content);
            mTvModifyTip = (TextView) findViewById(R.id.tv_phone_mail_tip);
            mBtnModify = (Button) findViewById(R.id.btn_modify_phone_mail);
        }
        else
        {
            goneView(mLayoutModify);

            mTvBindTip = (TextView) findViewById(R.id.tv_no_bind_phone_mail_tip);
            mBtnBind = (Button) findViewById(R.id.btn_bind_phone_mail);
        }
    }

    @Override
    public void setViewsValue()
    {
        // The null checks are needed because findViews looks up only one of the two buttons.
        if (mBtnBind != null)
        {
            mBtnBind.setOnClickListener(this);
        }

        if (mBtnModify != null)
        {
            mBtnModify.setOnClickListener(this);
        }

        if (mIsModify)
        {
            if (mTypeSecurity == Extra.SecurityType.MAIL)
            {
                mTvMiddleTitlebar.setText(ResLoader.getString(R.string.tool_mail_verify));
                // The shared format string gets the word for mail or phone inserted, so one
                // resource serves both cases.
                mTvTitle.setText(String.format(ResLoader.getString(R.string.your_security_phone_mail), "邮箱"));
                // Shows the masked value from StringUtils rather than the raw address.
                mTvContent.setText(StringUtils.getEncryptMail());
                mTvModifyTip.setText(R.string.modify_mail_tip);
            }
            else
            {
                mTvTitle.setText(String.format(ResLoader.getString(R.string.your_security_phone_mail), "手机"));
                mTvContent.setText(StringUtils.getEncryptPhone());
                mTvModifyTip.setText(R.string.modify_phone_tip);
            }
        }
        else
        {
            if (mTypeSecurity == Extra.SecurityType.MAIL)
            {
                mTvMiddleTitlebar.setText(ResLoader.getString(R.string.tool_mail_verify));
                mTvBindTip.setText(String.format(ResLoader.getString(R.string.bind_phone_mail_tip), "邮箱"));
                mBtnBind.setText("绑定邮箱");
            }
            else
            {
                mTvBindTip.setText(String.format(ResLoader.getString(R.string.bind_phone_mail_tip), "手机"));
                mBtnBind.setText("绑定手机");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // 去绑定或者修改手机或者邮箱
        int id = v.getId();
        // Both buttons share this handler, and the branch depends on the security type, not on
        // which button was pressed.
        if (id == R.id.btn_bind_phone_mail || id == R.id.btn_modify_phone_mail)
        {
            if (mTypeSecurity == Extra.SecurityType.MAIL)
            {
                // Sends a click statistic with the current uid before navigating.
                StatisticAgent.pingbackSendClick(this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifymail");
                Intent intent = new Intent(this, QISModifyMailActivity.class);
                // The bind state is read again here instead of from mIsModify, so the target
                // screen gets MODIFY or BIND matching the state at click time.
                intent.putExtra("start_type", StringUtils.isBindMail() ? Extra.ModifyType.MODIFY : Extra.ModifyType.BIND);
                startActivity(intent);
            }
            else
            {
                StatisticAgent.pingbackSendClick(this, "", String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifyphonenum");
                Intent intent = new Intent(this, QISPhoneVerifyActivity.class);
                intent.putExtra("start_type", StringUtils.isBindPhone() ? Extra.ModifyType.MODIFY : Extra.ModifyType.BIND);
                startActivity(intent);
            }
        }
    }
}
