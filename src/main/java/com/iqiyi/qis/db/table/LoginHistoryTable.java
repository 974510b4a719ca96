/*
 * Names the login history table, derives its URI through SQLiteHelper.getTableUri, and builds a
 * CREATE statement with two text columns, uid and data, each defaulting to an empty string and
 * with no primary key.
 */
package com.iqiyi.qis.db.table;

import android.net.Uri;

import com.iqiyi.qis.db.SQLiteHelper;

public class LoginHistoryTable {
	public static final String _TABLE = "LoginHistoryTable";
	public static final Uri URI = SQLiteHelper.getTableUri(_TABLE);

	public static final String UID = "uid";
	public static final String DATA = "data";

	public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + _TABLE
			+ " (" + UID + " NTEXT NOT NULL DEFAULT '', "
			+ DATA + " NTEXT NOT NULL DEFAULT '' );";

}
