package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

import java.util.List;

/**
 * Reply of order/selectOrderById: one order with its lines.
 */
public class OrderDetailsPagerBean extends BaseBean {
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
         * One order line.
         */
        public static class OrderDetailsBean {
            private String pic;
            private String luxuriesGoodsName;
            /**
             * [0] is the style (款式), [1] the spec (规格).
             */
            private List<StandardListBean> standardList;
            private String totalNum;
            private String totalPrice;

            public String getPic() {
                return pic;
            }

            public String getLuxuriesGoodsName() {
                return luxuriesGoodsName;
            }

            public List<StandardListBean> getStandardList() {
                return standardList;
            }

            public String getTotalNum() {
                return totalNum;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public static class StandardListBean {
                private String value;

                public String getValue() {
                    return value;
                }
            }
        }
    }
}
