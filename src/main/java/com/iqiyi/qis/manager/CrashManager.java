/*
 * Writes crash text to files under the Java crash directory from QisFiles. createFile builds a
 * per-user, per-second path and its folders. save appends the message and a newline, then closes
 * the writer whether or not the write succeeded.
 */
package com.iqiyi.qis.manager;

import android.content.Context;

import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.utils.UserInfoUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CrashManager {
	
	private static String START_TAG = "crash_android_";
	private static String END_TAG = ".txt";
	private Context mContext;
	private SimpleDateFormat mFormat;
	
	public CrashManager(Context mContext) {
		this.mContext = mContext;
		mFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINESE);
	}

	/**
	 * The name is crash_android_<uid>_<14-digit timestamp>.txt. Only the parent folders are made
	 * here, and FileWriter creates the file itself.
	 */
	private File createFile() throws IOException {
		String userid = UserInfoUtils.getUserUid();
		String time = mFormat.format(new Date());
		String fileName = START_TAG + userid + "_" + time + END_TAG;
		String path = QisFiles.getInstance().getJavaCrashDir() + File.separator + fileName;
		File file = new File(path);
		if(!file.getParentFile().exists()){
			file.getParentFile().mkdirs();
		}
		return file;
	}
	
	public void save(String msg) {
		File file = null;
		FileWriter writer = null;
		try {
			file = createFile();
			// The second argument turns on append mode. Two saves for the same user within one
			// second therefore add to one file instead of overwriting it.
			writer = new FileWriter(file, true);
			writer.append(msg);
			writer.append("\n");
			writer.flush();
			LogMgr.d("save crash file: " + file.getAbsolutePath());
		} catch (IOException e) {
			// IO failures are printed and swallowed, so callers never learn that the write failed.
			e.printStackTrace();
		} finally {
			closeStream(writer);
		}
	}
	
	/**
	 * Accepts null, because save reaches finally with a null writer when createFile or the
	 * FileWriter constructor throws.
	 */
	private void closeStream(Closeable closeable){
		if(closeable != null)
		{
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
