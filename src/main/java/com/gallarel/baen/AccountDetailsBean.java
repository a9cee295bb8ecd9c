/*
 * Reply model for the wallet's deal-record list. BaseBean carries the status fields, and data
 * holds the records in the order the server sent them. Every record field except the direction
 * flag stays a string, as it arrived.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

import java.util.List;

/**
 * Reply of wallet/selectDealRecordByUserId; data is a bare array of deal records.
 */
public class AccountDetailsBean extends BaseBean {
    /**
     * Null when the reply carries no data; an empty list means there are no records.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Label such as "提现", "提现退款", "邀请奖励".
         */
        private String actionPoint;
        /**
         * Epoch milliseconds as a digit string.
         */
        private String createTime;
        /**
         * Phone of the related user; null/empty or at least 11 characters (it gets masked).
         */
        private String account;
        /**
         * 1 = money out, anything else money in.
         */
        private int actionType;
        /**
         * The amount is kept as the string the server sent, so no parsing or rounding happens
         * before it is read.
         */
        private String totalPrice;

        public String getActionPoint() {
            return actionPoint;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getAccount() {
            return account;
        }

        public int getActionType() {
            return actionType;
        }

        public String getTotalPrice() {
            return totalPrice;
        }
    }
}
