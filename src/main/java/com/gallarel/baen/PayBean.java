package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

/**
 * Reply of pay/orderPay (WX_APP). The WeChat fields under data are read from the raw body with
 * fastjson in SelectPayActivity, so no typed data field is declared here.
 */
public class PayBean extends BaseBean {
}
