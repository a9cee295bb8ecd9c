/*
 * Gson-mapped response of an order check request. It holds the server message, an HTTP code, a
 * boolean result in data, a context path and a timestamp, all exposed through plain getters and
 * setters.
 */
package com.gallarel.baen;

import com.google.gson.annotations.SerializedName;

public class CheckOrderBean {
    private String msg;
    /**
     * The JSON key contains a hyphen, which is not a legal Java identifier, so the annotation maps
     * that key onto this field.
     */
    @SerializedName("__body-handled")
    private boolean __bodyhandled;
    private int httpCode;
    private boolean data;
    private String ctxPath;
    private long timestamp;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean is__bodyhandled() {
        return __bodyhandled;
    }

    public void set__bodyhandled(boolean __bodyhandled) {
        this.__bodyhandled = __bodyhandled;
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    /**
     * Boolean result of the check, carried under the data key.
     */
    public boolean isData() {
        return data;
    }

    public void setData(boolean data) {
        this.data = data;
    }

    public String getCtxPath() {
        return ctxPath;
    }

    public void setCtxPath(String ctxPath) {
        this.ctxPath = ctxPath;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
