/*
 * Entry screen that decides where the app goes after launch. When required, initData first opens
 * the privacy screen for a result, and onActivityResult resumes startup from it; otherwise
 * initSplashData runs directly. initSplashData starts a background QR image build if the file is
 * absent. It then sends logged-out users to login after a delay, and logged-in users to gesture
 * verification or to home.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.TextView;

import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.utils.QRCodeUtils;
import com.iqiyi.qis.utils.UserInfoUtils;
import com.rendalio.lib.utils.autoFit.FitDpUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  启动页
 */
public class QISSplashActivity extends BaseActivity
{

    /**
     * Request code matched in onActivityResult to pick out the privacy screen's result.
     */
    private static final int REQUEST_PRIVACY = 1;

    private void initSplashData()
    {
        //生成推荐二维码图
        generateQrShareImageIfNotExist();

        // A session counts as logged in only when both the auth cookie and the uid are non-empty.
        if(TextUtils.isEmpty(UserInfoUtils.getUserAuthcookie()) || TextUtils.isEmpty(UserInfoUtils.getUserUid()))
        {//未登录状态
            jumpToLoginDelayed();
        }
        else
        {//已登录状态
            // The gesture check is skipped when the caller passes PARAM_INTENT_CODE 1, when
            // gesture display is off, or when no gesture is stored.
            if(UserInfoUtils.getUserShowGesture() && !TextUtils.isEmpty(UserInfoUtils.getUserGesture())
                    && getIntent().getIntExtra("PARAM_INTENT_CODE", 0) != 1)
            {//已设置手势密码，先验证手势
                Intent intent = new Intent(this, QISGestureVerifyActivity.class);
                intent.putExtra("PARAM_FROM", "login");
                startActivity(intent);
            }
            else
            {
                startActivity(QISHomeActivity.class);
            }
            // Finishes at once in the logged-in case; the logged-out case finishes inside the
            // timer task instead.
            finish();
        }
    }

    @Override
    public void initData()
    {
        if (UserInfoUtils.getShowPrivacy()) {
            startActivityForResult(QISPrivacyActivity.class, REQUEST_PRIVACY);
        } else {
            initSplashData();
        }

    }

    private void jumpToLoginDelayed()
    {//延时跳转登录页

        // Runs once after 1500 ms on the Timer's own thread; it clears stored user info before
        // opening login, and cancel ends the timer after that single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                UserInfoUtils.clear();
                startActivity(QISLoginActivity.class);
                finish();
                timer.cancel();
            }
        },1500);

    }


    @Override
    public int getContentViewId()
    {
        return R.layout.activity_splash;
    }

    @Override
    public void findViews()
    {
        TextView textVersionName = (TextView) findViewById(R.id.text_version_name);
        textVersionName.setText("V "+StringUtils.getVersion(this));
    }


    @Override
    public void initTitleBar()
    {
        getTitlebar().hide();
    }

    @Override
    public void setViewsValue()
    {

    }

    /**
     * Builds the share QR image into qr.jpg in internal storage only when that file is absent, on
     * a new thread so bitmap decoding and encoding stay off the UI thread.
     */
    private void generateQrShareImageIfNotExist()
    {
        //二维码图片文件路径
        final String filePath = getFilesDir() + File.separator + "qr.jpg";

        //判断qr.jpg是否存在，若存在不再生成
        if (!(new File(filePath)).exists())
        {
            //二维码扫描地址目标来源
            final String qrcontent = "http://71.am/q8";

            //生成二维码
            new Thread()
            {
                @Override
                public void run()
                {
                    // 256 dp is converted to pixels for this device to set the image size.
                    int imageSize = FitDpUtil.dpToPx(256f, QISSplashActivity.this);
                    Bitmap logoImage = BitmapFactory.decodeResource(getResources(), R.mipmap.qis_logo);
                    QRCodeUtils.createQRImage(qrcontent, imageSize, FitDpUtil.dpToPx(256f, QISSplashActivity.this), logoImage, filePath);
                }
            }.start();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Startup continues only when both the request code and RESULT_OK match.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PRIVACY) {
            initSplashData();
        }

    }
}
