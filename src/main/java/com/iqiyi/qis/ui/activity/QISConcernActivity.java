/*
 * About screen that shows the app version and the device id in the same spot. Only one is visible
 * at a time. Tapping the visible one hides it and shows the other, tapping help opens the help
 * screen, and back closes the screen.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.QISBaseActivity;
import com.iqiyi.qis.utils.StringUtils;
import com.iqiyi.qis.utils.UserInfoUtils;

public class QISConcernActivity extends QISBaseActivity implements View.OnClickListener {
    private TextView versionText;
    private TextView infoText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_info);

        TextView backText = (TextView) findViewById(R.id.tv_back);
        TextView titleText = (TextView) findViewById(R.id.tv_display);
        versionText = (TextView) findViewById(R.id.tv_version);
        infoText = (TextView) findViewById(R.id.tv_info);
        TextView helpText = (TextView) findViewById(R.id.tv_help);

        titleText.setText(getResources().getString(R.string.mine_fragment_item_about));
        // Fills the version_info format string with the app version read by
        // StringUtils.getVersion.
        versionText
                .setText(String.format(getResources().getString(R.string.version_info), StringUtils.getVersion(this)));
        // The device id is set once here and then only shown or hidden.
        infoText.setText(UserInfoUtils.getDeviceId());
        // Starts with the version visible; INVISIBLE keeps the hidden view's layout space.
        versionText.setVisibility(View.VISIBLE);
        infoText.setVisibility(View.INVISIBLE);

        backText.setOnClickListener(this);
        versionText.setOnClickListener(this);
        infoText.setOnClickListener(this);
        helpText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_version:
                // Tapping the version swaps it for the device id.
                versionText.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_info:
                // Tapping the device id swaps back to the version.
                versionText.setVisibility(View.VISIBLE);
                infoText.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_help:
                startActivity(new Intent(this, QISHelpActivity.class));
                break;
            default:
                break;
        }
    }


}
