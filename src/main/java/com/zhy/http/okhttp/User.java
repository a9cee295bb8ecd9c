/*
 * Adds the token (data) and the account phone to the shared envelope fields; UserUtil stores and
 * reads back exactly these two values.
 */
package com.zhy.http.okhttp;

/**
 * Logged-in user as returned by user/login and user/phoneLogin:
 * {"httpCode":200,"msg":..,"data":"<token>","phone":"<account>"}. data is the token; an empty
 * token means logged out.
 */
public class User extends BaseBean {
    private String data;
    private String phone;

    public User() {
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
