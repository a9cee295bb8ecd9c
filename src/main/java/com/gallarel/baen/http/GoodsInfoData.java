/*
 * Product detail response, with goodsId, latitude and longitude held beside the parsed data. Data
 * carries the spec and style option lists, a store list, and standerList, in which each entry ties
 * one specId and styleId pair to its own price and id.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.StanderItem;

import java.util.List;

public class GoodsInfoData {
    public Data data;
    public String goodsId;
    public String latitude;
    public String longitude;

    public static class Data {
        public String id;
        public String name;
        public String pic;
        public String lowPrice;
        public String retailPrice;
        public String baseNumber;
        public String detail;
        public String isCollection;

        public List<StanderItem> specList;
        public List<StoreLocationData> storeList;
        public List<StanderItem> styleList;
        public List<StanderList> standerList;
    }

    /**
     * One combination row: spec and style names with their ids, plus the price and id of that
     * combination.
     */
    public static class StanderList {
        public String spec;
        public String style;
        public String specId;
        public String styleId;
        public String price;
        public String id;
    }
}
