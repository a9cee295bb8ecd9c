/*
 * One page of a goods class, holding the child classes (reusing SelectGoodsClass.Data) and the
 * goods on that page. Either list may be null when its key is missing.
 */
package com.gallarel.baen.http;

import com.gallarel.baen.GoodsData;

import java.util.List;

/**
 * Reply of goods/selectClassById (one page): {"data":{"classList":[..],"goodsList":[..]}}.
 */
public class HomeItemGoodsData {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Child classes of the requested class.
         */
        public List<SelectGoodsClass.Data> classList;
        /**
         * This page of goods; empty when there are no more.
         */
        public List<GoodsData> goodsList;
    }
}
