/*
 * Buyer-side order list. It uses the same data.list envelope as the store's list, but each order
 * carries the store name instead of receipt details. Its line type extends the store list's line
 * type, so both lists share one set of line fields and getters.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

import java.util.List;

/**
 * Reply of order/selectOrdersByUserId (the buyer's orders): {"data":{"list":[order…]}}.
 */
public class OrderDeliverBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            /**
             * A raw status code; a missing key reads as 0, the same as a sent 0.
             */
            private int status;
            private String storeName;
            /**
             * Epoch milliseconds as a digit string.
             */
            private String createTime;
            /**
             * The order total is kept as the string the server sent.
             */
            private String totalPrice;
            /**
             * May be null or empty; each line has the same getters as a line in the store's list.
             */
            private List<OrderDetailsBean> orderDetails;

            public String getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getStoreName() {
                return storeName;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getTotalPrice() {
                return totalPrice;
            }

            public List<OrderDetailsBean> getOrderDetails() {
                return orderDetails;
            }

            /**
             * One order line, as in the store's order list.
             */
            public static class OrderDetailsBean extends ArayacakOrderBean.DataBean.ListBean.OrderDetailsBean {
            }
        }
    }
}
