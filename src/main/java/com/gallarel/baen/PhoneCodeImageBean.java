/*
 * Carries one click-captcha challenge: code identifies it, and pic holds the image as base64 text
 * that must be decoded into bytes before it can be shown.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

/**
 * Click-captcha image: {"data":{"code":"<challenge id>","pic":"<base64 image>"}}.
 */
public class PhoneCodeImageBean extends BaseBean {
    /**
     * Null when the reply carries no challenge.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String code;
        /**
         * Plain base64 image data, without a "data:" prefix.
         */
        private String pic;

        public String getCode() {
            return code;
        }

        public String getPic() {
            return pic;
        }
    }
}
