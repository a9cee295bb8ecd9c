/*
 * Holds the wallet balance reply; the balance stays a string, exactly as the server formatted it.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

/**
 * Reply of wallet/selectUserBalance: {"httpCode":200,"msg":..,"data":"123.45"}; data is the
 * balance as a string.
 */
public class AccountPurseBean extends BaseBean {
    private String data;

    public String getData() {
        return data;
    }
}
