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
            private int status;
            private String storeName;
            /**
             * Epoch milliseconds as a digit string.
             */
            private String createTime;
            private String totalPrice;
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
}
