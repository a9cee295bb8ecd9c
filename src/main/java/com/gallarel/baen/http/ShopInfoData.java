/*
 * Single store detail response, with storeId held beside the parsed data.
 */
package com.gallarel.baen.http;

import com.gallarel.utils.TimeUtil;

public class ShopInfoData {
    public Data data;
    public String storeId;

    public static class Data {
        public String name;
        public String id;
        public String address;
        public String type;
        public String pic;
        public String describe;
        public String latitude;
        public String longitude;
        public String distance;
        public String browseNum;
        public String collectionNum;
        public String popularityNum;
        public String isCollection;
        public String linkNumber;

        /**
         * Follows the same rule as ShopDate.getDistance: a null distance becomes "0", and the
         * value is formatted by TimeUtil.decima1Format and stored back. Non-numeric text throws
         * NumberFormatException.
         */
        public String getDistance() {
            distance = distance == null ? "0" : distance;
            distance = TimeUtil.decima1Format.format(Float.valueOf(distance));
            return distance;
        }
    }
}
