/*
 * ACRA calls create to get a sender. Each call returns a new CrashReportSender, and the
 * configuration is ignored.
 */
package com.iqiyi.qis.manager;

import android.content.Context;

import org.acra.config.ACRAConfiguration;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderFactory;

public class CrashReportSenderFactory implements ReportSenderFactory {

	@Override
	public ReportSender create(Context context, ACRAConfiguration config) {
		return new CrashReportSender(context);
	}

}
