/*
 * Carries a gid, a start and a num, read from JSON by fill and fillList and written back as JSON
 * by toString; the setters chain.
 */
package com.iqiyi.hcim.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端拉取历史消息的请求对象
 *
 */
public class HistoryParam {

    private long gid;
    private long start;
    private long num;

    public static HistoryParam fill(JSONObject jsonObj){
        HistoryParam param = new HistoryParam();
        // Keys that are missing or hold JSON null leave the field at 0; a null jsonObj throws
        // NullPointerException.
        if(!jsonObj.isNull("gid")){
            param.setGid(jsonObj.optLong("gid"));
        }
        if(!jsonObj.isNull("start")){
            param.setStart(jsonObj.optLong("start"));
        }
        if(!jsonObj.isNull("num")){
            param.setNum(jsonObj.optLong("num"));
        }
        return param;

    }

    public static List fillList(JSONArray jsonArray){
        List list = null;
        // A null or empty array yields null, not an empty list, so callers must check for null.
        // optJSONObject gives null for a non-object element, and fill then throws.
        if(jsonArray != null && jsonArray.length() != 0){
            list = new ArrayList();
            for(int i = 0;i < jsonArray.length(); i++){
                list.add(fill(jsonArray.optJSONObject(i)));
            }
        }
        return list;
    }

    public long getGid() {
        return gid;
    }

    public HistoryParam setGid(long gid) {
        this.gid = gid;
        return this;
    }

    public long getStart() {
        return start;
    }

    public HistoryParam setStart(long start) {
        this.start = start;
        return this;
    }

    public long getNum() {
        return num;
    }

    public HistoryParam setNum(long num) {
        this.num = num;
        return this;
    }

    @Override
    public String toString(){
        JSONObject object = new JSONObject();
        try {
            object.put("gid",gid);
            object.put("start",start);
            object.put("num",num);
        } catch (JSONException e) {
            // The trace is printed and the keys put so far are still returned, e.g.
            // {"gid":5,"start":0,"num":20} when all puts succeed.
            e.printStackTrace();
        }
        return object.toString();
    }
}
