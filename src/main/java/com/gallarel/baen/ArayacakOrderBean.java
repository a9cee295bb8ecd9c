/*
 * Models the store-side order list. The reply wraps a page object whose list holds orders; each
 * order holds its lines, and each line holds its spec values. Status, payment type and close
 * reason stay raw ints. OrderDeliverBean and OrderDetailsPagerBean reuse the line type here by
 * extending it.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

import java.util.List;

/**
 * Reply of order/selectOrders (orders placed at the caller's store):
 * {"data":{"list":[order…]}}.
 */
public class ArayacakOrderBean extends BaseBean {
    /**
     * Null when the reply carries no data, so readers must check it before calling getList.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Orders in the server's order; null when the key is missing, empty when there are none.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            /**
             * The order total as the server sent it; it is not summed from orderDetails.
             */
            private String totalPrice;
            /**
             * Epoch milliseconds as a digit string.
             */
            private String createTime;
            private String receiptName;
            private String receiptLinkTel;
            private String receiptAddress;
            /**
             * A raw status code; a missing key reads as 0, the same as a sent 0.
             */
            private int status;
            private int payType;
            /**
             * 0 = express delivery, 1 = pickup in store.
             */
            private int receiptWay;
            private int closeReason;
            /**
             * May be null or empty when the server sends no lines.
             */
            private List<OrderDetailsBean> orderDetails;

            public String getId() {
                return id;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public String getCreateTime() {
                return createTime;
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

            public int getReceiptWay() {
                return receiptWay;
            }

            public int getCloseReason() {
                return closeReason;
            }

            public List<OrderDetailsBean> getOrderDetails() {
                return orderDetails;
            }

            /**
             * One order line.
             */
            public static class OrderDetailsBean {
                private String pic;
                private String luxuriesGoodsName;
                private String goodsCode;
                /**
                 * [0] is the style (款式), [1] the spec (规格).
                 */
                private List<StandardListBean> standardList;
                /**
                 * Quantity and line total arrive as strings, so any arithmetic on them needs
                 * parsing first.
                 */
                private String totalNum;
                private String totalPrice;

                public String getPic() {
                    return pic;
                }

                public String getLuxuriesGoodsName() {
                    return luxuriesGoodsName;
                }

                public String getGoodsCode() {
                    return goodsCode;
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

                /**
                 * Only value is mapped; any other key in a spec entry is ignored when the JSON is
                 * parsed.
                 */
                public static class StandardListBean {
                    private String value;

                    public String getValue() {
                        return value;
                    }
                }
            }
        }
    }
}
