/*
 * Store summary as parsed from server lists. As a multi-type list item its kind is t, which is 1
 * unless a value is passed to the constructor.
 */
package com.gallarel.baen;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.gallarel.utils.TimeUtil;

public class ShopDate implements MultiItemEntity {
    public String id;
    public String name;
    public String address;
    public String type;
    public String pic;
    public String latitude;
    public String longitude;
    public String distance;
    public String browseNum;
    public String collectionNum;
    public String popularityNum;
    public int t = 1;

    public ShopDate() {
    }

    public ShopDate(int type) {
        this.t = type;
    }

    /**
     * Overwrites distance in place with its formatted form: null becomes "0" before
     * TimeUtil.decima1Format formats it. Each call reformats the stored value, and non-numeric
     * text makes Float.valueOf throw NumberFormatException.
     */
    public String getDistance() {
        distance = distance == null?"0":distance;
        distance = TimeUtil.decima1Format.format(Float.valueOf(distance));
        return distance;
    }

    @Override
    public int getItemType() {
        return t;
    }
}
