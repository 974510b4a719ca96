/*
 * Shows a full-screen prompt for a pushed one-key confirmation and lets the signed-in user accept
 * or refuse it. initData reads the PushInfo extra, and setViewsValue fills in the user's name and
 * avatar and the push title and message. The first onResume slides the panels in. A button tap
 * sends one request through HttpActionHandler.oneKeyConfirm. On success the handled id is stored
 * as global data and the panels slide out before the activity finishes; on failure the error is
 * toasted and the activity finishes at once.
 */
package com.iqiyi.qis.ui.activity;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.bean.Extra;
import com.iqiyi.qis.bean.PushInfo;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.imageloader.QISImageLoader;
import com.iqiyi.qis.ui.activity.base.BaseActivity;
import com.iqiyi.qis.ui.dialog.BaseProgressDialog;
import com.iqiyi.qis.ui.widget.RoundBorderDraweeView;
import com.iqiyi.qis.utils.ApplicationUtils;
import com.iqiyi.qis.utils.UIUtils;

public class QISOneKeyConfirmActivity extends BaseActivity {

	private RoundBorderDraweeView mDraweeViewUserLogo;
	private TextView mTvNickName;
	private TextView mTvTitle;
	private TextView mTvMsg;
	private View mViewTop;
	private View mViewSeperate;
	private LinearLayout mLayoutBottom;
	private Button mBtnConfirm;
	private Button mBtnRefuse;
	/**
	 * Every TranslateAnimation in both animation methods uses this duration, so the four panels
	 * start and end together.
	 */
	private int mDurationAnim = 300;
	private PushInfo mInfoPush;

	/**
	 * Set when a request starts and never cleared, because both callbacks finish the activity; it
	 * ignores repeated taps while the request is pending.
	 */
	private boolean mIsRequesting = false;
	/**
	 * Limits the entry animation to the first resume, so it does not replay when the activity
	 * comes back from the background.
	 */
	private boolean mIsFirstResume = true;

	@Override
	public void onResume() {
		super.onResume();
		if(mIsFirstResume) {
			initAnimIn();
			mIsFirstResume = false;
		}
	}

	@Override
	public void initData() {
		// May be null when the intent carries no such extra; setViewsValue and oneKeyConfirm both
		// check for that.
		mInfoPush = getIntent().getParcelableExtra("object");
	}

	@Override
	public void initTitleBar() {
		getTitlebar().hide();
	}

	@Override
	public void findViews() {
		mDraweeViewUserLogo = findViewById(R.id.user_logo);
		mTvNickName = findViewById(R.id.tv_nickname);
		mTvTitle = findViewById(R.id.tv_title);
		mTvMsg = findViewById(R.id.tv_msg);
		mViewTop = findViewById(R.id.v_top);
		mViewSeperate = findViewById(R.id.v_separate);
		mLayoutBottom = findViewById(R.id.v_bottom);
		mBtnConfirm = findViewById(R.id.btn_confirm);
		mBtnRefuse = findViewById(R.id.btn_refuse);
	}

	@Override
	public void setViewsValue() {
		mBtnConfirm.setOnClickListener(this);
		mBtnRefuse.setOnClickListener(this);
		mTvNickName.setText(QISApp.getUserInfo().getNickName());
		QISImageLoader.loadFrescoImage(mDraweeViewUserLogo, QISApp.getUserInfo().getIcon());
		if(null != mInfoPush){
			mTvTitle.setText(mInfoPush.getTitle());
			mTvMsg.setText(mInfoPush.getMsg());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_confirm) { // 确认是自己操作
			oneKeyConfirm(Extra.OneKeyConfrim.ACCEPT);
		} else if (id == R.id.btn_refuse) { // 操作非自己
			oneKeyConfirm(Extra.OneKeyConfrim.REFUSE);
		}
	}

	private void oneKeyConfirm(final int action) {
		if(mIsRequesting){
			return;
		}

		final BaseProgressDialog progressDialog = BaseProgressDialog.show(this, null, "一键确认中...", false);
		mIsRequesting = true;

		// Without push info the request is still sent, with id 0.
		final long id = null == mInfoPush ? 0:mInfoPush.getId();

		HttpActionHandler.oneKeyConfirm(this, id, action, new UIUtils.UIResponseCallback2<String>() {
			@Override
			public void uiCallback(Context context, String s) {
				if(null != progressDialog){
					progressDialog.dismiss();
				}

				// The id is recorded before the exit animation starts, because the end of that
				// animation finishes the activity.
				ApplicationUtils.putGlobalData("refresh_onekey_list", id);
				initAnimOut();
			}

			@Override
			public void uiCallbackError(Context context, String s, String s1) {
				if(null != progressDialog){
					progressDialog.dismiss();
				}

				// The third callback argument is the text shown, and the activity closes without
				// the exit animation.
				showToast(s1);
				finish();
			}
		});

	}

	/**
	 * Reverses initAnimIn: the top view rises 70 dp, the separator rises 70 dp and 5 more, the
	 * avatar rises 110 dp, and the bottom layout drops by the screen height less 70 dp and 5. All
	 * of them use mDurationAnim, so only the bottom animation needs a listener to act once
	 * everything has finished.
	 */
	private void initAnimOut(){
		Animation mShowAction = new TranslateAnimation(0, 0, 0, -UIUtils.dp2px(this, 70));
		mShowAction.setDuration(mDurationAnim);
		mViewTop.startAnimation(mShowAction);

		mShowAction = new TranslateAnimation(0, 0, 0, -UIUtils.dp2px(this, 110));
		mShowAction.setDuration(mDurationAnim);
		mDraweeViewUserLogo.startAnimation(mShowAction);

		mShowAction = new TranslateAnimation(0, 0, 0, -UIUtils.dp2px(this, 70) - 5);
		mShowAction.setDuration(mDurationAnim);
		mViewSeperate.startAnimation(mShowAction);

		mShowAction = new TranslateAnimation(0, 0, 0, UIUtils.getScreenHeight() - UIUtils.dp2px(this, 70) - 5);
		mShowAction.setDuration(mDurationAnim);
		mShowAction.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The animations are not set to fill after, so the views would snap back to their
				// start positions when it ends; hiding them first prevents that before finish.
				goneView(mViewTop);
				goneView(mDraweeViewUserLogo);
				goneView(mViewSeperate);
				goneView(mLayoutBottom);
				finish();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		mLayoutBottom.startAnimation(mShowAction);
	}

	private void initAnimIn(){
		// Each panel starts at the offset initAnimOut moves it to and slides back to 0, so the two
		// methods mirror each other.
		Animation mShowAction = new TranslateAnimation(0, 0, -UIUtils.dp2px(this, 70), 0);
		mShowAction.setDuration(mDurationAnim);
		mViewTop.startAnimation(mShowAction);

		mShowAction = new TranslateAnimation(0, 0, -UIUtils.dp2px(this, 110), 0);
		mShowAction.setDuration(mDurationAnim);
		mDraweeViewUserLogo.startAnimation(mShowAction);

		mShowAction = new TranslateAnimation(0, 0,-UIUtils.dp2px(this, 70) - 5, 0);
		mShowAction.setDuration(mDurationAnim);
		mViewSeperate.startAnimation(mShowAction);

		mShowAction = new TranslateAnimation(0, 0, UIUtils.getScreenHeight() - UIUtils.dp2px(this, 70) - 5, 0);
		mShowAction.setDuration(mDurationAnim);
		mLayoutBottom.startAnimation(mShowAction);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_one_key_confirm;
	}
}
