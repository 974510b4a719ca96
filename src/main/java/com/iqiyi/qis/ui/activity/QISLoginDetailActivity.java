/*
 * Shows one login record, read from a DeviceInfo in the launching Intent's extras under
 * "deviceInfo": its time, address, device name and IP, plus a button that opens
 * QISModifyPasswdActivity.
 */
package com.iqiyi.qis.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iqiyi.qis.R;
import com.iqiyi.qis.bean.DeviceInfo;
import com.iqiyi.qis.ui.activity.base.BaseActivity;

import java.text.SimpleDateFormat;

public class QISLoginDetailActivity extends BaseActivity {

	/** 登录时间 */
	private TextView mTvTime = null;
	/** 登录地点 */
	private TextView mTvAddr = null;
	/** 登录设备 */
	private TextView mTvDevice = null;
	/** 登录ip */
	private TextView mTvIp = null;
	/** 修改密码跳转 */
	private Button mBtnModifyPasswd = null;
	/** 设备信息 */
	private DeviceInfo mInfoDevice = null;

	@Override
	public int getContentViewId() {
		return R.layout.form_login_detail;
	}

	@Override
	public void initData() {
		// Precondition: the intent must have extras, since getExtras() is dereferenced; a missing
		// "deviceInfo" entry is allowed and leaves the fields unfilled.
		mInfoDevice = getIntent().getExtras().getParcelable("deviceInfo");
	}

	@Override
	public void initTitleBar() {
		getTitlebar().addTextViewMid(R.string.title_login_detail);
	}

	@Override
	public void findViews() {
		mTvTime = (TextView) findViewById(R.id.et_login_time);
		mTvAddr = (TextView) findViewById(R.id.et_login_address);
		mTvDevice = (TextView) findViewById(R.id.et_login_device);
		mTvIp = (TextView) findViewById(R.id.et_login_ip);
		mBtnModifyPasswd = (Button) findViewById(R.id.btn_modify_passwd);
	}

	@Override
	public void setViewsValue() {
		// The listener is set before the null return, so the password button works even without
		// device info.
		mBtnModifyPasswd.setOnClickListener(this);
		if(mInfoDevice == null)
			return;
		// DateFormat.format accepts a Date or a Number of epoch milliseconds, so getTime() must
		// return one of these or it throws IllegalArgumentException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		mTvTime.setText(sdf.format(mInfoDevice.getTime()));
		mTvAddr.setText(mInfoDevice.getAddress());
		mTvDevice.setText(mInfoDevice.getName());
		mTvIp.setText(mInfoDevice.getIp());
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.btn_modify_passwd:
				startActivity(QISModifyPasswdActivity.class);
				break;
		}

	}
}
