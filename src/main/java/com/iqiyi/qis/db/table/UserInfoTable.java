/*
 * Defines the user table's name, column names, URI and CREATE statement, which UserInfoDao uses
 * for every read and write. uid is the integer primary key. Text columns default to the empty
 * string and integer columns to 0, so a row that omits a value still meets the NOT NULL
 * constraints. updateTime is set by the DAO's insert and update and orders getAllList newest
 * first.
 */
package com.iqiyi.qis.db.table;

import android.net.Uri;

import com.iqiyi.qis.db.SQLiteHelper;

public class UserInfoTable {
	public static final String _TABLE = "UserInfo";
	/**
	 * 用户唯一标示
	 */
	public static final String _ID = "uid";
	/**
	 * 用户帐号
	 */
	public static final String ACCOUNT = "account";
	/**
	 * 用户获得登录态时的token
	 */
	public static final String TOKEN = "token";
	/**
	 * 用户身份识别
	 */
	public static final String AUTHCOOKIE = "authCookie";
	/**
	 * 用户昵称
	 */
	public static final String NICKNAME = "nickName";

	/**
	 * 用户头像地址
	 */
	public static final String ICON = "icon";
	/**
	 * 用户手机号
	 */
	public static final String PHONENUM = "phoneNum";
	/**
	 * 用户邮箱号
	 */
	public static final String MAIL = "mail";
	/**
	 * 绑定类型
	 */
	public static final String BINDTYPE = "bindType";
	/**
	 * 密码强度
	 */
	public static final String PASSSCORE = "passScore";
	/**
	 * 是否激活
	 */
	public static final String ACTIVE = "active";
	/**
	 * 手机令牌二维码秘钥
	 */
	public static final String SECRET = "totpSecret";
	/**
	 * 手势密码
	 */
	public static final String GESTURE = "gesture";

	/**
	 * 更新时间戳
	 */
	public static final String UPDATETIME = "updateTime";
	/**
	 * Built from _TABLE through getTableUri. UserInfoDao passes it to the helper on every call.
	 */
	public static final Uri URI = SQLiteHelper.getTableUri(_TABLE);

	/**
	 * Every column is NOT NULL with a default, so an insert that omits a value gets '' or 0. uid
	 * is declared INTEGER PRIMARY KEY AUTOINCREMENT, yet the DAO's createValues always supplies
	 * it.
	 */
	public static final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS " + _TABLE
			+ " (" + _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ ACCOUNT + " NTEXT NOT NULL DEFAULT '', "
			+ TOKEN + " NTEXT NOT NULL DEFAULT '', "
			+ AUTHCOOKIE + " NTEXT NOT NULL DEFAULT '', "
			+ NICKNAME + " NTEXT NOT NULL DEFAULT '', "
			+ ICON + " NTEXT NOT NULL DEFAULT '', "
			+ PHONENUM + " NTEXT NOT NULL DEFAULT '', "
			+ MAIL + " NTEXT NOT NULL DEFAULT '', "
			+ BINDTYPE + " INTEGER NOT NULL DEFAULT 0, "
			+ PASSSCORE + " INTEGER NOT NULL DEFAULT 0, "
			+ ACTIVE + " INTEGER NOT NULL DEFAULT 0, "
            + SECRET + " NTEXT NOT NULL DEFAULT '', "
            + GESTURE + " NTEXT NOT NULL DEFAULT '', "
			+ UPDATETIME + " NTEGER NOT NULL DEFAULT 0 );";

}
