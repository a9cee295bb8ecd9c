/*
 * Holds at most one order summary, flattened to a single level: the id, the first line's goods
 * name, quantity, store, image and time. A screen can therefore show it without walking the order
 * lines.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

/**
 * Reply of order/selectLatestOrder: the newest pickup order waiting for pickup, or data null.
 */
public class SelectLatestOrderBean extends BaseBean {
    private DataBean data;

    /**
     * May be null when there is no such order.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String id;
        /**
         * Goods name of the first order line.
         */
        private String name;
        /**
         * The quantity stays a string and is not parsed here.
         */
        private String quantity;
        private String storeName;
        /**
         * The image is kept as the string that was sent.
         */
        private String img;
        /**
         * Epoch milliseconds as a digit string.
         */
        private String createTime;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getQuantity() {
            return quantity;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getImg() {
            return img;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
