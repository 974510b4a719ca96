/*
 * Opens the app's SQLite file and offers content-URI-style create, read, update and delete on it.
 * The constructor wraps the context in DatabaseContext, so the fixed file name Qissec.db is placed
 * under databases/Qissec/<dbName>/, which gives one separate database per dbName. Each CRUD method
 * takes the table name from the first path segment of a URI, as built by getTableUri. onCreate
 * builds the three tables the first time a file is opened, and Dao.init hands a single instance of
 * this class to all three DAOs.
 */
package com.iqiyi.qis.db;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.nostra13.universalimageloader.utils.L;

import java.io.File;

public class SQLiteHelper extends SQLiteOpenHelper {
    /**
     * The file name is the same for every database; databases are kept apart by their folder, not
     * by this name.
     */
    public static final String DATABASE_NAME     = "Qissec.db";
    /**
     * onUpgrade is empty, so raising this number alone leaves the existing tables as they are.
     */
    public static final int     DATABASE_VERSION = 1;//第一版

    public static final String  AUTHORITY        = "com.iqiyi.qis";
    /**
     * Ends in '/', so getTableUri only has to append the table name.
     */
    public static final Uri     BASE_URI         = Uri.parse("content://" + AUTHORITY + "/");

    public SQLiteHelper(Context context, String dbName) {
        // Example: dbName "u42" gives the file .../databases/Qissec/u42/Qissec.db.
        super(new DatabaseContext(context, getDatabasePath(context, dbName)), DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * 返回数据库目录路径，即应用数据库目录下 "Qissec/<dbName>"
     */
    private static String getDatabasePath(Context context, String dbName) {
        File dbDir = new File(context.getDatabasePath("Qissec"), dbName);
        return dbDir.getAbsolutePath();
    }

    public static Uri getTableUri(String tableName) {
        return Uri.parse(BASE_URI + tableName);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 通过uri对数据进行crud操作<br>
     * <p/>
     * 注意第一个path作为表名，即通过拼接时必须注意uri的写法为：<br>
     * SQLiteHelper.BASE_URI + <表名>
     */

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase readableDatabase = getReadableDatabase();
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        queryBuilder.setTables(getTableName(uri));
        Cursor cursor = queryBuilder.query(readableDatabase, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor == null) {
            L.e(new StringBuilder("SQLiteHelper: query failed, cursor is null.").toString());
        }
        return cursor; // maybe null
    }

    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = null;
        ContentValues finalValues = null;
        if (values != null) {
            // If values is null, an empty ContentValues is passed on with no nullColumnHack;
            // SQLite rejects that insert, and rowId then comes back as -1.
            finalValues = new ContentValues(values);
        } else {
            finalValues = new ContentValues();
        }
        db = getWritableDatabase();
        long rowId = db.insert(getTableName(uri), null, finalValues);
        if (rowId < 0) {
            L.e("SQLiteHelper: Failed to insert row into " + uri);
        }
        // Returned even when the insert fails, in which case the URI ends in /-1.
        return ContentUris.withAppendedId(uri, rowId);
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = null;
        db = getWritableDatabase();
        // A null selection deletes every row in the table; the number of rows removed is returned.
        int deleteCount = db.delete(getTableName(uri), selection, selectionArgs);
        return deleteCount;
    }


    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int updateCount = 0;
        Cursor cursor = null;
        boolean hasRow = true;
        SQLiteDatabase db = null;
        db = getWritableDatabase();
        try {
            // This pre-check query means that when no row matches, the update is skipped and 0 is
            // returned; nothing is inserted in that case.
            cursor = db.query(getTableName(uri), null, selection, selectionArgs, null, null, null);
            if (cursor != null && cursor.getCount() == 0) {
                // 没有匹配的数据时不更新，也不插入
                hasRow = false;
            }
        } finally {
            // The cursor is closed before the update runs, so no read cursor is left open on the
            // table.
            if (cursor != null) {
                cursor.close();
            }
        }
        if (hasRow) {
            updateCount = db.update(getTableName(uri), values, selection, selectionArgs);
        }
        return updateCount;
    }

