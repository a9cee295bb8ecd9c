/*
 * The whole home-page payload in one object: two store lists, two goods lists, ticker entries and
 * two image lists. Each list is mapped from its own JSON key.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.AdvertisingData;
import com.gallarel.baen.BannerData;
import com.gallarel.baen.GoodsData;
import com.gallarel.baen.ShopDate;

import java.util.List;

/**
 * Reply of index/selectIndex: all lists of the home page.
 */
public class HomeData {
    /**
     * Null when the body has no data; each list inside may also be null when its key is missing.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<ShopDate> hotStore;
        public List<ShopDate> newStore;
        public List<GoodsData> hotGoods;
        /**
         * Recommended goods.
         */
        public List<GoodsData> reGoods;
        /**
         * News ticker entries.
         */
        public List<AdvertisingData> information;
        /**
         * Recruitment images.
         */
        public List<BannerData> zhaomu;
        /**
         * Top banner.
         */
        public List<BannerData> advertising;
    }
}
