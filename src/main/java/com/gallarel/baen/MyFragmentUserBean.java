/*
 * Profile summary for the user's own page: phone, balance, a gift flag and whether the user owns a
 * store. @SerializedName lets either JSON key fill the store flag.
 */
package com.gallarel.baen;

import com.google.gson.annotations.SerializedName;
import com.zhy.http.okhttp.BaseBean;

/**
 * Reply of user/mineIndexUser:
 * {"data":{"phone":..,"balance":"12.50","giftStatus":1,"show":true}}.
 */
public class MyFragmentUserBean extends BaseBean {
    /**
     * Null when the reply has no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String phone;
        /**
         * Balance as a string; it goes straight into setText.
         */
        private String balance;
        /**
         * 1 = a gift is waiting to be redeemed.
         */
        private int giftStatus;
        /**
         * Whether the user owns a store; the key may be "show" or "isShow".
         */
        @SerializedName(value = "show", alternate = {"isShow"})
        private boolean isShow;

        public String getPhone() {
            return phone;
        }

        public String getBalance() {
            return balance;
        }

        public int getGiftStatus() {
            // Compare this with 1; any other value, including 0 from a missing key, means no gift
            // is waiting.
            return giftStatus;
        }

        /**
         * Also false when neither "show" nor "isShow" is present, because a boolean field defaults
         * to false.
         */
        public boolean isShow() {
            return isShow;
        }
    }
}
