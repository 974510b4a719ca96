/*
 * Holds one static instance of each DAO and points all of them at a single database. init opens a
 * SQLiteHelper for dbName, hands it to all three DAOs, stores the name in SpData and sets the
 * static hasInit flag. Callers read that flag with hasInit() and reset it with setInitStatus.
 * Because the state is static, every Dao object sees the same values.
 */
package com.iqiyi.qis.db.dao;

import android.content.Context;

import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.db.SQLiteHelper;
import com.iqiyi.qis.log.LogMgr;
import com.iqiyi.qis.utils.SpData;

public class Dao {

    private static boolean hasInit;
    private static String  mCurrentDBName = null;
    public static Dao      instance       = new Dao();

    /**
     * These are created when the class loads, before init runs. Their BaseDao constructors open a
     * helper only if SpData already holds a database name.
     */
    public static UserInfoDao userinfo     = new UserInfoDao();
    public static LoginHistoryDao loginhistory = new LoginHistoryDao();
    public static NoticInfoDao     noticinfo   = new NoticInfoDao();

    public static String  getCurrentDBName() {
        return mCurrentDBName;
    }

    public static Dao getInstance() {
        return instance;
    }

    /**
     * Example: len 3 gives "?,?,?"; len 0 or 1 still gives a single "?".
     */
    protected String makePlaceholders(int len) {
        StringBuilder sb = new StringBuilder("?");
        for (int i = 1; i < len; i++) {
            sb.append(",?");
        }
        return sb.toString();
    }

    public void init(Context ctx, String dbName) {
        mCurrentDBName = dbName;

        SQLiteHelper helper = new SQLiteHelper(QISApp.getContext(), mCurrentDBName);
        userinfo.initDao(helper);
        loginhistory.initDao(helper);
        noticinfo.initDao(helper);
        // Stored so that DAOs constructed later open the same database through BaseDao.
        SpData.getInstance().setCurrentDbName(dbName);
        hasInit = true;
    }

    public boolean hasInit(){

        return  hasInit;
    }

    public void setInitStatus(){
        hasInit = false;
    }

    public void setInitStatus(boolean inited){
        hasInit = inited;
    }

    public void initPublicDb(Context ctx) {
        SQLiteHelper helper = new SQLiteHelper(ctx, "globalDb");
    }

    public void clearDao(Context context, String dbName) {
        LogMgr.i("[QIS][Dao] Clear Database.");
        // Opens a helper for the name passed in, which may differ from the current database. The
        // helper then empties all three tables and closes.
        SQLiteHelper helper = new SQLiteHelper(context, dbName);
        helper.clearAllTables();
    }
}
