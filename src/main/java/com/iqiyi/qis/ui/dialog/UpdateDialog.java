/*
 * Shows a centered update notice with a message given at construction, using the dialog_update
 * layout and UpdateDialogStyle by default.
 */
package com.iqiyi.qis.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.iqiyi.qis.R;

/**
 * 自定义dialog --- 更新提示
 * 
 */
public class UpdateDialog extends Dialog {

	public UpdateDialog(Context context, String msg) {
		this(context, R.style.UpdateDialogStyle, msg);
	}

	public UpdateDialog(Context context, int style, String msg) {
		super(context, style);
		setContentView(R.layout.dialog_update);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;
		TextView mTextView = (TextView) findViewById(R.id.id_tv_loadingmsg);
		// If the layout lacks that text view, the dialog simply shows no message.
		if(mTextView!=null){
			mTextView.setText(msg);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
}
