/*
 * Wraps a server reply as code, data, error and msg strings, built from raw JSON text, a parsed
 * JSONObject, a JSONArray of such objects, or values passed in directly. The code drives the
 * status checks: "A00000" means success, and the two verification-code constants mark replies that
 * ask for an image or a text code. An array reply keeps one child result per element in list.
 * getFirstResult falls back to a placeholder with code "-1" when that list is empty. toString
 * returns the JSON text the instance was built from, or "" if it was built from plain values.
 */
package com.iqiyi.qis.http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpResult {

	public static final String CODE_INVALID_AUTHCOOKIE = "A00005";
	public static final String CODE_VCODE_BITMAP = "VCODE_BITMAP001";// 请求图片验证码
	public static final String CODE_VCODE_TEXT = "VCODE_TEXT001";// 请求中文验证码
	
    /**
     * Most fields start as empty strings, so getters return "" for anything a constructor leaves
     * unset. subCode and bitmapByte are the exceptions and stay null unless given.
     */
    private String jsonRes = new String();
    private String code = new String();
    private String subCode = null;
    private String data = new String();
    private String error = new String();
    private String msg = new String();
    private boolean isArray;
    private String version = new String();
    private List<HttpResult> list = new ArrayList<HttpResult>();
    private byte[] bitmapByte;

    //文字验证码的显示类型
    public int resultType;

    /**
     * On malformed JSON the exception is printed and swallowed. code, data, error, msg and version
     * then stay "", so isSuccess is false, while jsonRes still keeps the raw text. optString gives
     * "" for missing keys. resultType is not read here, so it stays 0.
     */
    public HttpResult(String jsonRes) {
        JSONObject obj = null;

        this.jsonRes = jsonRes;

        try {
            obj = new JSONObject(jsonRes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (obj != null) {

            this.code = obj.optString("code");

            this.data = obj.optString("data");

            this.error = obj.optString("error");

            this.msg = obj.optString("msg");

            this.setVersion(obj.optString("version"));
        }
    }

    public HttpResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public HttpResult(String code, String subCode, String msg) {
        this.code = code;
        this.subCode = subCode;
        this.msg = msg;
    }

    public HttpResult(String code, String data, String msg, int flag) {
        this.code = code;
        this.data = data;
        this.msg = msg;
        this.resultType = flag;
    }

    /**
     * Used for image replies and sets only the code and the raw bytes.
     */
    public HttpResult(String code, byte[] bitmapBytes) {
        this.code = code;
        this.bitmapByte = bitmapBytes;
    }

    /**
     * A null array leaves list empty, isArray false and jsonRes "". Otherwise each element becomes
     * a child holding its code, msg, data and error. The outer result's own code stays "", so
     * status checks belong on the children.
     */
    public HttpResult(JSONArray jObj) {
        if (jObj == null) {
            return;
        }

        isArray = true;

        this.jsonRes = jObj.toString();

        for (int i = 0; i < jObj.length(); i++) {
            JSONObject obj = jObj.optJSONObject(i);

            String code = obj.optString("code");

            String data = obj.optString("data");

            String error = obj.optString("error");

            String msg = obj.optString("msg");

            HttpResult result = new HttpResult(code, msg);

            result.setData(data);

            result.setError(error);

            list.add(result);
        }
    }

    /**
     * Reads the same fields as the text constructor plus resultType. optInt falls back to 1 when
     * that key is missing or not numeric. A null object leaves every field at its default and
     * resultType at 0.
     */
    public HttpResult(JSONObject obj) {
        isArray = false;
        if (obj != null) {

            this.jsonRes = obj.toString();

            this.code = obj.optString("code");

            this.data = obj.optString("data");

            this.error = obj.optString("error");

            this.msg = obj.optString("msg");

            this.setVersion(obj.optString("version"));
            
            this.resultType = obj.optInt("resultType",1);

        }

    }

    @Override
    public String toString() {
        return jsonRes;
    }

    /**
     * Calling equals on the literal means a code set to null gives false instead of throwing.
     */
    public boolean isSuccess() {
        return "A00000".equals(this.code);
    }
    
    public boolean isVcodeImg(){
    	return CODE_VCODE_BITMAP.equals(this.code);
    }
    
    public boolean isVcodeText(){
    	return CODE_VCODE_TEXT.equals(this.code);
    }

    public List<HttpResult> getResultArray() {
        return list;
    }

    /**
     * Gives the first child of an array reply, or a new result with code "-1" and an empty msg
     * when there are no children. Callers therefore never get null, and the placeholder's
     * isSuccess is false.
     */
    public HttpResult getFirstResult() {
        return list.isEmpty() ? new HttpResult("-1", "") : list.get(0);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }


    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isArray() {
        return isArray;
    }

    public void setArray(boolean isArray) {
        this.isArray = isArray;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Log-style summary that leaves out msg, subCode and version.
     */
    public String getDetailPrintInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("[code] = ").append(code).append(" [data] = ").append(data).append(" [error] = ").append(error);
        return sb.toString();
    }

	public byte[] getBitmapByte() {
		return bitmapByte;
	}

	public void setBitmapByte(byte[] bitmapByte) {
		this.bitmapByte = bitmapByte;
	}

}
