/*
 * Declares the notice table's name, URI and column names, along with the CREATE TABLE IF NOT
 * EXISTS statement built from those constants. The autoincrement _id key is separate from the text
 * id column and from the integer uid column. The time and type columns are integers defaulting to
 * 0, as are the read and delete flags. Text columns default to the empty string.
 */
package com.iqiyi.qis.db.table;

import android.net.Uri;

import com.iqiyi.qis.db.SQLiteHelper;

public class NoticInfoTable {
	public static final String _TABLE = "NoticInfo";
	public static final Uri URI = SQLiteHelper.getTableUri(_TABLE);

	public static final String _ID = "_id";
	public static final String UID = "uid";
	public static final String ID = "id";
	public static final String TITLE = "title";
	public static final String TIME = "time";
	public static final String PUSHTYPE = "pushType";
	public static final String NOTICTYPE = "noticType";
	public static final String ISREAD = "isRead";
	public static final String ISDELETE = "isDelete";
	public static final String SUBTITLE = "sunTitle";

	public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + _TABLE
			+ " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ UID + " INTEGER NOT NULL DEFAULT 0, "
			+ ID + " NTEXT NOT NULL DEFAULT '', "
			+ TITLE + " NTEXT NOT NULL DEFAULT '', "
			+ SUBTITLE + " NTEXT NOT NULL DEFAULT '', "
			+ TIME + " INTEGER NOT NULL DEFAULT 0, "
			+ PUSHTYPE + " INTEGER NOT NULL DEFAULT 0, "
			+ NOTICTYPE + " INTEGER NOT NULL DEFAULT 0, "
			+ ISREAD + " INTEGER NOT NULL DEFAULT 0, "
			+ ISDELETE + " INTEGER NOT NULL DEFAULT 0 );";

}
