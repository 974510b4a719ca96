/*
 * Shows the business licence photo screen: it inflates its layout and sets a title bar with the
 * licence-photo title and a back icon that finishes the activity, and its other setup hooks do
 * nothing.
 */
package com.iqiyi.qis.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.rendalio.lib.ex.TitlebarEx;

/**
 * 营业执照照片
 */

public class QISLicencePhotoActivity	extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initData() {

	}

	@Override
	public void initTitleBar() {
		// 设置标题
		TitlebarEx titlebar = getTitlebar();
		titlebar.addTextViewMid(R.string.action_licence_photo);
		// 设置返回按钮
		titlebar.addImageViewLeft(R.mipmap.qis_navi_back_ic, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void findViews() {

	}

	@Override
	public void setViewsValue() {

	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_qislicence_photo;
	}
}
