/*
 * Combines a text field with a verification-code image and a refresh button, and it fetches a new
 * code as soon as it is built and again on each refresh click. HttpActionHandler returns the
 * result through a UI callback. An image result clears the typed text and shows the decoded
 * bitmap, while text or failure results appear as toasts. The remaining public methods pass
 * through to the inner text field.
 */
package com.iqiyi.qis.ui.widget;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.iqiyi.qis.R;
import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.handler.HttpActionHandler;
import com.iqiyi.qis.http.HttpResult;
import com.iqiyi.qis.utils.BitmapUtils;
import com.iqiyi.qis.utils.UIUtils;

/**
 * 验证码加载的view
 */
public class VcodeView extends RelativeLayout implements
		android.view.View.OnClickListener {
	private ClearEditText mVcodeView;

	private ImageView mVcodeImg;

	/**
	 * The multiply applies before the cast, so density 1.5 gives 7 and density 3.0 gives 15.
	 */
	private final int margin = (int) (5 * getResources().getDisplayMetrics().density);

	public VcodeView(Context context) {
		super(context);
		initViews(context);
		requestVcode();
	}

	public VcodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
		requestVcode();
	}

	private void initViews(Context context) {

		// The layout is inflated straight into this RelativeLayout, so the lookups below find its
		// children.
		View mView = View.inflate(context, R.layout.view_vcode, this);

		mVcodeView = (ClearEditText) mView.findViewById(R.id.et_vcode);
		mVcodeImg = (ImageView) mView.findViewById(R.id.iv_vcode);
		ImageView vcodeRefresh = (ImageView) mView.findViewById(R.id.iv_vcode_refresh);

		// Only the refresh id triggers a request; clicks on the code image fall to the default
		// branch and do nothing.
		mVcodeImg.setOnClickListener(this);
		vcodeRefresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_vcode_refresh:
			requestVcode();
			break;

		default:
			break;
		}
	}

	private void requestVcode() {
		HttpActionHandler.requestVcode(QISApp.getContext(),
				new UIUtils.UIResponseCallback<HttpResult>() {
					@Override
					public void uiCallback(Context context, HttpResult obj) {
						if (obj.isVcodeImg()) {
							mVcodeView.setText("");
							// The bitmap is sampled down to the image view's current width and
							// height.
							mVcodeImg.setImageBitmap(BitmapUtils
									.decodeSampledBitmapFromByteArray(
											obj.getBitmapByte(),
											mVcodeImg.getWidth(),
											mVcodeImg.getHeight()));
						} else if (obj.isVcodeText()) {
							// A text result shows the server message. Any other result shows a
							// fixed network-error message.
							Toast.makeText(QISApp.getContext(), obj.getMsg(),
									Toast.LENGTH_SHORT).show();
						}else{
							Toast.makeText(QISApp.getContext(), "网络错误，请稍候重试",
									Toast.LENGTH_SHORT).show();
						}
					}

				});
	}

	public String getText() {
		return mVcodeView.getText().toString();
	}

	public void setText(String text) {
		mVcodeView.setText(text);
	}

	public void setTextColor(int color) {
		mVcodeView.setTextColor(color);
	}

	public void setHintTextColor(int color) {
		mVcodeView.setHintTextColor(color);
	}

	/**
	 * 开启软键盘
	 */
	public void openSoft(Context context) {
		UIUtils.showSoftInput(context, mVcodeView);
	}

	public void addTextChangedListener(TextWatcher watcher) {
		mVcodeView.addTextChangedListener(watcher);
	}

	public void refreshVcode() {
		requestVcode();
	}
}
