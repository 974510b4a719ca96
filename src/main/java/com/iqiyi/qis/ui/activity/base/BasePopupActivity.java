/*
 * Base for popup-style screens with no title bar and a transparent window that slide in from the
 * bottom and slide out on finish. Setting the content view runs the subclass hooks initData,
 * findViews and setViewsValue in that order, after the layout is inflated.
 */
package com.iqiyi.qis.ui.activity.base;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.iqiyi.qis.R;
import com.rendalio.lib.utils.ActAnimUtil;

public abstract class BasePopupActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so subclasses call
        // super.onCreate before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        init();
        ActAnimUtil.startActAnim(this, R.anim.push_bottom_in, R.anim.no_effct);
    }

    private void init() {
        initData();
        findViews();
        setViewsValue();
    }

    protected abstract void initData();

    protected abstract void findViews();

    protected abstract void setViewsValue();

    @Override
    public void finish() {
        super.finish();
        ActAnimUtil.startActAnim(this, R.anim.no_effct, R.anim.notify_inside_push_bottom_out);
    }

    @Override
    public void onClick(View v) {

    }
}
