package com.iqiyi.qis.ui.activity.base;

import android.app.Activity;
import android.view.View;

/**
 * Back arrow of the QISBaseActionBarActivity action bar: closes the screen.
 */
public class BackClickListener implements View.OnClickListener {
    private final Activity activity;

    public BackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
