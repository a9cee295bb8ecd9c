package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

/**
 * Reply of user/regist; only httpCode is read (data is null).
 */
public class RegisterPsdBean extends BaseBean {
}
