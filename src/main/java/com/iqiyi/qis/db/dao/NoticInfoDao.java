/*
 * Maps NoticInfo objects to rows of the NoticInfo table and back. createValues and queryItem
 * translate the fields in each direction: the subtitle goes in the sunTitle column, and flags are
 * stored as 0 or 1. The list and min/max methods run raw SQL on the readable database, while
 * writes go through SQLiteHelper's URI methods. Messages are matched by their text id, not by _id.
 * Removal is a soft delete that sets isDelete, and getNoticList leaves those rows out. The class
 * keeps its own helper field, set by initDao; BaseDao's field of the same name is hidden by it.
 */
package com.iqiyi.qis.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.iqiyi.qis.bean.NoticInfo;
import com.iqiyi.qis.db.SQLiteHelper;
import com.iqiyi.qis.db.table.NoticInfoTable;

import java.util.ArrayList;
import java.util.List;

public class NoticInfoDao extends BaseDao {

    private final static Uri URI = NoticInfoTable.URI;
    // 独立于BaseDao的helper，仅通过initDao赋值
    SQLiteHelper helper;

    protected NoticInfoDao() {
    }

    protected void initDao(SQLiteHelper helper) {
        this.helper = helper;
    }

    private  ContentValues createValues(NoticInfo noticInfo){
        ContentValues values = new ContentValues();
        values.put("uid", noticInfo.getUid());
        values.put("id", noticInfo.getId());
        values.put("title", noticInfo.getTitle());
        values.put("sunTitle", noticInfo.getSubTitle());
        values.put("time", noticInfo.getTime());
        values.put("pushType", noticInfo.getPushType());
        values.put("noticType", noticInfo.getNoticType());
        // The Boolean values are stored as 1 for true and 0 for false.
        values.put("isRead", noticInfo.isRead());
        values.put("isDelete", noticInfo.isDelete());
        return values;
    }

    private NoticInfo queryItem(Cursor cursor) {

        NoticInfo noticInfo = new NoticInfo();
        noticInfo.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
        noticInfo.setId(cursor.getString(cursor.getColumnIndex("id")));
        noticInfo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        noticInfo.setSubTitle(cursor.getString(cursor.getColumnIndex("sunTitle")));
        noticInfo.setTime(cursor.getLong(cursor.getColumnIndex("time")));
        noticInfo.setPushType(cursor.getInt(cursor.getColumnIndex("pushType")));
        noticInfo.setNoticType(cursor.getInt(cursor.getColumnIndex("noticType")));
        // Any non-zero stored value reads back as true.
        noticInfo.setIsRead(cursor.getInt(cursor.getColumnIndex("isRead")) == 0 ? false : true);
        noticInfo.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")) == 0 ? false : true);

        return noticInfo;
    }


    /**
     * 获取消息列表
     *
     * @param fromTime
     * @return
     */
    public List<NoticInfo> getNoticList(long uid, int count, int fromTime) {
        List<NoticInfo> noticList = new ArrayList<NoticInfo>();
        SQLiteDatabase db;
        if (helper != null) {
            db = helper.getReadableDatabase();
        } else {
            return noticList;
        }

        StringBuilder query = new StringBuilder()
                .append("select * from ").append("NoticInfo")
                .append(" where ").append("uid").append(" = ?")
                .append(" and ").append("isDelete").append(" = 0")
                .append(" order by ").append("time").append(" desc")
                .append(" limit ? offset ?");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query.toString(),
                    new String[]{String.valueOf(uid), String.valueOf(count), String.valueOf(fromTime)});

            if (cursor == null) {
                return noticList;
            }
            while (cursor.moveToNext()) {
                noticList.add(queryItem(cursor));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return noticList;
    }

    /**
     * Returns the newest time among this uid's rows, with soft-deleted rows included because there
     * is no isDelete filter. Returns -1 when helper is null or the uid has no rows.
     */
    public  long getMaxSendTime(long uid){
        SQLiteDatabase db;
        if (helper != null) {
            db = helper.getReadableDatabase();
        } else {
            return -1;
        }

        StringBuilder query = new StringBuilder()
                .append("select * from ").append("NoticInfo")
                .append(" where ").append("uid").append(" = ?")
                .append(" order by ").append("time").append(" desc")
                .append(" limit 1");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query.toString(),
                    new String[]{String.valueOf(uid)});

            if (cursor == null) {
                return -1;
            }
            if (cursor.moveToNext()) {
                // The whole row is mapped to an object only to read its time.
                NoticInfo info = queryItem(cursor);
                return info.getTime();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }
    /**
     * Mirror of getMaxSendTime with ascending order, so it returns the oldest time, or -1.
     */
    public  long getMinSendTime(long uid){
        SQLiteDatabase db;
        if (helper != null) {
            db = helper.getReadableDatabase();
        } else {
            return -1;
        }
        StringBuilder query = new StringBuilder()
                .append("select * from ").append("NoticInfo")
                .append(" where ").append("uid").append(" = ?")
                .append(" order by ").append("time").append(" asc")
                .append(" limit 1");

        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query.toString(),
                    new String[]{String.valueOf(uid)});

            if (cursor == null) {
                return -1;
            }
            if (cursor.moveToNext()) {
                NoticInfo info = queryItem(cursor);
                return info.getTime();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return -1;
    }

    public boolean exist(String id) {
        String[] args = { id };
        Cursor cursor = null;
        try {
            cursor = helper.query(URI, null, "id=?", args , null);
            // Matches the id across every uid and includes soft-deleted rows; any count above zero
            // means the message exists.
            return cursor.getCount() == 0 ? false : true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public void insert(NoticInfo noticInfo) {
        ContentValues values = createValues(noticInfo);
        if (helper == null) {
            return;
        }
        helper.insert(URI, values);
    }

    public boolean update(NoticInfo noticInfo) {
        ContentValues values = createValues(noticInfo);
        // Overwrites every mapped column, including isRead and isDelete, with the object's values.
        // Returns true when at least one row changed; it is false when no row has this id, because
        // SQLiteHelper.update returns 0 then.
        String[] args = {noticInfo.getId()};
        return helper.update(URI, values, "id=?", args) > 0;
    }

    public void insertOrUpdate(NoticInfo noticInfo) {
        // The schema does not make id unique, so this check is what keeps one row per id. It costs
        // two queries: one for exist, then one for the update or insert.
        if (exist(noticInfo.getId())) {
            update(noticInfo);
        } else {
            insert(noticInfo);
        }
    }

    public boolean updateReadStatus(String id, boolean isRead) {
        String[] args = {id};
        ContentValues values = new ContentValues();
        values.put("isRead", isRead ? 1 : 0);
        // Only the isRead column changes; every other column keeps its stored value.
        return helper.update(NoticInfoTable.URI, values, "id=?", args) > 0;
    }

    public boolean updateDeleteStatus(String id, boolean isDelete) {
        String[] args = {id};
        ContentValues values = new ContentValues();
        values.put("isDelete", isDelete ? 1 : 0);
        return helper.update(NoticInfoTable.URI, values, "id=?", args) > 0;
    }

    public boolean remove(String videoId) {
        // A soft delete: the row stays in the table with isDelete set to 1.
        return updateDeleteStatus(videoId, true);
    }

    public boolean removeAll(List<NoticInfo> noticInfos) {
        boolean deleted = true;
        NoticInfo one;
        for (int i = 0; i < noticInfos.size(); i++) {
            one = noticInfos.get(i);
            // &= keeps the loop going after a failure, so every message is attempted. The result
            // is true only if all were marked, and an empty list returns true.
            deleted &= remove(one.getId());
        }
        return deleted;
    }

}
