/*
 * Shows the details of one security notice passed in the launching Intent under "notic", using a
 * single layout of labelled rows (time, address, device, IP, type) for every kind of notice.
 * initData reads the notice and findViews binds the rows. setViewsValue needs both of those done
 * first: it fills the title and subtitle, then picks one init method by notice type. Each init
 * method passes the rows its kind does not use to goneView and fills the rest, and noticTime gives
 * them a shared date format.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.NoticInfo;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;

import java.text.SimpleDateFormat;

public class QISSecNoticDetailActivity extends BaseActivity {
    /**
     * Notice type codes compared with NoticInfo.getNoticType(); any other value, such as 0 or 2,
     * falls to the default branch and is shown as a login notice.
     */
    private static final int NOTIC_TYPE_PASSWD = 1;
    private static final int NOTIC_TYPE_MAIL = 3;
    private static final int NOTIC_TYPE_PHONE = 4;
    private static final int NOTIC_TYPE_BIND = 100;

    private TextView mTvTitle;
    private TextView mTvBack;
    private TextView mTvSubtile;
    private TextView mTvTimeValue;
    private TextView mTvAddressValue;
    private TextView mTvDeviceValue;
    private TextView mTvIpValue;
    private TextView mTvTypeValue;
    private TextView mTvTimeName;
    private TextView mTvAddressName;
    private TextView mTvDeviceName;
    private TextView mTvIpName;
    private TextView mTvTypeName;
    private View mViewSepAddr;
    private View mViewSepDevice;
    private View mViewSepIp;
    private View mViewSepType;

    /**
     * Null when the Intent carries no "notic" extra; setViewsValue then stops right after wiring
     * the back button.
     */
    private NoticInfo mInfoNotic;

    @Override
    public void initData() {
        Intent i = getIntent();
        // getParcelableExtra returns null when the key is absent, so mInfoNotic may be null from
        // here on.
        mInfoNotic = i.getParcelableExtra("notic");
    }

    @Override
    public void initTitleBar() {
        TitlebarEx titlebar = getTitlebar();
        // The shared title bar is hidden because this layout has its own title, subtitle and back
        // views, bound in findViews.
        titlebar.hide();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_sec_notic_detail_new;
    }

    @Override
    public void findViews() {
        // titlebar
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvBack = (TextView) findViewById(R.id.tv_back);
        mTvSubtile = (TextView) findViewById(R.id.tv_subtitle);

        mTvTimeValue = (TextView) findViewById(R.id.tv_notic_time_value);
        mTvAddressValue = (TextView) findViewById(R.id.tv_notic_address_value);
        mTvDeviceValue = (TextView) findViewById(R.id.tv_notic_device_value);
        mTvIpValue = (TextView) findViewById(R.id.tv_notic_ip_value);
        mTvTypeValue = (TextView) findViewById(R.id.tv_notic_type_value);

        mTvTimeName = (TextView) findViewById(R.id.tv_notic_time_name);
        mTvAddressName = (TextView) findViewById(R.id.tv_notic_address_name);
        mTvDeviceName = (TextView) findViewById(R.id.tv_notic_device_name);
        mTvIpName = (TextView) findViewById(R.id.tv_notic_ip_name);
        mTvTypeName = (TextView) findViewById(R.id.tv_notic_type_name);

        mViewSepAddr = findViewById(R.id.v_separet_line_address);
        mViewSepDevice = findViewById(R.id.v_separet_line_device);
        mViewSepIp = findViewById(R.id.v_separet_line_ip);
        mViewSepType = findViewById(R.id.v_separet_line_type);
    }

    @Override
    public void setViewsValue() {
        // The back handler is attached before the null check, so the screen can still be closed
        // when no notice was passed.
        mTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (mInfoNotic == null)
            return;

        mTvTitle.setText(mInfoNotic.getTitle());
        mTvSubtile.setText(mInfoNotic.getSubTitle());

        // Worked example: type 4 calls initPhoneChangeViews, 100 calls initBindViews, and 0 or 2
        // reach default and get the login layout.
        int noticType = mInfoNotic.getNoticType();
        switch (noticType) {
            case NOTIC_TYPE_PASSWD:
                initPasswdChangeViews();
                break;
            case NOTIC_TYPE_MAIL:
                initMailChangeViews();
                break;
            case NOTIC_TYPE_PHONE:
                initPhoneChangeViews();
                break;
            case NOTIC_TYPE_BIND:
                initBindViews(mInfoNotic);
                break;
            default:
                initLoginViews();
                break;
        }
    }

    /**
     * A bind notice drops the IP and address rows and repurposes the device row: its label gets a
     * fixed text and its value shows the subtitle, while the type row shows the title.
     */
    private void initBindViews(NoticInfo info) {
        goneView(mTvIpValue);
        goneView(mTvIpName);
        goneView(mViewSepIp);

        goneView(mTvAddressValue);
        goneView(mTvAddressName);
        goneView(mViewSepAddr);

        // Same pattern as noticTime, minute precision with no seconds; info here is mInfoNotic, so
        // both give the same text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
        String date = sdf.format(info.getTime());
        mTvTimeValue.setText(date);
        mTvTypeValue.setText(info.getTitle());
        mTvDeviceName.setText("详情");
        mTvDeviceValue.setText(info.getSubTitle());
    }

    /**
     * A login notice keeps only the time row: the notice holds no address, device or IP of its own.
     */
    private void initLoginViews() {
        goneView(mTvTypeName);
        goneView(mTvTypeValue);
        goneView(mViewSepType);

        goneView(mTvAddressValue);
        goneView(mTvAddressName);
        goneView(mViewSepAddr);

        goneView(mTvDeviceName);
        goneView(mTvDeviceValue);
        goneView(mViewSepDevice);

        goneView(mTvIpName);
        goneView(mTvIpValue);
        goneView(mViewSepIp);

        mTvTimeValue.setText(noticTime());
    }

    /** The notice's time in the pattern initBindViews uses. */
    private String noticTime() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(mInfoNotic.getTime());
    }

    /**
     * A password change keeps the time and type rows, and its type value is a fixed text rather
     * than a field of the notice.
     */
    private void initPasswdChangeViews() {
        goneView(mTvIpName);
        goneView(mTvIpValue);
        goneView(mViewSepIp);

        goneView(mTvAddressValue);
        goneView(mTvAddressName);
        goneView(mViewSepAddr);

        goneView(mTvDeviceName);
        goneView(mTvDeviceValue);
        goneView(mViewSepDevice);

        mTvTimeValue.setText(noticTime());

        mTvTypeValue.setText("密码变动通知");
    }

    /**
     * A mail change keeps the time and type rows: the notice holds no mailbox of its own.
     */
    private void initMailChangeViews() {
        goneView(mTvIpName);
        goneView(mTvIpValue);
        goneView(mViewSepIp);

        goneView(mTvAddressValue);
        goneView(mTvAddressName);
        goneView(mViewSepAddr);

        goneView(mTvDeviceName);
        goneView(mTvDeviceValue);
        goneView(mViewSepDevice);

        mTvTimeValue.setText(noticTime());

        mTvTypeValue.setText("绑定/修改密保邮箱");
    }

    /**
     * A phone change keeps the time and type rows: the notice holds no phone number of its own.
     */
    private void initPhoneChangeViews() {
        goneView(mTvIpName);
        goneView(mTvIpValue);
        goneView(mViewSepIp);

        goneView(mTvAddressValue);
        goneView(mTvAddressName);
        goneView(mViewSepAddr);

        goneView(mTvDeviceName);
        goneView(mTvDeviceValue);
        goneView(mViewSepDevice);

        mTvTimeValue.setText(noticTime());

        mTvTypeValue.setText("修改密保手机");
    }
}
