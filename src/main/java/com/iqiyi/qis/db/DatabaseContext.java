/*
 * Wraps an Android Context so that databases opened through it are placed under a directory chosen
 * by the caller rather than the app's default database folder. getDatabasePath joins that
 * directory with the file name and creates any missing parent directories. Both
 * openOrCreateDatabase overrides go through getDatabasePath, so a SQLiteOpenHelper built on this
 * context opens its file there.
 */
package com.iqiyi.qis.db;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseContext extends ContextWrapper {

    /**
     * Directory that holds every database file opened through this context; it is set once in the
     * constructor.
     */
    private String mDatabasePath;

    public DatabaseContext(Context base, String databasePath){
        super(base);
        mDatabasePath = databasePath;
    }

    /** 获得数据库路径，如果父目录不存在，则创建 **/
    @Override
    public File getDatabasePath(String name)  {

        // 数据库文件是在mDatabasePath下的name文件中
        String dbDir = mDatabasePath;
        dbDir += File.separator + name; // 数据库路径的打开，必须依靠File对象的支持
        File dbFile  = new File(dbDir);

        // mkdirs creates every missing level, for example both Qissec and its child folder when
        // only the default databases folder exists.
        if (!dbFile.getParentFile().exists()) { // 获取父级文件的路径，判断这个路径是否存在，不存在，则返回false
            dbFile.getParentFile().mkdirs();    // 文件目录不存在，创建支持(mkdirs())
        }

        return dbFile;
    }

    @Override
    public  SQLiteDatabase openOrCreateDatabase(String name,
            int mode, SQLiteDatabase.CursorFactory factory) {
        // The mode argument is not passed on; the file is opened at the redirected path.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }
    
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name,
            int mode, SQLiteDatabase.CursorFactory factory,
            DatabaseErrorHandler errorHandler) {
        // Same redirect, using the absolute path so the error handler can be supplied.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getAbsolutePath(), factory, errorHandler);
    }

}
