/*
 * Lists the top-level goods classes; the code of each entry decides which kind of tab it becomes.
 */
package com.gallarel.baen.http;

import java.util.List;

/**
 * Reply of goods/selectGoodsClassList: {"data":[{"id","name","code","level"}]}.
 */
public class SelectGoodsClass {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        public String id;
        public String name;
        /**
         * "clear" = clearance tab, "class" = goods class tab, anything else no tab.
         */
        public String code;
        /**
         * The level is kept as a string, as sent.
         */
        public String level;
    }
}
