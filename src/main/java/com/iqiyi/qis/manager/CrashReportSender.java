/*
 * Acts as the ACRA sender. It turns each crash report into plain text headed by the user id and
 * hands it to its own CrashManager, which stores it locally.
 */
package com.iqiyi.qis.manager;

import android.content.Context;

import com.iqiyi.qis.utils.UserInfoUtils;

import org.acra.ReportField;
import org.acra.collector.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;

public class CrashReportSender implements ReportSender {
	
	private Context mContext;
	private CrashManager mCrashManager;
	
	public CrashReportSender(Context mContext) {
		super();
		this.mContext = mContext;
		mCrashManager = new CrashManager(mContext);
	}
	
	public CrashManager getCrashManager(){
		return mCrashManager;
	}

	@Override
	public void send(Context context, CrashReportData errorContent) throws ReportSenderException {
		// For each field the text is "KEY:\nvalue\n\n", in the iteration order of the report's key
		// set, and follows a "USERID:\n<uid>\n\n" header.
		StringBuilder builder = new StringBuilder();
		String userid = UserInfoUtils.getUserUid();
		builder.append("USERID:");
		builder.append("\n");
		builder.append(userid);
		builder.append("\n");
		builder.append("\n");
		for(ReportField key: errorContent.keySet()){
			builder.append(key);
			builder.append(":");
			builder.append("\n");
			builder.append(errorContent.getProperty(key));
			builder.append("\n");
			builder.append("\n");
		}
		// save catches IO errors itself, so a failed write is never raised to ACRA as a
		// ReportSenderException.
		mCrashManager.save(builder.toString());
	}

}
