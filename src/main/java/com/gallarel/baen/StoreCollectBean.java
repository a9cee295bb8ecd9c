/*
 * Reply for favourite stores. It has the same shape as the favourite-goods reply without the
 * price: data.list holds one entry per saved store.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

import java.util.List;

/**
 * Reply of favorite/storeFavoriteList: {"data":{"list":[{"id","name","img"}]}}; id is the store id.
 */
public class StoreCollectBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the key is missing; empty when no store has been saved.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            private String img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
