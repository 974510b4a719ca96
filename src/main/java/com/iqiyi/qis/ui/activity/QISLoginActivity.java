/*
 * Hosts the login screen: it hides the title bar and places QISLoginFragment in the frag_container
 * view. A global layout listener estimates the keyboard height as root height minus the visible
 * frame bottom minus the navigation bar. Above 30 px the logo is removed and the slogan shown;
 * otherwise the logo shows and the slogan is removed.
 */
package com.iqiyi.qis.ui.activity;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.fragment.QISLoginFragment;
import com.rendalio.lib.utils.UiUtil;

public class QISLoginActivity extends BaseActivity {
	/** 根视图 */
	private View mLayoutBase = null;
	/** 项目Logo */
	private ImageView mIvLogo = null;
	/** 项目Slogan */
	private TextView mTvSlogan = null;

	@Override
	public void initData() {

	}

	@Override
	public void initTitleBar() {
		getTitlebar().hide();
	}

	@Override
	public void findViews() {
		mLayoutBase = (RelativeLayout) findViewById(R.id.rl_base);
		mIvLogo = (ImageView) findViewById(R.id.img_logo);
		mTvSlogan = (TextView) findViewById(R.id.tv_title);
	}

	@Override
	public void setViewsValue() {
		final int navBarHeight = UiUtil.getNavigationBarHeight(this);
		mLayoutBase.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				mLayoutBase.getWindowVisibleDisplayFrame(r);
				int screenHeight = mLayoutBase.getRootView().getHeight();

				// Example: a root of 1920 px, a visible bottom of 1920 and a navigation bar of 0
				// give 0, so the logo is shown.
				int keypadHeight = screenHeight - r.bottom - navBarHeight;
				if(keypadHeight > 30) {
					goneView(mIvLogo);
					showView(mTvSlogan);
				} else {
					showView(mIvLogo);
					goneView(mTvSlogan);
				}
			}
		});

		// The fragment is added only when the container is empty, so a fragment restored after
		// recreation is not added twice; commitAllowingStateLoss lets the commit run even after
		// state has been saved.
		if (getSupportFragmentManager().findFragmentById(R.id.frag_container) == null) {
			QISLoginFragment fragment = new QISLoginFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.frag_container, fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_login;
	}
}
