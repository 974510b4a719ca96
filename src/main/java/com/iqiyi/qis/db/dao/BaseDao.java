/*
 * Gives each DAO a package-visible helper. The constructor opens the helper for the database name
 * stored in SpData, and leaves it null when no name is stored.
 */
package com.iqiyi.qis.db.dao;

import android.text.TextUtils;

import com.iqiyi.qis.app.QISApp;
import com.iqiyi.qis.db.SQLiteHelper;
import com.iqiyi.qis.utils.SpData;

public class BaseDao {
    SQLiteHelper helper;

    BaseDao(){

        if(TextUtils.isEmpty(SpData.getInstance().getCurrentDbName())){
            return;
        }

        if(helper ==null){
            helper = new SQLiteHelper(QISApp.getContext(),SpData.getInstance().getCurrentDbName());
        }
    }
}
