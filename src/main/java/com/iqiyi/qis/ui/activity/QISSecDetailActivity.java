/*
 * Builds the account security detail screen from one intent extra (the count of items still to
 * fix) and from the binding and password-level state that StringUtils reports. initData stores the
 * count and findViews looks up the views; setViewsValue needs both to have run, then styles the
 * header and the password, phone and mail rows as green, orange or red. Taps on a row reach
 * onClick, which sends a click pingback and opens the matching settings activity. A show pingback
 * goes out once per onCreate.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.stat.StatisticAgent;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.utils.StringUtils;
import com.rendalio.lib.util.res.ResLoader;

/**
 * 安全防护详情页
 */
public class QISSecDetailActivity extends BaseActivity {
    private TextView mTvOptimizedNumPre;//已修复提示前缀
    private TextView mTvOptimizedNum;//已修复数目
    private RelativeLayout mLayoutPasswd;//密码设置布局
    private TextView mTvPasswd;//密码设置
    private ImageView mIvPasswdArrow;//密码设置
    private RelativeLayout mLayoutPhone;//手机设置布局
    private TextView mTvPhone;//手机设置
    private ImageView mIvPhoneArrow;//手机设置
    private RelativeLayout mLayoutMail;//邮箱设置布局
    private TextView mTvMail;//邮箱设置
    private ImageView mIvMailArrow;//邮箱设置
    private TextView mTvTitle;
    private TextView mTvBack;

    /**
     * Filled from the "optimized_num" extra; 0 picks the perfect-state header and any other value
     * is formatted into the not-perfect prompt.
     */
    private int mNumOptimized;//安全隐患项数目


    @Override
    public int getContentViewId() {
        return R.layout.activity_sec_detail_new;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate and calls getUid() on the result of QISApp.getUserInfo(), so
        // user info must be available when this page opens.
        StatisticAgent.pingbackSendShow(this, "",
                String.valueOf(QISApp.getUserInfo().getUid()), "11111", "securitydetail");
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // An absent extra yields the default 0, so the page then shows the perfect state.
        mNumOptimized = intent.getIntExtra("optimized_num", 0);
    }

    @Override
    public void initTitleBar() {
        // The layout supplies its own title and back views (tv_title, tv_back), so the shared
        // title bar is hidden.
        getTitlebar().hide();
    }

    @Override
    public void findViews() {
        mTvOptimizedNumPre = (TextView) findViewById(R.id.tv_optimized_title_pre);
        mTvOptimizedNum = (TextView) findViewById(R.id.tv_optimized_title);
        mLayoutPasswd = (RelativeLayout) findViewById(R.id.rl_manage_passwd);
        mTvPasswd = (TextView) findViewById(R.id.tv_manage_passwd);
        mIvPasswdArrow = (ImageView) findViewById(R.id.iv_manage_passwd_arrow);
        mLayoutPhone = (RelativeLayout) findViewById(R.id.rl_manage_phone);
        mTvPhone = (TextView) findViewById(R.id.tv_manage_phone);
        mIvPhoneArrow = (ImageView) findViewById(R.id.iv_manage_phone_arrow);
        mLayoutMail = (RelativeLayout) findViewById(R.id.rl_manage_mail);
        mTvMail = (TextView) findViewById(R.id.tv_manage_mail);
        mIvMailArrow = (ImageView) findViewById(R.id.iv_manage_mail_arrow);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
    }

