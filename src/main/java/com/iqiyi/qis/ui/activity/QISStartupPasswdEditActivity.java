/*
 * Settings screen for the gesture start-up password, where a toggle turns it on or off and a hint
 * row leads to changing it. onResume re-reads the stored flag and gesture each time the screen
 * returns. It syncs the toggle and shows the modify row and separator only when a gesture is
 * active. Turning the toggle on opens gesture setup, while turning it off or choosing modify goes
 * through gesture verification with a PARAM_FROM tag naming the purpose.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.utils.UserInfoUtils;

/**
 * 启动密码编辑界面
 */
public class QISStartupPasswdEditActivity extends BaseActivity
{
    private TextView mTvModifyGesture;
    private View mViewSeperate;
    private ToggleButton mBtnToggle;

    @Override
    public int getContentViewId()
    {
        return R.layout.form_startup_passwd_edit;
    }

    @Override
    public void initData()
    {
    }

    @Override
    public void initTitleBar()
    {
        getTitlebar().addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        getTitlebar().addTextViewMid(R.string.title_startup_passwd);
    }

    @Override
    public void findViews()
    {
        mTvModifyGesture = (TextView) findViewById(R.id.tv_gesture_modify_hint);
        mViewSeperate = findViewById(R.id.v_seperate);
        mBtnToggle = (ToggleButton) findViewById(R.id.tb_gesture);
    }

    @Override
    public void setViewsValue()
    {
        mTvModifyGesture.setOnClickListener(this);

        mBtnToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton v, boolean isOn)
            {
                // setChecked in onResume also fires this listener; isPressed is false then, so
                // only a real user tap navigates.
                if(!v.isPressed()) return;
                if (isOn)
                {
                    startActivity(QISGestureEditActivity.class);
                }
                else
                {
                    Intent i = new Intent(QISStartupPasswdEditActivity.this, QISGestureVerifyActivity.class);
                    i.putExtra("PARAM_FROM", "Close_Gesture");
                    startActivity(i);
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // A gesture counts as active only when the show flag is set and a non-empty gesture is
        // stored, the same test used in onClick.
        boolean showButton = UserInfoUtils.getUserShowGesture() && !TextUtils.isEmpty(UserInfoUtils.getUserGesture());
        mBtnToggle.setChecked(showButton);
        if (showButton)
        {
            showView(mTvModifyGesture);
            showView(mViewSeperate);
        }
        else
        {
            goneView(mTvModifyGesture);
            goneView(mViewSeperate);
        }
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if(id == R.id.tv_gesture_modify_hint)
        {
            Intent i;
            // With no active gesture there is nothing to verify, so the editor opens directly.
            if(UserInfoUtils.getUserShowGesture() && !TextUtils.isEmpty(UserInfoUtils.getUserGesture()))
            {
                i = new Intent(this, QISGestureVerifyActivity.class);
                i.putExtra("PARAM_FROM", "Modify_Gesture");
            }
            else
            {
                i = new Intent(this, QISGestureEditActivity.class);
            }
            startActivity(i);
        }
    }
}
