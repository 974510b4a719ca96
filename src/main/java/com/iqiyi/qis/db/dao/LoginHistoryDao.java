/*
 * Stores one text value per uid in LoginHistoryTable through the shared SQLiteHelper.
 * updateOrInsert looks the uid up with getData first, then updates the matching row or inserts a
 * new one. As long as every write goes through it, this keeps at most one row per uid. getData
 * returns the data column of the first match, or null. initDao sets the helper when BaseDao did
 * not open one.
 */
package com.iqiyi.qis.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.iqiyi.qis.db.SQLiteHelper;
import com.iqiyi.qis.db.table.LoginHistoryTable;
import com.iqiyi.qis.log.LogMgr;

/**
 * 登陆历史db操作
 */
public class LoginHistoryDao extends BaseDao {
    private final static Uri URI = LoginHistoryTable.URI;

    protected LoginHistoryDao(){

    }

    public void initDao(SQLiteHelper helper) {
        this.helper = helper;
    }

    /**
     * 查找数据
     * @param cursor
     * @return
     */
    private  String queryItem(Cursor cursor){
        String uid = cursor.getString(cursor.getColumnIndex("uid"));
        String data = cursor.getString(cursor.getColumnIndex("data"));

        return data;
    }

    /**
     * 创建数据values
     * @param uid
     * @param data
     * @return
     */
    private  ContentValues createValues(String uid,String data){
        ContentValues values = new ContentValues();
        values.put("uid",uid);
        values.put("data",data);
        return values;
    }

    /**
     * 更新或插入数据
     * @param uid
     * @param data
     */
    public  void updateOrInsert(String uid,String data){
        LogMgr.i("LoginHistoryDao", "Update db LoginHistoryDao tvid = " + uid+",data = "+data);
        ContentValues contentValues = createValues(uid,data);

        // The data column is NOT NULL, so a non-null result means a row for this uid already
        // exists.
        if (getData(uid)!=null){
            String[] args = {uid};
            helper.update(URI,contentValues,"uid=?",args);
        }else{
            helper.insert(URI,contentValues);
        }
    }

    /**
     * 通过uid获取data数据
     * @param uid
     * @return
     */
    public String getData(String uid){
        String[] args = {uid};
        String data = null;
        Cursor cursor = null;
        try {
            cursor = helper.query(URI, null, "uid=?", args, null);
            // Only the first matching row is read; any further rows for the same uid are ignored.
            if (cursor.moveToNext()) {
                data = queryItem(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return data;
    }

    /**
     * 清空LoginHistoryTable表的数据
     */
    public void clearDao(){
        // A null selection removes every row, for all uids.
        helper.delete(URI,null,null);
    }

}