    @Override
    public void setViewsValue() {
        mTvTitle.setText(R.string.title_sec_detail);
        // The back view closes only this activity; it starts nothing and returns no result.
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // All three rows share this activity as their listener, and onClick tells them apart by
        // view id.
        mLayoutPasswd.setOnClickListener(this);
        mLayoutPhone.setOnClickListener(this);
        mLayoutMail.setOnClickListener(this);
        // The perfect header pairs its text with a left icon; the other branch clears that icon.
        if (mNumOptimized == 0){
            mTvOptimizedNumPre.setText(getString(R.string.prompt_sec_detail_title_perfect_pre));
            mTvOptimizedNum.setText(getString(R.string.prompt_sec_detail_title_perfect));
            mTvOptimizedNum.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.mipmap.qis_sec_detail_perfect_ic), null, null, null);
        }else {
            // The count is formatted into the prompt; both spans cover only index 0 to 1, the
            // first character, which becomes red and 37dp in size (the true flag makes the size
            // dp).
            String strPrompt = String.format(getString(R.string.prompt_sec_detail_title_not_perfect),
                    mNumOptimized);
            SpannableString spanNumOptimized = new SpannableString(strPrompt);
            spanNumOptimized.setSpan(new ForegroundColorSpan(ResLoader.getColor(R.color.qis_red_57)),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanNumOptimized.setSpan(new AbsoluteSizeSpan(37, true),
                    0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvOptimizedNum.setText(spanNumOptimized);

            mTvOptimizedNumPre.setText(getString(R.string.prompt_sec_detail_title_not_perfect_pre));
            // Passing nulls removes every compound drawable, so no perfect-state icon is left on
            // the not-perfect header.
            mTvOptimizedNum.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        // The level is compared against the literal, so a null level equals neither case and falls
        // through to the low-level text; only the first literal gives the green safe style.
        String level = StringUtils.getPwdLevel();//密码安全等级
        if ("高".equalsIgnoreCase(level)){
            mTvPasswd.setText(getString(R.string.action_sec_detail_passwd_safe));
            mTvPasswd.setTextColor(getResources().getColor(R.color.qis_sec_detail_item_green));
            mTvPasswd.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.mipmap.qis_sec_safe_ic), null, null, null);
            mIvPasswdArrow.setImageResource(R.mipmap.qis_sec_safe_arrow_ic);
        }else {
            // The middle and low texts are both formatted with the level string itself.
            if ("中".equalsIgnoreCase(level)){
                mTvPasswd.setText(String.format(getString(
                        R.string.action_sec_detail_passwd_danger_middle), level));
            }else {
                mTvPasswd.setText(String.format(getString(
                        R.string.action_sec_detail_passwd_danger_low), level));
            }
            // A weak password is styled orange if a phone is bound and red if not.
            if (StringUtils.isBindPhone()){
                mTvPasswd.setTextColor(getResources().getColor(R.color.qis_text_orange));
                mTvPasswd.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.mipmap.qis_sec_normal_ic), null, null, null);
                mIvPasswdArrow.setImageResource(R.mipmap.qis_sec_normal_arrow_ic);
            }else {
                mTvPasswd.setTextColor(getResources().getColor(R.color.qis_red_delete));
                mTvPasswd.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.mipmap.qis_sec_danger_ic), null, null, null);
                mIvPasswdArrow.setImageResource(R.mipmap.qis_sec_danger_arrow_ic);
            }
        }

        // The bound text is the safe title, a newline, then the value from getEncryptPhone; the
        // title length is passed so that only the part after the title is resized.
        if (StringUtils.isBindPhone()){
            String safe = getString(R.string.action_sec_detail_phone_safe);
            String phone = safe + "\n" + StringUtils.getEncryptPhone();
            mTvPhone.setText(getSpanString(phone, safe.length()));
            mTvPhone.setTextColor(getResources().getColor(R.color.qis_sec_detail_item_green));
            mTvPhone.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.mipmap.qis_sec_safe_ic), null, null, null);
            mIvPhoneArrow.setImageResource(R.mipmap.qis_sec_safe_arrow_ic);
        }else {
            mTvPhone.setText(getString(R.string.action_sec_detail_phone_danger));
            mTvPhone.setTextColor(getResources().getColor(R.color.qis_red_delete));
            mTvPhone.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.mipmap.qis_sec_danger_ic), null, null, null);
            mIvPhoneArrow.setImageResource(R.mipmap.qis_sec_danger_arrow_ic);
        }

        // The mail row follows the phone row's pattern, except that an unbound mail is styled
        // orange rather than red when a phone is bound.
        if (StringUtils.isBindMail()){
            String safe = getString(R.string.action_sec_detail_mail_safe);
            String mail = safe + "\n" + StringUtils.getEncryptMail();
            mTvMail.setText(getSpanString(mail, safe.length()));
            mTvMail.setTextColor(getResources().getColor(R.color.qis_sec_detail_item_green));
            mTvMail.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.mipmap.qis_sec_safe_ic), null, null, null);
            mIvMailArrow.setImageResource(R.mipmap.qis_sec_safe_arrow_ic);
        }else {
            mTvMail.setText(getString(R.string.action_sec_detail_mail_danger));
            // isBindPhone is queried again here, so the phone, password and mail rows each read
            // the current state on their own.
            if (StringUtils.isBindPhone()){
                mTvMail.setTextColor(getResources().getColor(R.color.qis_text_orange));
                mTvMail.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.mipmap.qis_sec_normal_ic), null, null, null);
                mIvMailArrow.setImageResource(R.mipmap.qis_sec_normal_arrow_ic);
            }else {
                mTvMail.setTextColor(getResources().getColor(R.color.qis_red_delete));
                mTvMail.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                        R.mipmap.qis_sec_danger_ic), null, null, null);
                mIvMailArrow.setImageResource(R.mipmap.qis_sec_danger_arrow_ic);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both variables are declared once and reused by the phone and mail cases; the password
        // case uses neither.
        Bundle bundle;
        Intent intent;
        switch (v.getId()){
            case R.id.rl_manage_passwd://密码设置
                StatisticAgent.pingbackSendClick(this, "",
                        String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifypasswd");
                // The password screen is opened with no extras.
                startActivity(QISModifyPasswdActivity.class);
                break;
            case R.id.rl_manage_phone://手机设置
                StatisticAgent.pingbackSendClick(this, "",
                        String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifyphonenum");
                intent = new Intent(this, QISPhoneVerifyActivity.class);
                bundle = new Bundle();
                // start_type is taken from the binding state at click time: MODIFY if a phone is
                // bound, otherwise BIND.
                bundle.putInt("start_type",
                        StringUtils.isBindPhone() ? Extra.ModifyType.MODIFY : Extra.ModifyType.BIND);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rl_manage_mail://邮箱设置
                StatisticAgent.pingbackSendClick(this, "",
                        String.valueOf(QISApp.getUserInfo().getUid()), "11111", "modifymail");
                intent = new Intent(this, QISModifyMailActivity.class);
                bundle = new Bundle();
                // The same MODIFY or BIND choice is made from isBindMail for the mail screen.
                bundle.putInt("start_type",
                        StringUtils.isBindMail() ? Extra.ModifyType.MODIFY : Extra.ModifyType.BIND);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }
    }

    /**
     * 将标题之后的手机号或邮箱部分字体设为17dp
     *
     * @param content   文本
     * @param lenTitle  标题长度
     */
    private SpannableString getSpanString(String content, int lenTitle){
        SpannableString spannableString = new SpannableString(content);
        // The span runs from lenTitle to the end, so the newline and the masked value both take
        // the 17dp size; for content "Safe\n138" with lenTitle 4, indices 4 to 8 are resized, and
        // if lenTitle equals the length the span is empty.
        spannableString.setSpan(new AbsoluteSizeSpan(17,true), lenTitle, content.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
