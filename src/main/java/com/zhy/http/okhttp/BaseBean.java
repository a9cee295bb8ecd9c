/*
 * Holds the two envelope fields that every response shares. Subclasses such as User add a data
 * field of the type their endpoint returns.
 */
package com.zhy.http.okhttp;

/**
 * Response envelope {"httpCode":..,"msg":..,"data":..}. HttpArrayCallback parses every response
 * into this class first, so it declares no typed data field: data differs from one endpoint to
 * the next.
 */
public class BaseBean {
    private int httpCode;
    private String msg;

    /**
     * The public no-argument constructor and setters let a parser create the object and fill it
     * field by field.
     */
    public BaseBean() {
    }

    public int getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(int httpCode) {
        this.httpCode = httpCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
