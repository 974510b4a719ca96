/*
 * Maps UserInfo beans to and from rows of the user table through the SQLiteHelper given to
 * initDao, with the uid column as the key. createValues turns a bean into ContentValues for
 * writes, and queryItem turns the current cursor row back into a bean. The query, exist, update
 * and remove methods each bind the uid into a "uid=?" selection around these. insertOrUpdate calls
 * exist to choose between update and insert, and both stamp the row with a time that getAllList
 * uses to sort rows newest first. initDao must run first: only some methods return an empty or
 * null result while helper is null.
 */
package com.iqiyi.qis.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.iqiyi.qis.bean.UserInfo;
import com.iqiyi.qis.db.SQLiteHelper;
import com.iqiyi.qis.db.table.UserInfoTable;

import java.util.ArrayList;
import java.util.List;

public class UserInfoDao extends BaseDao {
	private static final Uri URI = UserInfoTable.URI;

	/**
	 * Set only by initDao and null before that.
	 */
	SQLiteHelper helper;

	/**
	 * Leaves helper null until initDao is called.
	 */
	protected UserInfoDao() {
	}

	protected void initDao(SQLiteHelper helper) {
		this.helper = helper;
	}

	/**
	 * Copies every persisted property into columns named by UserInfoTable, including the bean's
	 * uid as the key column, so inserts store that uid instead of leaving it to autoincrement.
	 * updateTime is not set here; insert and update add it.
	 */
	private ContentValues createValues(UserInfo info) {
		ContentValues values = new ContentValues();
		values.put(UserInfoTable.ACCOUNT, info.getAccount());
		values.put(UserInfoTable.AUTHCOOKIE, info.getAuthCookie());
		values.put(UserInfoTable.NICKNAME, info.getNickName());
		values.put(UserInfoTable.MAIL, info.getMail());
		values.put(UserInfoTable.ICON, info.getIcon());
		values.put(UserInfoTable.PHONENUM, info.getPhoneNum());
		values.put(UserInfoTable.TOKEN, info.getToken());
		values.put(UserInfoTable.BINDTYPE, info.getBindType());
		values.put(UserInfoTable.PASSSCORE, info.getPassScore());
		// The boolean goes in as-is, and queryItem reads the column back as an int, treating any
		// nonzero value as true.
		values.put(UserInfoTable.ACTIVE, info.isActive());
		values.put(UserInfoTable.SECRET, info.getTotpSecret());
		values.put(UserInfoTable.GESTURE, info.getGesture());
		values.put(UserInfoTable._ID, info.getUid());

		return values;
	}

	/**
	 * Reads only the row at the cursor's current position. Each index is looked up by column name,
	 * so the order of columns in the result does not matter. updateTime is not copied into the
	 * bean.
	 */
	private UserInfo queryItem(Cursor cursor) {
		UserInfo info = new UserInfo();
		info.setUid(cursor.getLong(cursor.getColumnIndex(UserInfoTable._ID)));
		info.setAccount(cursor.getString(cursor
				.getColumnIndex(UserInfoTable.ACCOUNT)));
		info.setAuthCookie(cursor.getString(cursor
				.getColumnIndex(UserInfoTable.AUTHCOOKIE)));
		info.setNickName(cursor.getString(cursor
				.getColumnIndex(UserInfoTable.NICKNAME)));
		info.setMail(cursor.getString(cursor.getColumnIndex(UserInfoTable.MAIL)));
		info.setIcon(cursor.getString(cursor.getColumnIndex(UserInfoTable.ICON)));
		info.setPhoneNum(cursor.getString(cursor
				.getColumnIndex(UserInfoTable.PHONENUM)));
		info.setBindType(cursor.getInt(cursor
				.getColumnIndex(UserInfoTable.BINDTYPE)));
		info.setToken(cursor.getString(cursor.getColumnIndex(UserInfoTable.TOKEN)));
		info.setPassScore(cursor.getInt(cursor
				.getColumnIndex(UserInfoTable.PASSSCORE)));
		info.setActive((cursor.getInt(cursor.getColumnIndex(UserInfoTable.ACTIVE)) != 0));
		info.setTotpSecret(cursor.getString(cursor
				.getColumnIndex(UserInfoTable.SECRET)));
		info.setGesture(cursor.getString(cursor
				.getColumnIndex(UserInfoTable.GESTURE)));
		return info;
	}

	/**
	 * Returns every stored user ordered by updateTime descending. The list is empty when helper is
	 * null or the table has no rows. The finally block closes the cursor even if reading a row
	 * throws.
	 */
	public List<UserInfo> getAllList() {
		List<UserInfo> logCodeList = new ArrayList<UserInfo>();
		if (helper == null)
			return logCodeList;

		Cursor cursor = null;
		try {
			cursor = helper.query(UserInfoTable.URI, null, null, null,
					UserInfoTable.UPDATETIME + " desc");
			while (cursor.moveToNext())
				logCodeList.add(queryItem(cursor));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return logCodeList;
	}

	/**
	 * Binds the uid as a string argument: uid 42 gives selection "uid=?" with arguments ["42"].
	 * Returns a bean for the first matching row, or null when nothing matches or helper is unset.
	 */
	public UserInfo query(long uid) {
		if (helper == null) {
			return null;
		}
		String[] position = new String[1];
		UserInfo info = null;
		position[0] = uid + "";
		Cursor cursor = null;
		try {
			cursor = helper.query(UserInfoTable.URI, null, UserInfoTable._ID
					+ "=?", position, null);
			if (cursor.moveToNext()) {
				info = queryItem(cursor);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;

	}

	/**
	 * Decides from the cursor's row count alone, without reading a row: any count above zero means
	 * the uid is present.
	 */
	public boolean exist(long uid) {
		String[] position = new String[1];
		position[0] = String.valueOf(uid);
		boolean pos = false;
		Cursor cursor = null;
		try {
			cursor = helper.query(URI, null,
					UserInfoTable._ID + "=?", position,
					null);
            int count = cursor.getCount();
			if (count == 0) {
				pos = false;
			} else {
				pos = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return pos;
	}

	/**
	 * The values and the timestamp are built before the helper check, so a null helper only skips
	 * the write itself.
	 */
	public void insert(UserInfo info, long time) {
		ContentValues contentValues = createValues(info);
		contentValues.put(UserInfoTable.UPDATETIME, time);
		if (null == helper)
			return;
		helper.insert(URI, contentValues);
	}

	/**
	 * Rewrites the row whose uid equals info.getUid(), including the key column and the new time.
	 * Returns true only when the helper reports at least one affected row.
	 */
	public boolean update(UserInfo info, long time) {
		ContentValues contentValues = createValues(info);
		String[] position = new String[1];
		contentValues.put(UserInfoTable.UPDATETIME, time);
		position[0] = String.valueOf(info.getUid());
		if (helper.update(URI, contentValues, UserInfoTable._ID + "=?",
				position) > 0) {
			return true;
		}
		return false;
	}

    /**
     * Both branches stamp the row with System.currentTimeMillis(), so the saved row moves to the
     * front of getAllList.
     */
    public void insertOrUpdate(UserInfo item) {
        if (exist(item.getUid())) {
            update(item, System.currentTimeMillis());
        } else {
            insert(item, System.currentTimeMillis());
        }
    }
    
	/**
	 * Deletes every row with the uid and returns true when the helper reports at least one deleted
	 * row.
	 */
	public boolean remove(long uid) {
		String[] position = new String[1];
		position[0] = String.valueOf(uid);
		if (helper.delete(URI, UserInfoTable._ID + "=?",
				position) > 0) {
			return true;
		}
		return false;
	}

}
