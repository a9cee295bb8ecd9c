/*
 * Reply for favourite goods: a page object whose list holds one entry per saved item, with its
 * name, price and image.
 */
package com.gallarel.baen;

import com.zhy.http.okhttp.BaseBean;

import java.util.List;

/**
 * Reply of favorite/goodsFavoriteList: {"data":{"list":[{"id","name","price","img"}]}}; id is the
 * goods id.
 */
public class GoodsCollectBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Null when the key is missing; an empty list means nothing has been saved.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String name;
            /**
             * The price is kept as the string that was sent.
             */
            private String price;
            private String img;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getImg() {
                return img;
            }
        }
    }
}
