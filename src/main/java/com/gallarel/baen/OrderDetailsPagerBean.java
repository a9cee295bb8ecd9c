/*
 * Detail of one order. It holds the store name and address that the buyer's list carries, the
 * receipt details that the store's list carries, the payment, status and close-reason codes, and
 * the order lines. Its line type extends the store list's line type, so lines read the same in all
 * three replies.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

import java.util.List;

/**
 * Reply of order/selectOrderById: one order with its lines.
 */
public class OrderDetailsPagerBean extends BaseBean {
    /**
     * Null when the reply carries no data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Store phone, dialled by 申请退货.
         */
        private String linkNumber;
        private String totalPrice;
        /**
         * 0 = express delivery, 1 = pickup in store.
         */
        private int receiptWay;
        private String storeId;
        /**
         * May be null or empty when the order has no lines.
         */
        private List<OrderDetailsBean> orderDetails;
        /**
         * Epoch milliseconds as a digit string.
         */
        private String createTime;
        private String storeName;
        private String storeAddress;
        private String receiptName;
        private String receiptLinkTel;
        private String receiptAddress;
        /**
         * status, payType and closeReason are raw ints; a missing key reads as 0, the same as a
         * sent 0.
         */
        private int status;
        private int payType;
        private int closeReason;

        public String getLinkNumber() {
            return linkNumber;
        }

        public String getTotalPrice() {
            return totalPrice;
        }

        public int getReceiptWay() {
            return receiptWay;
        }

        public String getStoreId() {
            return storeId;
        }

        public List<OrderDetailsBean> getOrderDetails() {
            return orderDetails;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreAddress() {
            return storeAddress;
        }

        public String getReceiptName() {
            return receiptName;
        }

        public String getReceiptLinkTel() {
            return receiptLinkTel;
        }

        public String getReceiptAddress() {
            return receiptAddress;
        }

        public int getStatus() {
            return status;
        }

        public int getPayType() {
            return payType;
        }

        public int getCloseReason() {
            return closeReason;
        }

        /**
         * One order line, as in the store's order list.
         */
        public static class OrderDetailsBean extends ArayacakOrderBean.DataBean.ListBean.OrderDetailsBean {
        }
    }
}
