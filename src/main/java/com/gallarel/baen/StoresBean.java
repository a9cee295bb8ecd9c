/*
 * Describes the store the current user owns: name, address, type and picture.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

/**
 * Reply of store/selectStoreByUserId: the store the user owns.
 */
public class StoresBean extends BaseBean {
    /**
     * Null when the reply holds no store.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String name;
        private String address;
        /**
         * "sign", "cooperation" or "join".
         */
        private String type;
        private String pic;

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getType() {
            return type;
        }

        public String getPic() {
            return pic;
        }
    }
}