    private String getTableName(Uri uri) {
        // A URI with no path segments makes get(0) throw IndexOutOfBoundsException.
        return uri.getPathSegments().get(0);
    }


    /*
     * 建表
     */
    private void createAllTables(SQLiteDatabase db) {
        // Each column is NOT NULL with a default of '' or 0, so a row inserted without some
        // columns gets those defaults in place of null.
        String userInfoTableSQL =
                "CREATE TABLE IF NOT EXISTS " + "UserInfo" + " (" + "uid INTEGER PRIMARY KEY AUTOINCREMENT, " + "account NTEXT NOT NULL DEFAULT '', token NTEXT NOT NULL DEFAULT '', authCookie NTEXT NOT NULL DEFAULT '', " + "nickName NTEXT NOT NULL DEFAULT '', icon NTEXT NOT NULL DEFAULT '', phoneNum NTEXT NOT NULL DEFAULT '', " + "mail NTEXT NOT NULL DEFAULT '', bindType INTEGER NOT NULL DEFAULT 0, passScore INTEGER NOT NULL DEFAULT 0, " + "active INTEGER NOT NULL DEFAULT 0, totpSecret NTEXT NOT NULL DEFAULT '', gesture NTEXT NOT NULL DEFAULT '', " + "updateTime NTEGER NOT NULL DEFAULT 0 " + ");";
        db.execSQL(userInfoTableSQL);
        // This table has no key, so one row per uid is kept only because LoginHistoryDao checks
        // for an existing row before it inserts.
        String playListTableSQL =
                "CREATE TABLE IF NOT EXISTS " + "LoginHistoryTable" + " (" + "uid NTEXT NOT NULL DEFAULT '', " + "data NTEXT NOT NULL DEFAULT '' " + ");";
        db.execSQL(playListTableSQL);
        // _id is the local row key; the text column id is the one the DAO looks messages up by,
        // and nothing in the schema makes it unique.
        String noticTableSql =
                "CREATE TABLE IF NOT EXISTS " + "NoticInfo" + " (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT, " + "uid INTEGER NOT NULL DEFAULT 0, " + "id NTEXT NOT NULL DEFAULT '', " + "title NTEXT NOT NULL DEFAULT '', " + "sunTitle NTEXT NOT NULL DEFAULT '', " + "time INTEGER NOT NULL DEFAULT 0, " + "pushType INTEGER NOT NULL DEFAULT 0, " + "noticType INTEGER NOT NULL DEFAULT 0, " + "isRead INTEGER NOT NULL DEFAULT 0, " + "isDelete INTEGER NOT NULL DEFAULT 0 " + ");";
        db.execSQL(noticTableSql);
    }


    public void clearAllTables() {
        SQLiteDatabase db = getWritableDatabase();
        // Only the rows are removed; the table definitions stay in place.
        db.delete("UserInfo", null, null);
        db.delete("LoginHistoryTable", null, null);
        db.delete("NoticInfo", null, null);
        // The next getReadableDatabase or getWritableDatabase call on this helper opens the file
        // again.
        db.close();
    }


    public Uri insertOrUpdate(Uri uri, ContentValues values){
        SQLiteDatabase db;
        ContentValues finalValues;
        if (values != null){
            finalValues = new ContentValues(values);
        }else{
            finalValues = new ContentValues();
        }
        db = getWritableDatabase();
        // REPLACE first deletes any row that conflicts on a primary or unique key and then
        // inserts. A table with no such key, like LoginHistoryTable, simply gains another row.
        long rowId = db.replace(getTableName(uri), null, finalValues);
        if (rowId < 0) {
            L.e("SQLiteHelper: Failed to insert row into " + uri);
        }
        return ContentUris.withAppendedId(uri, rowId);
    }

}
